/*
 * Drives an IR blaster over TCP pass-through. IR patterns are encoded by IrLearningFormat, wrapped
 * in IRUARTCommand frames and written to the device address, using a fresh TcpClient for each
 * send. A connection check writes the six-byte mQueryData to the same port with this object as the
 * reply handler. onNetworkDataReceived then sets the shared mIsConnected flag and reports 7 or 8
 * to the registered callback. Smart-connection Wi-Fi provisioning is handed straight to
 * IoTManagerNative. setRemoteDeviceAddress must be called first, because every send and query is
 * skipped while the address is null.
 */
package com.pridaza.wifi2ir.MTK;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.lib.IDataReceiveCallback;
import com.pridaza.lib.TcpClient;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.IWiFi2IrManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mediatek.android.IoTManager.IoTManagerNative;

public class MTKWiFi2IrTCPManager implements IWiFi2IrManager, IMTKSmartConnection, IDataReceiveCallback {

    private Context mContext = null;
    private IoTManagerNative mIoTManager = null;
    private ISmartLinkCallback mCallback;
    /**
     * Static, so every TCP manager instance shares one connection flag; a reply that does not
     * match resets it. Volatile, as replies arrive on the client's thread.
     */
    private static volatile boolean mIsConnected = false;
    private AsyncTask<Object, Object, Boolean> mQueryTask = null;
    private String mRemoteAddress;
    private TcpClient mTcpClient;
    // the device echoes this payload back; only the reply length is checked
    private byte[] mQueryData = {0x41, 0x6c, 0x65, 0x78, 0x0d, 0x0a};

    private Timer mQueryDeviceTimer;
    private static int DEFAULT_CONNECTION_TIMEOUT = 5000;

    /**
     * Counts mQueryCount down, sending one query on each run while it is above zero. The run that
     * finds zero reports 7 or 8 from mIsConnected and cancels mQueryDeviceTimer. With a count of
     * 2, runs one and two send queries (leaving 1, then 0), and run three reports and stops.
     */
    private class QueryDeviceTimerTask extends TimerTask {

        /**
         * Receives the replies to the queries this task sends.
         */
        private IDataReceiveCallback mHandler;

        public QueryDeviceTimerTask(IDataReceiveCallback handler) {
            mHandler = handler;
        }

        public void run() {

            Log.d("WiFi2IR", String.format("data sent #%d \n", mQueryCount));

            if (mQueryCount > 0) {
                mQueryCount--;
            } else if (mQueryCount == 0) {
                if (mCallback != null) {
                    if (mIsConnected) {
                        mCallback.onStateChanged(7);
                    } else {
                        mCallback.onStateChanged(8);
                    }
                }

                if (mQueryDeviceTimer != null) {
                    mQueryDeviceTimer.cancel();
                    mQueryDeviceTimer = null;
                }
                return;
            }

            // Without an address nothing is sent, but the count has still dropped for this run.
            if (mRemoteAddress != null) {
                TcpClient tcpClient = new TcpClient(mRemoteAddress, MTKConstants.TCP_PASSTHROUGH_REMOTE_PORT, mHandler);
                tcpClient.execute(mQueryData);
            }
        }
    }

    /**
     * Remaining query sends for QueryDeviceTimerTask; at zero, the next run reports instead of
     * sending.
     */
    private int mQueryCount = 0;

    public MTKWiFi2IrTCPManager(Context context) {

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

        // Recreates the native manager if it was cleared, then returns its status code unchanged.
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

        if (mRemoteAddress != null) {

            TcpClient tcpClient = new TcpClient(mRemoteAddress, MTKConstants.TCP_PASSTHROUGH_REMOTE_PORT, this);
            tcpClient.execute(mQueryData);
        }

        return null;
    }

    @Override
    public void stopQueryDeviceConnection() {

        if (mQueryTask != null) {

            mQueryTask.cancel(true);
            mQueryTask = null;
        }
    }

    public boolean isDeviceConnected() {

        return mIsConnected;
    }

    @Override
    public boolean transmit(int carrierFrequency, int[] pattern) {


        IrLearningFormat learningFormat = new IrLearningFormat(carrierFrequency, pattern);
        transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, learningFormat.getLearningArray());

        return true;
    }

    @Override
    public boolean transmit(ArrayList<Integer> carrierFrequencyList, ArrayList<int[]> patternList) {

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

            // The cap applies to the running total, and the loop stops at the first frame that
            // crosses it. For frames of 400, 300 and 50 bytes the total goes 400, 700, then 750 >
            // 710, so 700 bytes go out and the 50-byte frame is dropped along with any after it.
            if (totalByteCount + dataByteArray.length > 710) {

                break;
            }

            dataList.add(dataByteArray);
            totalByteCount += dataByteArray.length;
        }

        // With an empty list, or a first frame above 710 bytes, nothing is sent and false is
        // returned.
        if (dataList.isEmpty()) {
            return false;
        }

        int startIndex = 0;
        // totalByteCount is exactly the sum of the kept frames, so the copy loop fills the array
        // with no gap.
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

    private void sendNetworkData(String remoteAddress, byte[] dataBytes) {

        if (remoteAddress != null) {

            // No reply handler is passed, so device answers to IR commands never reach
            // onNetworkDataReceived. Only the query clients route replies here.
            TcpClient tcpClient = new TcpClient(remoteAddress, MTKConstants.TCP_PASSTHROUGH_REMOTE_PORT, null);
            tcpClient.execute(dataBytes);
        }
    }

    @Override
    public void onNetworkDataReceived(byte[] data, int dataLength) {

        Log.d("WiFi2IR", String.format("data received: %d \n", dataLength));

        // The parser yields the echoed length or null. The device counts as connected only when
        // that length equals the six bytes of mQueryData.
        Integer receivedLength = MTKWiFi2IrParser.parsePassThroughResponse(data, dataLength);

        if (receivedLength != null && receivedLength == mQueryData.length) {

            mIsConnected = true;

            // A non-matching reply reports 8 and clears mIsConnected.
            if (mCallback != null) {

                mCallback.onStateChanged(7);
            }

            // Cancelling the timer here stops further polls once the device has answered.
            if (mQueryDeviceTimer != null) {

                mQueryDeviceTimer.cancel();

                mQueryDeviceTimer = null;
            }
        } else {

            mIsConnected = false;

            if (mCallback != null) {

                mCallback.onStateChanged(8);
            }
        }
    }

    @Override
    public Boolean isTcpMode() {

        return true;
    }

    @Override
    public Boolean hasDeviceDiscoverProtocol() {

        return true;
    }

    @Override
    public void setRemoteDeviceAddress(String ipAddressString) {

        // No format check is made; the value is used as-is for every later send and query.
        mRemoteAddress = ipAddressString;
    }
}
