/*
 * Holds type, brand and remote ID strings with an error code; the empty constructor sets the IDs
 * to "" and leaves the code at 0.
 */
package com.pridaza.IRKit;

public class SmartPickerACResult {
    public String typeId;
    public String brandId;
    public String remoteId;
    public int errorcode;
    
    public SmartPickerACResult(){
        typeId = "";
        brandId = "";
        remoteId = "";
    }

    public SmartPickerACResult(String typeId, String brandId, String remoteId, int errorcode){
        this.typeId = typeId;
        this.brandId = brandId;
        this.remoteId = remoteId;
        this.errorcode = errorcode;
    }
}
