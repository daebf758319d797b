package com.pridaza.IRKit;

/**
 * The brand item of the IR Remote with type id.
 *
 */
public class BrandItemEx extends BrandItem {
    public String typeId;

    /**
     * The no-argument constructor leaves every field null.
     */
    public BrandItemEx() {
        super();
    }

    public BrandItemEx(String id, String lName, String aName, String _typeId) {
        super(id, lName, aName);
        typeId = _typeId;
    }

}
