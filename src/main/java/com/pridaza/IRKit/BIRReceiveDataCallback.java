package com.pridaza.IRKit;

/**
 * 資料接收委派
 */
public interface BIRReceiveDataCallback {
	/**
	 * 當接收到資料
	 * @param receivedDataBytes 已接收到byte陣列
	 * @return 不需要回傳值
	 */
	public void onDataReceived(byte[] receivedDataBytes);
}
