/*
 * Finds IR blaster devices on the local network over UDP and sends IR commands to them.
 * queryDeviceConnection starts a UdpListener that feeds onNetworkDataReceived, then runs an
 * AsyncTask that broadcasts a discovery request every 50 ms until the timeout. Each parsed reply
 * may set the shared connected flag and is reported to the registered ISmartLinkCallback. The
 * transmit methods wrap IR patterns in UART command frames and send them from a background thread
 * to the set address or the broadcast address. The smart-connection methods pass through to
 * ElianNative, or return -1 when its library did not load.
 */
package com.pridaza.wifi2ir.MTK;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.lib.IDataReceiveCallback;
import com.pridaza.lib.UdpClient;
import com.pridaza.lib.UdpListener;
import com.pridaza.tools.Utils;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.IWiFi2IrManager;
import com.pridaza.wifi2ir.ModuleInfo;
import com.pridaza.wifi2ir.NetworkDevice;
import com.mediatek.elian.ElianNative;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class MTKWiFi2IrManager implements IWiFi2IrManager, IMTKSmartConnection, IDataReceiveCallback {
	/**
	 * With the 50 ms interval this default gives 3000 / 50 = 60 discovery broadcasts.
	 */
	private static int DEFAULT_CONNECTION_TIMEOUT = 3 * 1000;
	private static int DEFAULT_CONNECTION_INTERVAL = 50;
	/**
	 * Static, so this flag is shared by every manager instance; it is cleared when a query starts
	 * and set by onNetworkDataReceived on the listener's thread, hence volatile.
	 */
	private static volatile boolean mIsConnected = false;
	
	/**
	 * Stays null when ElianNative.LoadLib fails, which makes both smart-connection methods return
	 * -1.
	 */
	private ElianNative mElian = null;
	private ISmartLinkCallback mCallback;
	private AsyncTask<Object, Object, Boolean> mQueryTask = null;
	private UdpListener mUdpListener;
	/**
	 * When null, packets go to the network broadcast address and any device reply counts as
	 * connected; when set, packets go only to this host and only its reply sets the flag.
	 */
	private String mRemoteAddress;
	
	/**
	 * Resolves the destination on each send, so a later setRemoteDeviceAddress call changes where
	 * the next packet goes.
	 */
	InetAddress getSendIP() throws IOException {
		if (mRemoteAddress != null) {
			return InetAddress.getByName(mRemoteAddress);
		}
		else {
			return Utils.getBroadcastAddress(mContext);
		}
	}
	
	private Context mContext;
	
	public MTKWiFi2IrManager(Context context) {
		if (ElianNative.LoadLib()) {
			mElian = new ElianNative();
			mElian.InitSmartConnection(null, 0, 1);
		}
		mContext = context;
	}
	
	// IWiFi2IrManager
	@Override
	public void registerConnectionCallback(ISmartLinkCallback callback) {
		mCallback = callback;
	}

	@Override
	public void unregisterConnectionCallback() {
		mCallback = null;
	}

	// IMTKSmartConnection
	@Override
	public int startSmartConnection(String ssidName, String key, byte authMode) {
		if (mElian != null) {
			return mElian.StartSmartConnection(ssidName, key, "", authMode);
		}
		return -1;
	}
	@Override
	public int stopSmartConnection() {
		if (mElian != null) {
			return mElian.StopSmartConnection();
		}
		return -1;
	}
	@Override
	public AsyncTask<?, ?, ?> queryDeviceConnection() {
		return queryDeviceConnection(DEFAULT_CONNECTION_TIMEOUT);
	}
	@Override
	public AsyncTask<?, ?, ?> queryDeviceConnection(int expectedTimeoutMilliSecond) {
		// A query still running is stopped with its listener before this one replaces them.
		stopQueryDeviceConnection();
		mQueryTask = new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected void onPreExecute() {
				if (mCallback != null) {
					mCallback.onStateChanged(ISmartLinkCallback.STATE_QUERYING);
				}
				mIsConnected = false;
			}
			@Override
			protected Boolean doInBackground(Object... params) {
				int interval = DEFAULT_CONNECTION_INTERVAL;
				try {
					// Integer division sets the attempt count, for example 3025 / 50 gives 60; a
					// timeout under 50 ms gives 0, so nothing is sent and the flag is returned as
					// it stands.
					int numRetries = ((Integer)params[0]) / interval;
					byte[] dataString = MTKWiFi2IrParser.getDiscoverRequest();
					for(int i = 0; !isCancelled() && i < numRetries; i++){
						// Without a remote address the loop never exits early, so the query always
						// runs to the timeout and gathers every reply.
						if (mIsConnected && mRemoteAddress != null) {
							// we use address filter, so only when the ip address fit the speficied address, do we treat the remote as connected.
							return true;
						}

						// A new client is built for each attempt, on the same local port the
						// listener uses.
						UdpClient udp = new UdpClient(MTKConstants.UDP_DISCOVER_LOCAL_PORT, MTKConstants.UDP_DISCOVER_REMOTE_PORT);
						udp.broadcast(dataString, getSendIP());
						Thread.sleep(interval);
					}
				}
				catch(InterruptedException ie) {
				}
				catch(Exception e) {
					e.printStackTrace();
				}

				// The result reflects any reply that arrived before the loop ended, which is how a
				// query with no address filter reports success.
				return mIsConnected;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (mCallback != null) {
					if (result)
						mCallback.onStateChanged(ISmartLinkCallback.STATE_QUERY_OK);
					else
						mCallback.onStateChanged(ISmartLinkCallback.STATE_QUERY_FAILED);
				}

				
				// A cancelled task skips this; stopQueryDeviceConnection stops the listener then.
				if (mUdpListener != null) {
					mUdpListener.stop();
				}
			}
		};
		// The listener must be running before the first broadcast, so replies to it are not
		// missed; its callback is this manager's onNetworkDataReceived.
		mUdpListener = new UdpListener(MTKConstants.UDP_DISCOVER_LOCAL_PORT, this);
		mUdpListener.start();
		// The timeout becomes params[0] in doInBackground.
		return mQueryTask.execute(expectedTimeoutMilliSecond);
	}
	
	@Override
	public void stopQueryDeviceConnection() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
			mQueryTask = null;
		}
		if (mUdpListener != null) {
			mUdpListener.stop();
		}
	}
	
	public boolean isDeviceConnected() {
		return mIsConnected;
	}
	
	
	// IWiFi2IrManager
	@Override
	public boolean transmit(int carrierFrequency, int[] irLearningArray) {
		IrLearningFormat learningFormat = new IrLearningFormat(carrierFrequency, irLearningArray);
		transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, learningFormat.getLearningArray());
		
		return true;
	}
	@Override
	public boolean transmit(ArrayList<Integer> carrierFrequencyList, ArrayList<int[]> irLearningArrayList) {
		// The lists are paired by index, so lists of different lengths are refused before anything
		// is sent.
		if (carrierFrequencyList.size() != irLearningArrayList.size()) {
			return false;
		}
		
		int totalByteCount = 0;
		ArrayList<byte[]> dataList = new ArrayList<byte[]>();
		for (int i = 0; i < carrierFrequencyList.size(); i++) {
			IrLearningFormat learningFormat = new IrLearningFormat(carrierFrequencyList.get(i), irLearningArrayList.get(i));
			byte[] dataByteArray = learningFormat.getLearningArray();
			// Each pattern gets its own multi-frame command, and the finished frames are then
			// joined into one packet.
			IRUARTCommand command = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX, dataByteArray);
			dataByteArray = command.getCommandBytes();
			
			// firstly, if the data length exceeds the maximum length of a network transfer, we break the for loop directly.
			if (totalByteCount + dataByteArray.length > MAX_NETWORK_BYTES) {
				break;
			}
			
			dataList.add(dataByteArray);
			totalByteCount += dataByteArray.length;
		}
		
		// secondly, add the accepted data into one array and send it
		// If even the first frame is too large, nothing is sent and false is returned.
		if (dataList.isEmpty()) {
			return false;
		}
		int startIndex = 0;
		byte[] combinedData = new byte[totalByteCount];
		for (byte[] dataBytes : dataList) {
			System.arraycopy(dataBytes, 0, combinedData, startIndex, dataBytes.length);
			startIndex += dataBytes.length;
		}
		
		// Returns true even when trailing frames were dropped for size.
		sendNetworkData(combinedData);
		
		return true;
	}
	
	@Override
	public void transmitUartCommand(byte commandByte, byte[] dataBytes) {
		IRUARTCommand command = new IRUARTCommand(commandByte, dataBytes);
		byte[] uartCommandBytes = command.getCommandBytes();
		
		sendNetworkData(uartCommandBytes);
	}
	protected void sendNetworkData(final byte[] dataBytes) {
		// Each call starts its own thread, so the socket work and the address lookup in getSendIP
		// stay off the caller's thread; an IOException is only printed.
		new Thread(new Runnable() {
			public void run(){
				UdpClient udp = new UdpClient(MTKConstants.UDP_DISCOVER_LOCAL_PORT, MTKConstants.UDP_DISCOVER_REMOTE_PORT);

				try {
					udp.broadcast(dataBytes, getSendIP());
				}
				catch(IOException ie){
					ie.printStackTrace();
				}
			}
		}).start();		
	}
	
	@Override
	public void onNetworkDataReceived(byte[] data, int dataLength) {
		NetworkDevice device = MTKWiFi2IrParser.parseDiscoverResponse(data, dataLength);
		if (device != null) {
			if (mRemoteAddress == null) {
				mIsConnected = true;
			} 
			else if (device.getIpAddressString().equalsIgnoreCase(mRemoteAddress)) {
				// we use the address filter, only when the ip address fit the specified address, do we treat the remote device as connected.
				mIsConnected = true;
			}
		}
				
		// onDeviceFound fires for every valid reply, including devices that the address filter did
		// not accept as connected.
		if (mCallback != null && device != null) {
			ModuleInfo info = new ModuleInfo();
			info.setModuleIP(device.getIpAddressString());
			info.setMac(device.getMacAddressString());
			info.setExtraInfo(device.getExtraInfo());
			mCallback.onDeviceFound(info);
		}
	}

	@Override
	public Boolean isTcpMode() {
		// Always UDP.
		return false;
	}

	@Override
	public Boolean hasDeviceDiscoverProtocol() {
		return true;
	}

	@Override
	public void setRemoteDeviceAddress(String ipAddressString) {
		this.mRemoteAddress = ipAddressString;
	}
}
