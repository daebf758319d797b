/*
 * Plain holder for one brand's id and two display names; the no-argument constructor leaves all
 * three fields null.
 */
package com.pridaza.IRKit;

/**
 * The brand item of the IRRemote.
 *
 */
public class BrandItem {
    public String brandId;
    public String locationName;
    public String name;

    public BrandItem()
    {

    }

    public BrandItem(String id, String lName, String aName)
    {
        brandId = id;
        locationName = lName;
        name = aName;
    }

}
