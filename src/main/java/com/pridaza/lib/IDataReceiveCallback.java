/*
 * Receives the bytes TcpClient read, or an empty array with length 0 when nothing arrived.
 */
package com.pridaza.lib;

public interface IDataReceiveCallback {
	void onNetworkDataReceived(byte[] data, int dataLength);
}
