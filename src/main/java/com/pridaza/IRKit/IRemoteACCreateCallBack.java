/*
 * Callback that receives either a built ACSmartPicker or an integer error code.
 */
package com.pridaza.IRKit;

public interface IRemoteACCreateCallBack {
    void onDataReceived(ACSmartPicker smartpicker);

    void onError(int errorCode);
}
