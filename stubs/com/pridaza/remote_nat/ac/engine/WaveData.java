/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engine API.
 */
package com.pridaza.remote_nat.ac.engine;

public class WaveData {
    public int freq;
    public int[] wave;
}
