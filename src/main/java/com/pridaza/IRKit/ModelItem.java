/*
 * Mutable record of four strings (model, machine model, country and release time) set together by
 * the full constructor; the no-argument constructor leaves all of them null.
 */
package com.pridaza.IRKit;

public class ModelItem {
    public String model;
    public String machineModel;
    public String country;
    public String releaseTime;

    public ModelItem(String aModel, String aMachineModel, String aCountry,
                     String aReleaseTime) {
        this.model = aModel;
        this.machineModel = aMachineModel;
        this.country = aCountry;
        this.releaseTime = aReleaseTime;
    }

    public ModelItem() {
    }
}
