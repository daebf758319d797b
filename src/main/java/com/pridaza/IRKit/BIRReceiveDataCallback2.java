package com.pridaza.IRKit;

public interface BIRReceiveDataCallback2 {
	/**
	 * 當接收到資料
	 * @param receivedDataBytes 已接收到byte陣列
	 * @return 不需要回傳值
	 */
	public void onDataReceived(byte[] receivedDataBytes);
	
	/**
	 * Delivers a learned wave with its carrier frequency.
	 */
	public void onLearningDataReceived(int freq,int[] irWave);
	
	public void onLearningFailed();
	
}
