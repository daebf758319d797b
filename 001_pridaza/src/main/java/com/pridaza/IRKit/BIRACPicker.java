/*
 * Steps through candidate AC models key by key and reports the matching remote.
 */
package com.pridaza.IRKit;

/**
 * 遥控器挑选交互介面
 */
public interface BIRACPicker
{

    ACSmartInfo begin();

    String getNextKey();

    ModelItem getNextModel();

    int transmitIR();

    int keyResult(boolean haveWork);

    void setTryKeyNum(int number);

    RemoteUID getPickerResult();
}
