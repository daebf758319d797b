/*
 * Part of the device stand-ins (see README, "Stand-ins"): the IRUARTCommand frames a stand-in
 * device has taken, in order.
 */
package com.pridaza.standin;

import com.pridaza.irblaster.command.IRUARTCommand;

import java.util.ArrayList;
import java.util.List;

public class FrameLog {
    private final List<IRUARTCommand> mFrames = new ArrayList<IRUARTCommand>();

    /**
     * Takes the frames that follow each other in data, up to the first bytes that are no frame.
     */
    synchronized List<IRUARTCommand> take(byte[] data) {
        List<IRUARTCommand> taken = new ArrayList<IRUARTCommand>();
        int pos = 0;
        while (pos < data.length) {
            byte[] rest = new byte[data.length - pos];
            System.arraycopy(data, pos, rest, 0, rest.length);
            IRUARTCommand frame = new IRUARTCommand(rest);
            if (frame.getCommandID() == IRUARTCommand.IR_UART_COMMAND_INVALID) {
                break;
            }
            taken.add(frame);
            pos += frame.getCommandBytes().length;
        }
        mFrames.addAll(taken);
        notifyAll();
        return taken;
    }

    public synchronized List<IRUARTCommand> getFrames() {
        return new ArrayList<IRUARTCommand>(mFrames);
    }

    /**
     * Waits until at least count frames were taken or the time is up; returns the frames.
     */
    public synchronized List<IRUARTCommand> waitForFrames(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (mFrames.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return getFrames();
    }
}
