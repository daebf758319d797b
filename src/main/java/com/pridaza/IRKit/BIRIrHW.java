/*
 * Shared interface of the infrared hardware back ends: pattern sends, raw UART commands, hardware
 * type, connection check and receive callback.
 */
package com.pridaza.IRKit;

import java.util.ArrayList;

interface BIRIrHW {

	static final public int BIR_UndirectConnect = 1;
	static final public int BIR_DirectConnect = 2;
	
	public int SendIR(int frequency, int pattern[]);
	public int sendMultipIR(int frequency[], ArrayList<int[]> pattern);
	public int sendUARTCommand(byte[] data);
	public int getHwType();
	public int isConnection();
	public void setReceiveDataCallback(BIRReceiveDataCallback2 callback);
	
}
