/*
 * Mutable holder for a key ID, location name and name; the empty constructor leaves all three
 * null.
 */
package com.pridaza.IRKit;

public class KeyItem {
    public String keyId;
    public String locationName;
    public String name;

    public KeyItem(String id, String lName, String name) {
        this.keyId = id;
        this.locationName = lName;
        this.name = name;
    }

    public KeyItem() {
    }
}
