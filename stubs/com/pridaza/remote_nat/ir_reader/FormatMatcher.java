/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): finds the TV
 * formats that decode a learned signal. Best matches decode it within IrpTransmogrifier's
 * tolerances; possible matches only within looser ones.
 */
package com.pridaza.remote_nat.ir_reader;

import com.pridaza.remote_nat.irformat.IRFormat;

import org.harctoolbox.ircore.ModulatedIrSequence;

import java.util.ArrayList;
import java.util.Map;

public class FormatMatcher {
    private ArrayList<IRFormat> mFormats = new ArrayList<IRFormat>();
    private ArrayList<FormatMatchResult> mBest = new ArrayList<FormatMatchResult>();
    private ArrayList<FormatMatchResult> mPossible = new ArrayList<FormatMatchResult>();

    public boolean addFormatByPath(String path) {
        IRFormat f = IRFormat.fromPath(path);
        return f != null && mFormats.add(f);
    }

    /**
     * Learning data, as IRReader builds it: two bytes of carrier frequency, then 16-bit samples in
     * units of 4 µs, low bytes first. Null when there is no whole mark and space.
     */
    public static ModulatedIrSequence toSequence(byte[] learningData) {
        if (learningData == null || learningData.length < 6) {
            return null;
        }
        int frequency = (learningData[0] & 0xFF) | ((learningData[1] & 0xFF) << 8);
        int count = ((learningData.length - 2) / 2) & ~1;
        int[] durations = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = (learningData[2 + i * 2] & 0xFF) | ((learningData[3 + i * 2] & 0xFF) << 8);
            durations[i] = sample * 4;
        }
        try {
            return new ModulatedIrSequence(durations, (double) frequency);
        } catch (Exception e) {
            return null;
        }
    }

    public void match(byte[] learningData) {
        mBest.clear();
        mPossible.clear();
        ModulatedIrSequence sequence = toSequence(learningData);
        if (sequence == null) {
            return;
        }
        for (IRFormat f : mFormats) {
            Map<String, Long> params = f.recognize(sequence, false);
            ArrayList<FormatMatchResult> list = mBest;
            if (params == null) {
                params = f.recognize(sequence, true);
                list = mPossible;
            }
            if (params != null && params.containsKey(f.getCustomParam()) && params.containsKey(f.getKeyParam())) {
                list.add(new FormatMatchResult(f.getFormatID(), params.get(f.getCustomParam()), params.get(f.getKeyParam())));
            }
        }
    }

    public ArrayList<FormatMatchResult> getBestMatches() {
        return new ArrayList<FormatMatchResult>(mBest);
    }

    public ArrayList<FormatMatchResult> getPossibleMatches() {
        return new ArrayList<FormatMatchResult>(mPossible);
    }
}
