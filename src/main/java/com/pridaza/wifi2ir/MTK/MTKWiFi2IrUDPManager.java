/*
 * Drives an IR blaster over UDP. IR patterns are encoded by IrLearningFormat, wrapped in
 * IRUARTCommand frames and broadcast to the device address on pass-through ports, from a new
 * thread for each send. Connection checks use a separate discover protocol. queryDeviceConnection
 * starts a UdpListener on the discover local port, plus an AsyncTask that repeatedly broadcasts
 * the discover request. Replies come back through onNetworkDataReceived, which sets the static
 * mIsConnected flag that the task polls; unless cancelled, the task ends by reporting 7 or 8 and
 * stopping the listener. Smart-connection provisioning is passed to IoTManagerNative.
 */
package com.pridaza.wifi2ir.MTK;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.lib.IDataReceiveCallback;
import com.pridaza.lib.UdpClient;
import com.pridaza.lib.UdpListener;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.IWiFi2IrManager;
import com.pridaza.wifi2ir.NetworkDevice;

import java.util.ArrayList;

import mediatek.android.IoTManager.IoTManagerNative;

public class MTKWiFi2IrUDPManager implements IWiFi2IrManager, IMTKSmartConnection, IDataReceiveCallback {

    private Context mContext = null;
    private IoTManagerNative mIoTManager = null;
    private ISmartLinkCallback mCallback = null;
    /**
     * Static, so a discover reply seen by one UDP manager marks every instance as connected until
     * the next query resets it; volatile, as the listener's thread sets it.
     */
    private static volatile boolean mIsConnected = false;
    /**
     * Holds only the latest query task, so that stopQueryDeviceConnection can cancel it.
     */
    private AsyncTask<Object, Object, Boolean> mQueryTask = null;
    /**
     * Listener for discover replies; each query replaces it, and it is stopped when the query ends
     * or is stopped.
     */
    private UdpListener mUdpListener;
    private String mRemoteAddress;

    /**
     * Default query window in milliseconds; at 500 ms per try it allows six discover broadcasts.
     */
    private static int DEFAULT_CONNECTION_TIMEOUT = 3000;

    public MTKWiFi2IrUDPManager(Context context) {

        mIoTManager = new IoTManagerNative();

        mContext = context;
    }

    @Override
    public void registerConnectionCallback(ISmartLinkCallback callback) {

        mCallback = callback;
    }

    @Override
    public void unregisterConnectionCallback() {

        mCallback = null;
    }

    @Override
    public int startSmartConnection(String ssid, String password, byte authMode) {

        // Recreates the native manager if needed; the status code it returns is passed through
        // unchanged.
        if (mIoTManager == null) {

            mIoTManager = new IoTManagerNative();
        }

        return mIoTManager.StartSmartConnection(ssid, password, authMode);
    }

    @Override
    public int stopSmartConnection() {

        if (mIoTManager == null) {

            mIoTManager = new IoTManagerNative();
        }

        return mIoTManager.StopSmartConnection();
    }

    @Override
    public AsyncTask<?, ?, ?> queryDeviceConnection() {
        return queryDeviceConnection(DEFAULT_CONNECTION_TIMEOUT);
    }

    @Override
    public AsyncTask<?, ?, ?> queryDeviceConnection(int timeout) {

        // The task reports 6 and clears the flag on the UI thread, then polls in the background
        // while mUdpListener sets mIsConnected from replies. A query still running is stopped
        // with its listener first.
        stopQueryDeviceConnection();
        mQueryTask = new AsyncTask<Object, Object, Boolean>() {

            @Override
            protected void onPreExecute() {

                if (mCallback != null) {
                    mCallback.onStateChanged(6);
                }

                mIsConnected = false;
            }

            @Override
            protected Boolean doInBackground(Object... params) {

                // The timeout arrives boxed from the execute(timeout) call below.
                int timeoutMsec = (Integer)params[0];

                // Without an address the task returns false at once, so onPostExecute reports 8.
                if (mRemoteAddress == null) {

                    return false;
                }

                // cancel(true) interrupts the sleep. The InterruptedException is swallowed and the
                // task falls through to return the current flag.
                try {

                    int interval = 500;
                    // Only whole tries count: 3000 ms gives 6, 1200 ms gives 2, and anything under
                    // 500 ms gives none, which leaves the result to whatever the listener has set
                    // by then.
                    int numRetries = timeoutMsec / interval;

                    byte[] dataString = MTKWiFi2IrParser.getDiscoverRequest();

                    // resend the discover request until the listener sees a reply or time runs out
                    for (int count = 0; !isCancelled() && count < numRetries; count++) {

                        // The flag is checked before each send, so a reply to one send is seen
                        // only at the start of the next try, up to 500 ms later. A reply that
                        // arrives after the last sleep still counts through the final return.
                        if (mIsConnected) {

                            return true;
                        }

                        // Each try builds a new client on the discover ports; the listener uses
                        // the same local port.
                        UdpClient udpClient = new UdpClient(MTKConstants.UDP_DISCOVER_LOCAL_PORT, MTKConstants.UDP_DISCOVER_REMOTE_PORT);
                        udpClient.broadcast(dataString, mRemoteAddress);

                        Thread.sleep(interval);
                    }
                } catch (InterruptedException e) {
                } catch (Exception e) {

                    e.printStackTrace();
                }

                return mIsConnected;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                if (mCallback != null) {

                    if (result) {

                        mCallback.onStateChanged(7);
                    } else {

                        mCallback.onStateChanged(8);
                    }
                }

                // A cancelled task skips this; stopQueryDeviceConnection stops the listener then.
                if (mUdpListener != null) {

                    mUdpListener.stop();
                }
            }
        };

        // The listener is started before execute so that replies to the first broadcast are not
        // lost.
        mUdpListener = new UdpListener(MTKConstants.UDP_DISCOVER_LOCAL_PORT, this);
        mUdpListener.start();

        // Returns the running task so callers can wait on it or cancel it; the boxed timeout
        // becomes params[0].
        return mQueryTask.execute(timeout);
    }

    @Override
    public void stopQueryDeviceConnection() {

        // cancel(true) interrupts the polling thread. A cancelled AsyncTask skips onPostExecute,
        // so no 7 or 8 is reported for it.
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

    @Override
    public boolean transmit(int carrierFrequency, int[] pattern) {

        // Sends one pattern as a single-frame UART command; true is returned whether or not an
        // address is set.
        IrLearningFormat learningFormat = new IrLearningFormat(carrierFrequency, pattern);
        transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, learningFormat.getLearningArray());

        return true;
    }

    @Override
    public boolean transmit(ArrayList<Integer> carrierFrequencyList, ArrayList<int[]> patternList) {

        // Lists of different lengths are refused before any frame is built.
        if (carrierFrequencyList.size() != patternList.size()) {
            return false;
        }

        int totalByteCount = 0;

        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        for (int i = 0; i < carrierFrequencyList.size(); i++) {

            IrLearningFormat learningFormat = new IrLearningFormat(carrierFrequencyList.get(i), patternList.get(i));
            byte[] dataByteArray = learningFormat.getLearningArray();

            IRUARTCommand command = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX, dataByteArray);
            dataByteArray = command.getCommandBytes();

            // Frames past the 710-byte cap are dropped with the rest of the list, and the method
            // still returns true. For example, frames of 300, 300 and 200 bytes send only the
            // first 600. If even the first frame is too large, nothing is sent and false is returned.
            if (totalByteCount + dataByteArray.length > 710) {

                break;
            }

            dataList.add(dataByteArray);
            totalByteCount += dataByteArray.length;
        }

        if (dataList.isEmpty()) {
            return false;
        }

        int startIndex = 0;
        // Sized to the kept frames only, which the copy loop fills back to back.
        byte[] combinedData = new byte[totalByteCount];

        for (byte[] dataBytes : dataList) {

            System.arraycopy(dataBytes, 0, combinedData, startIndex, dataBytes.length);

            startIndex += dataBytes.length;
        }

        sendNetworkData(mRemoteAddress, combinedData);

        return true;
    }

    @Override
    public void transmitUartCommand(byte commandId, byte[] dataBytes) {

        IRUARTCommand uartCmd = new IRUARTCommand(commandId, dataBytes);
        byte[] uartCommandBytes = uartCmd.getCommandBytes();

        sendNetworkData(mRemoteAddress, uartCommandBytes);
    }

    private void sendNetworkData(final String remoteAddress, final byte[] dataBytes) {

        if (remoteAddress != null) {

            // Each send gets its own thread, so the caller never waits on the socket. Two quick
            // sends run on unrelated threads, so their order on the wire is not fixed.
            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {

                    // Uses the pass-through ports, not the discover ports used for queries.
                    UdpClient udpClient = new UdpClient(MTKConstants.UDP_PASSTHROUGH_LOCAL_PORT, MTKConstants.UDP_PASSTHROUGH_REMOTE_PORT);
                    udpClient.broadcast(dataBytes, remoteAddress);
                }
            });

            th.start();
        }
    }

    @Override
    public void onNetworkDataReceived(byte[] data, int dataLength) {

        Log.d("WiFi2IR", String.format("data received: %d \n", dataLength));

        // Replies that do not parse as a discover response are ignored.
        NetworkDevice device = MTKWiFi2IrParser.parseDiscoverResponse(data, dataLength);

        if (device != null) {

            // Only the configured device counts; replies from other devices leave the flag
            // unchanged. The flag is never cleared here, only by the next query's onPreExecute.
            if (device.getIpAddressString().equals(mRemoteAddress)){

                mIsConnected = true;
            }
        }
    }

    @Override
    public Boolean isTcpMode() {

        return false;
    }

    @Override
    public Boolean hasDeviceDiscoverProtocol() {

        return true;
    }

    @Override
    public void setRemoteDeviceAddress(String ipAddressString) {

        // Stored as-is; onNetworkDataReceived compares reply addresses against this exact string.
        mRemoteAddress = ipAddressString;
    }
}
