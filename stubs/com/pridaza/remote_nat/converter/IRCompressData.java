/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): the compressed
 * learning payload is the array IrLearningFormat makes.
 */
package com.pridaza.remote_nat.converter;

import com.pridaza.irblaster.command.IrLearningFormat;

public class IRCompressData {
    private byte[] mData;

    /**
     * False when there is no whole mark and space to compress.
     */
    public boolean load(int carrierFrequency, int[] wave) {
        if (wave == null || wave.length < 2) {
            mData = null;
            return false;
        }
        mData = new IrLearningFormat(carrierFrequency, wave).getLearningArray();
        return true;
    }

    public byte[] getCompressedData() {
        return mData;
    }
}
