/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engine API.
 */
package com.pridaza.remote_nat.ac.api;

public class GUIFeature {
    public enum Display {
        NO,
        Yes,
        Icon
    }

    public Display displayType = Display.NO;
    public boolean RTC;
    public int timerMode;
    public boolean timerCountDown;
    public boolean timerClock;
}
