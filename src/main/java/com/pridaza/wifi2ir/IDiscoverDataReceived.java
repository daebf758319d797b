/*
 * Callback that receives a buffer of discovery bytes and how many of them are valid.
 */
package com.pridaza.wifi2ir;

public interface IDiscoverDataReceived {
	void onDiscoverDataReceived(byte[] data, int dataLength);
}
