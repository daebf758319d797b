package com.pridaza.wifi2ir;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Common operations of a Wi-Fi to IR bridge: finding the device on the network and sending IR or
 * UART frames to it.
 */
public interface IWiFi2IrManager {
	//
	// The max length that network could transmit by one command.
	public static final int MAX_NETWORK_BYTES = 710;
	
	/**
	 * Boxed Boolean return; implementations may differ in transport, and callers unboxing it need
	 * a non-null value.
	 */
	Boolean isTcpMode(); 
	Boolean hasDeviceDiscoverProtocol();
	
	/**
	 * Restricts discovery and sends to this address; a null value means broadcast, at least in the
	 * MTK implementation.
	 */
	void setRemoteDeviceAddress(String ipAddressString);
	
	/**
	 * Start to query the existed devices in local network.<br>
	 * After a device found, you will get the connection result by {@link ISmartLinkCallback#onStateChanged(int)} and the found device by {@link ISmartLinkCallback#onDeviceFound(ModuleInfo)}<br>
	 * You can use {@link #stopQueryDeviceConnection()} to stop the querying process.<br><br>
	 * * Please remember to call {@link #registerConnectionCallback(ISmartLinkCallback)} to wait for the connection result BEFORE you call this method.
	 * @return
	 * 	The {@link AsyncTask} of this job.
	 */
	AsyncTask<?, ?, ?> queryDeviceConnection();
	/**
	 * Start to query the existed devices in local network.<br>
	 * After a device found, you will get the connection result by {@link ISmartLinkCallback#onStateChanged(int)} and the found device by {@link ISmartLinkCallback#onDeviceFound(ModuleInfo)}<br>
	 * You can use {@link #stopQueryDeviceConnection()} to stop the querying process.<br><br>
	 * * Please remember to call {@link #registerConnectionCallback(ISmartLinkCallback)} to wait for the connection result BEFORE you call this method.
	 * @param expectedTimeoutMilliSecond
	 * 	Specify a value in millisecond for the expected time out limit.
	 * @return
	 * 	The {@link AsyncTask} of this job.
	 */
	AsyncTask<?, ?, ?> queryDeviceConnection(int expectedTimeoutMilliSecond);
	/**
	 * Cancels a running query; calling it when no query is running has no effect in the MTK
	 * implementation.
	 */
	void stopQueryDeviceConnection();
	
	/**
	 * Send the learning data array to the connected device.
	 * @param carrierFrequency
	 * 	The frequency of carrier wave of this IR signal. (in Hz)
	 * @param irLearningArray
	 * 	The IR signal pattern array.
	 * @return 
	 * 	<code>true</code> if the data sending process success.
	 */
	boolean transmit(int carrierFrequency, int[] irLearningArray);
	/**
	 * Send several learning data array to the connected device.
	 * @param carrierFrequencyList
	 * 	The list of carrier wave frequency integer. (in Hz)
	 * @param irLearningArrayList
	 * 	The List of integer array that contains IR signal pattern array.
	 * @return 
	 * 	<code>true</code> if the data sending process success.
	 */
	boolean transmit(ArrayList<Integer> carrierFrequencyList, ArrayList<int[]> irLearningArrayList);
	/**
	 * Send simple command to the connected device with Id and data bytes.
	 * @param commandId
	 * @param commandBytes data bytes
	 */
	void transmitUartCommand(byte commandId, byte[] commandBytes);
	
	/**
	 * Give a callback instance for getting the device discovering events.
	 * @param callback
	 * 	Callback.
	 */
	void registerConnectionCallback(ISmartLinkCallback callback);
	/**
	 * Remove the callback instance from this manager.
	 */
	void unregisterConnectionCallback();

}
