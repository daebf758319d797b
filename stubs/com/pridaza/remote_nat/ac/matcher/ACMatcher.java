/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): finds the AC
 * format that decodes a learned signal.
 */
package com.pridaza.remote_nat.ac.matcher;

import com.pridaza.remote_nat.ir_reader.FormatMatcher;
import com.pridaza.remote_nat.irformat.IRFormat;

import org.harctoolbox.ircore.ModulatedIrSequence;

import java.util.ArrayList;

public class ACMatcher {
    private ArrayList<IRFormat> mFormats = new ArrayList<IRFormat>();
    private String mMatchFormat;

    public boolean addFormatByPath(String path) {
        IRFormat f = IRFormat.fromPath(path);
        return f != null && mFormats.add(f);
    }

    public void match(byte[] learningData) {
        mMatchFormat = null;
        ModulatedIrSequence sequence = FormatMatcher.toSequence(learningData);
        if (sequence == null) {
            return;
        }
        for (IRFormat f : mFormats) {
            if (f.recognize(sequence, false) != null) {
                mMatchFormat = f.getFormatID();
                return;
            }
        }
    }

    /**
     * The id of the AC format that decoded the last signal, or null.
     */
    public String getMatchFormat() {
        return mMatchFormat;
    }
}
