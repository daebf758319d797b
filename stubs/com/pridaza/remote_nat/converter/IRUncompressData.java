/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): reverses the
 * IrLearningFormat array (frequency, tables of mark and space durations, combined index table,
 * packed frame) into the carrier frequency and the wave in µs.
 */
package com.pridaza.remote_nat.converter;

public class IRUncompressData {
    private int mFrequency = -1;
    private int[] mWave;

    public void load(byte[] data) {
        mFrequency = -1;
        mWave = null;
        try {
            int frequency = u16(data, 0);
            int headerLength = data[2] & 0xFF;
            int highStart = data[3] & 0xFF;
            int lowStart = data[4] & 0xFF;
            int combinedStart = data[5] & 0xFF;
            int frameLength = u16(data, headerLength);
            int[] wave = new int[frameLength * 2];
            for (int i = 0; i < frameLength; i++) {
                int packed = data[headerLength + 2 + i / 2] & 0xFF;
                int combinedIndex = (i % 2 == 0) ? (packed & 0xF) : (packed >> 4);
                int combined = data[combinedStart + combinedIndex] & 0xFF;
                int highIndex = combined & 0xF;
                int lowIndex = combined >> 4;
                if (highStart + highIndex * 2 >= lowStart || lowStart + lowIndex * 2 >= combinedStart
                        || combinedStart + combinedIndex >= headerLength) {
                    return;
                }
                wave[i * 2] = u16(data, highStart + highIndex * 2);
                int low = u16(data, lowStart + lowIndex * 2);
                // spaces over 32767 µs are stored divided by 8 with the top bit set
                wave[i * 2 + 1] = (low & 0x8000) != 0 ? (low & 0x7FFF) * 8 : low;
            }
            mFrequency = frequency;
            mWave = wave;
        } catch (RuntimeException e) {
            // a payload too short for what its header says
            mFrequency = -1;
            mWave = null;
        }
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    }

    public int getCarrierFrequency() {
        return mFrequency;
    }

    public int[] getUncompressedData() {
        return mWave;
    }
}
