/*
 * Pairs a carrier frequency with one IR wave array, both unset until assigned.
 */
package com.pridaza.IRKit;

class WaveData {
    public int freq;
    public int[] wave;
}
