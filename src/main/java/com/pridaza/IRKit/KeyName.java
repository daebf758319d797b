/*
 * Mutable record linking a type and key ID to a name; the empty constructor leaves all fields
 * null.
 */
package com.pridaza.IRKit;

public class KeyName {
    public String type;
    public String keyId;
    public String name;

    public KeyName(String type, String keyId, String name) {
        this.type = type;
        this.keyId = keyId;
        this.name = name;
    }

    public KeyName() {
    }
}
