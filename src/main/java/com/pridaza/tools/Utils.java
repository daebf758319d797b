package com.pridaza.tools;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stream and network address helpers.
 */
public class Utils {

    /**
     * Reads the whole stream as UTF-8 text; null when the stream can't be read.
     */
    public static String inputStreamToString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            // The stream is not closed here; the caller keeps ownership of it.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The broadcast address of the Wi-Fi network the device is on, from its DHCP address and
     * netmask.
     */
    public static InetAddress getBroadcastAddress(Context context) throws IOException {
        // The application context is used so a passed Activity is not held by the system service.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        // A missing DHCP record is raised as an IOException, so callers handle it like any network
        // failure.
        if (dhcp == null) {
            throw new IOException("no DHCP information");
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // The lowest byte is taken first, so quads come out in dotted order.
            quads[k] = (byte) ((broadcast >> (k * 8)) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    /**
     * The first IPv4 address of this device that is not a loopback address, or null when there is
     * none.
     */
    public static String getIPv4Address() {
        try {
            // "First" follows the enumeration order of interfaces and addresses.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * "192.168.1.20" gives the four bytes 192, 168, 1, 20.
     */
    public static byte[] convertIpStringToByteArray(String ipAddress) {
        String[] parts = ipAddress.split("\\.");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // "200" parses to 200, and the cast keeps its bit pattern as -56. A non-numeric part
            // throws NumberFormatException, and the array length follows the number of parts, not
            // a fixed 4.
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }
}
