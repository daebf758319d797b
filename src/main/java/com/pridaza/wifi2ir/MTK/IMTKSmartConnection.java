/*
 * Starts and stops the Wi-Fi provisioning broadcast that configures a device's network.
 */
package com.pridaza.wifi2ir.MTK;

public interface IMTKSmartConnection {
	int startSmartConnection(String ssidName, String key, byte authMode);
	int stopSmartConnection();
}
