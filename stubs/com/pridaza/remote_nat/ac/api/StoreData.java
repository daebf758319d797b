/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engine API.
 */
package com.pridaza.remote_nat.ac.api;

/**
 * One saved value: mode MODE_OPTION keeps a key's option (state: key name, value: option index),
 * MODE_ON_TIME and MODE_OFF_TIME keep a time (value: seconds of the day, -1 when unset).
 */
public class StoreData {
    public static final int MODE_OPTION = 0;
    public static final int MODE_ON_TIME = 1;
    public static final int MODE_OFF_TIME = 2;

    public int mode;
    public int value;
    public String state;
}
