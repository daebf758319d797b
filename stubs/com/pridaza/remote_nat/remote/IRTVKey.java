/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): one key of a TV
 * remote and the frames its format renders for it.
 */
package com.pridaza.remote_nat.remote;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;

import org.harctoolbox.ircore.IrSignal;

public class IRTVKey {
    private IRRemote.KeyData mKey;
    private IRFormat mFormat;

    IRTVKey(IRRemote.KeyData key, IRFormat format) {
        mKey = key;
        mFormat = format;
    }

    public String getKeyName() {
        return mKey.name;
    }

    public int getKeyCodeCount() {
        return mKey.keyCodes.length;
    }

    public int getCustomCode() {
        return (int) mKey.customCode;
    }

    public int getCustomCodeBitCount() {
        return mFormat.getCustomCodeBitCount();
    }

    /**
     * The first key code, or the last one when last is true.
     */
    public int getKeyCode(boolean last) {
        return (int) mKey.keyCodes[last ? mKey.keyCodes.length - 1 : 0];
    }

    IRFormat getFormat() {
        return mFormat;
    }

    /**
     * NORMAL is the protocol's intro (its repeat for a protocol that has no intro), one after the
     * other for a key with several codes; REPEAT and RELEASE are the repeat and ending of the last
     * code.
     */
    int[] getFrame(int type) {
        int[] frame = new int[0];
        IrSignal signal = null;
        for (long code : mKey.keyCodes) {
            signal = mFormat.render(mKey.customCode, code);
            if (type == IRTVRemote.KEY_TYPE_NORMAL) {
                frame = concat(frame, signal.getIntroLength() > 0 ? signal.getIntroInts() : signal.getRepeatInts());
            }
        }
        if (type == IRTVRemote.KEY_TYPE_REPEAT) {
            return signal.getRepeatInts();
        }
        if (type == IRTVRemote.KEY_TYPE_RELEASE) {
            return signal.getEndingInts();
        }
        return frame;
    }

    private static int[] concat(int[] a, int[] b) {
        int[] c = new int[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
