/*
 * Stand-in for an IR blaster device (see README, "Stand-ins"): the BIRIRBlaster a caller hands to
 * IRKit.setIRHW. It reads the IRUARTCommand frames it is sent and answers through its receive
 * callback, on another thread, as the hardware would:
 * - an IR frame (single or multi-frame send) is kept as the last signal sent;
 * - read-version answers the firmware-version response with its version text;
 * - sleep answers ACK when it goes to sleep and WAKEUP when it wakes;
 * - learning answers LEARNING_OK with the last signal sent, or LEARNING_FAIL when it has none;
 * - normal mode answers ACK.
 */
package com.pridaza.standin;

import com.pridaza.IRKit.BIRIRBlaster;
import com.pridaza.IRKit.BIRReceiveDataCallback;
import com.pridaza.irblaster.command.IRUARTCommand;

import java.util.List;

public class IRBlasterStandIn implements BIRIRBlaster {
    private final String mVersion;
    private final FrameLog mFrames = new FrameLog();
    private volatile BIRReceiveDataCallback mCallback;
    private byte[] mLastSignal;
    private boolean mSleeping;

    public IRBlasterStandIn(String firmwareVersion) {
        mVersion = firmwareVersion;
    }

    /**
     * Takes every frame of the buffer and returns the number of bytes taken.
     */
    @Override
    public synchronized int sendData(byte[] data) {
        int taken = 0;
        for (IRUARTCommand frame : mFrames.take(data)) {
            taken += frame.getCommandBytes().length;
            handle(frame);
        }
        return taken;
    }

    private void handle(IRUARTCommand frame) {
        switch (frame.getCommandID()) {
            case IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX:
            case IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX:
                mLastSignal = frame.getPayload();
                break;
            case IRUARTCommand.IR_UART_COMMAND_READ_VERSION:
                answer(IRUARTCommand.IR_UART_RESPONSE_FIRMWARE_VERSION, mVersion.getBytes());
                break;
            case IRUARTCommand.IR_UART_COMMAND_MODE_SLEEP:
                mSleeping = !mSleeping;
                answer(mSleeping ? IRUARTCommand.IR_UART_RESPONSE_ACK : IRUARTCommand.IR_UART_RESPONSE_WAKEUP, null);
                break;
            case IRUARTCommand.IR_UART_COMMAND_MODE_LEARNING:
                if (mLastSignal == null) {
                    answer(IRUARTCommand.IR_UART_RESPONSE_LEARNING_FAIL, null);
                } else {
                    answer(IRUARTCommand.IR_UART_RESPONSE_LEARNING_OK, mLastSignal);
                }
                break;
            case IRUARTCommand.IR_UART_COMMAND_MODE_NORMAL:
                answer(IRUARTCommand.IR_UART_RESPONSE_ACK, null);
                break;
            default:
                break;
        }
    }

    private void answer(byte responseId, byte[] payload) {
        final byte[] bytes = new IRUARTCommand(responseId, payload).getCommandBytes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BIRReceiveDataCallback callback = mCallback;
                if (callback != null) {
                    callback.onDataReceived(bytes);
                }
            }
        }).start();
    }

    @Override
    public int isConnection() {
        return 0;
    }

    @Override
    public void setReceiveDataCallback(BIRReceiveDataCallback callback) {
        mCallback = callback;
    }

    /**
     * Every frame taken so far, oldest first.
     */
    public List<IRUARTCommand> getFrames() {
        return mFrames.getFrames();
    }

    /**
     * Waits until at least count frames were taken or the time is up; returns the frames.
     */
    public List<IRUARTCommand> waitForFrames(int count, long timeoutMillis) throws InterruptedException {
        return mFrames.waitForFrames(count, timeoutMillis);
    }
}
