/*
 * Plain holder for one device type, made of an id and two names; WebTypeItemGet fills it from
 * JSON.
 */
package com.pridaza.IRKit;

public class TypeItem {
    public String typeId;
    public String locationName;
    public String name;
    
    public TypeItem()
    {
    	
    }
    
    public TypeItem(String id, String lName, String aName)
    {
    	typeId = id;
    	locationName = lName;
    	name = aName;
    }
}
