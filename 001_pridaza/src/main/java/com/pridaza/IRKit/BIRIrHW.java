package com.pridaza.IRKit;

import java.util.ArrayList;

/**
 * 實體硬體的界面
 */
public interface BIRIrHW
{
    /**
     * Values returned by getHwType.
     */
    int BIR_UndirectConnect = 1; // 非直接連線模式
    int BIR_DirectConnect = 2; // 直接連線模式

    /**
     * 傳送紅外線訊號
     * @param irFreq: IR頻率
     * @param irWave: IR的波型資料
     * @return: 正值或零表示傳送成功; 負值代表傳送失敗
     */
    int SendIR(int irFreq, int[] irWave);

    /**
     * 傳送多組紅外線訊號<br/>
     * @param irFreqs: IR頻率
     * @param irWaves: IR的波型資料
     * @return: 正值或零表示傳送成功; 負值代表傳送失敗
     */
    int sendMultipIR(int[] irFreqs, ArrayList<int[]> irWaves);

    /**
     * 傳送UART的命令到實體硬體<br/>
     * @param data: 要傳送的UART命令
     * @return: UART命令成功傳到實體硬體的物件數量; 若小於零則表示傳送UART命令失敗
     */
    int sendUARTCommand(byte[] data);

    /**
     * 得知硬體是否連線
     * @return: 硬體的連線狀態
     */
    int isConnection();

    /**
     *
     * @param callback: 接收硬體資料的callback界面
     */
    void setReceiveDataCallback(BIRReceiveDataCallback2 callback);

    /**
     * 得知硬體是否為直連或不直連<br/>
     * @return BIR_UndirectConnect: 非直接連線模式<br/>
     * BIR_DirectConnect: 直接連線模式
     */
    int getHwType();
}
