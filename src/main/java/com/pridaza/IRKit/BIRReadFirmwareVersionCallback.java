package com.pridaza.IRKit;

/**
 * 接收版本資訊
 */
public interface BIRReadFirmwareVersionCallback {
	/**
	 * 當接收版本資訊
	 * @param firmwareVersion 回傳的版本資訊
	 * @return 不需要回傳值
	 */
	public void onFirmwareVersionReceived(final String firmwareVersion);
}
