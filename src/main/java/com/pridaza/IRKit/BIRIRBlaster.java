package com.pridaza.IRKit;

/**
 * IR-Blaster的存取介面
 */
public interface BIRIRBlaster
{
    /**
     * 傳送語法給IR-Blaster
     * @param data: 傳送給IR-Blaster的命令
     * @return: 成功傳送給IR-Blaster的資料物件之數量(quantity)<br/>
     * 若執行失敗, 將回傳小於0的值
     */
    public int sendData(byte[] data);

    /**
     * 得知IR-Blaster是否連線
     * @return: 回傳值可為以下幾個數值<br/>
     * 1. BIR_CONNECTION_STATUS_CONNECTED: 代表已連線<br/>
     * 2. BIR_CONNECTION_STATUS_CONNECTING: 代表正在連線中<br/>
     * 3. BIR_CONNECTION_STATUS_NONE: 代表尚未連線
     */
    public int isConnection();

    /**
     * 設定與接收IR-Blaster的callback interface
     * @param callback: 接收IR-Blaster資料的callback介面
     */
    public void setReceiveDataCallback(BIRReceiveDataCallback callback);

}
