/*
 * Stand-in for the Wi-Fi chip maker's native IoT manager library (see README, "Stand-ins"). It
 * sends nothing: start and stop succeed and the last network name, password and auth mode are
 * kept so a run can read them back.
 */
package mediatek.android.IoTManager;

public class IoTManagerNative {
    public static String lastSsid;
    public static String lastPassword;
    public static byte lastAuthMode;
    public static boolean running;

    public int StartSmartConnection(String ssid, String password, byte authMode) {
        lastSsid = ssid;
        lastPassword = password;
        lastAuthMode = authMode;
        running = true;
        return 0;
    }

    public int StopSmartConnection() {
        running = false;
        return 0;
    }
}
