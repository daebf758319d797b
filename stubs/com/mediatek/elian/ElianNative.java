/*
 * Stand-in for the Wi-Fi chip maker's native smart-connection library (see README, "Stand-ins").
 * It sends nothing: once initialised, start and stop succeed and the last network name, password
 * and auth mode are kept so a run can read them back.
 */
package com.mediatek.elian;

public class ElianNative {
    public static String lastSsid;
    public static String lastPassword;
    public static byte lastAuthMode;
    public static boolean running;

    private boolean mInitialised;

    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        mInitialised = true;
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
        if (!mInitialised) {
            return -1;
        }
        lastSsid = ssid;
        lastPassword = password;
        lastAuthMode = authMode;
        running = true;
        return 0;
    }

    public int StopSmartConnection() {
        if (!mInitialised) {
            return -1;
        }
        running = false;
        return 0;
    }
}
