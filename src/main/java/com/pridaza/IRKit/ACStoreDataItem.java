/*
 * Holds one saved AC state entry: mode, value and state.
 */
package com.pridaza.IRKit;

public class ACStoreDataItem
{
    public int mode;
    public int value;
    public String state;
}
