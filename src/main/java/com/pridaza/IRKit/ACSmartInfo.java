/*
 * Pairs the key to try with the model under test.
 */
package com.pridaza.IRKit;

public class ACSmartInfo
{
    public String key;
    public ModelItem remote;

    public ACSmartInfo(String key, ModelItem remote)
    {
        this.key = key;
        this.remote = remote;
    }
}
