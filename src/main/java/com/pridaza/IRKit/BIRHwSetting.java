/*
 * Lets callers install and read back the BIRIrHW hardware object.
 */
package com.pridaza.IRKit;

public interface BIRHwSetting
{
    void setHW(BIRIrHW hardware);

    BIRIrHW getHW();
}
