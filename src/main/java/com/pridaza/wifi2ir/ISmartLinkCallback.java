/*
 * Callback for device connection and query progress, with a state code and the details of each
 * found device.
 */
package com.pridaza.wifi2ir;

public interface ISmartLinkCallback {
	/**
	 * Interface fields are implicitly public, static and final, so these codes 0 to 8 are
	 * constants; the manager here sends only QUERYING, QUERY_OK and QUERY_FAILED.
	 */
	static int STATE_CONNECT_OK 		= 0;
	static int STATE_CONNECTING 		= 1;
	static int STATE_CONNECT_TIMEOUT 	= 2;
	static int STATE_DEVICE_FOUND		= 3;
	static int STATE_DEVICE_NOT_FOUND	= 4;
	static int STATE_CONNECT_STOPPED	= 5;
	static int STATE_QUERYING           = 6;
	static int STATE_QUERY_OK           = 7;
	static int STATE_QUERY_FAILED       = 8;
	
	void onStateChanged(int state);
	void onDeviceFound(ModuleInfo info);
}
