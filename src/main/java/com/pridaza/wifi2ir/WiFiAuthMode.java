/*
 * Turns a Wi-Fi capabilities string into one of the byte auth-mode codes below, plus a readable
 * label, using substring tests.
 */
package com.pridaza.wifi2ir;

public class WiFiAuthMode {
	public static byte AuthModeOpen = 0;
	public static byte AuthModeShared = 1;
	public static byte AuthModeAutoSwitch = 2;
	public static byte AuthModeWPA = 3;
	public static byte AuthModeWPAPSK = 4;
	public static byte AuthModeWPANone = 5;
	public static byte AuthModeWPA2 = 6;
	public static byte AuthModeWPA2PSK = 7;  
	public static byte AuthModeWPA1WPA2 = 8;
	public static byte AuthModeWPA1PSKWPA2PSK = 9;
	
	private String mWiFiCapabilityString;
	private byte mAuthMode;
	private String mAuthString;
	
	public WiFiAuthMode(String capString) {
		mWiFiCapabilityString = capString; 
		parseCapString(mWiFiCapabilityString);
	}
	
	public byte getAuthMode() {
		return mAuthMode;
	}
	public String getAuthModeString() {
		return mAuthString;
		}
	
	/**
	 * The checks run in order. WEP wins over everything and maps to the open code with the label
	 * "OPEN-WEP". PSK is checked before EAP, and both versions together before each alone, so
	 * "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives code 9. A string with no match is OPEN, and a null
	 * string throws in contains.
	 */
	private void parseCapString(String capString) {
		boolean WpaPsk = capString.contains("WPA-PSK");
		boolean Wpa2Psk = capString.contains("WPA2-PSK");
		boolean Wpa = capString.contains("WPA-EAP");
		boolean Wpa2 = capString.contains("WPA2-EAP");
		
		if (capString.contains("WEP")) {
			mAuthString = "OPEN-WEP";
			mAuthMode = AuthModeOpen;
		}
		else if (WpaPsk && Wpa2Psk) {
			mAuthString = "WPA-PSK WPA2-PSK";
			mAuthMode = AuthModeWPA1PSKWPA2PSK;
		}
		else if (Wpa2Psk) {
			mAuthString = "WPA2-PSK";
			mAuthMode = AuthModeWPA2PSK;
		}
		else if (WpaPsk) {
			mAuthString = "WPA-PSK";
			mAuthMode = AuthModeWPAPSK;
		}
		else if (Wpa && Wpa2) {
			mAuthString = "WPA-EAP WPA2-EAP";
			mAuthMode = AuthModeWPA1WPA2;
		}
		else if (Wpa2) {
			mAuthString = "WPA2-EAP";
			mAuthMode = AuthModeWPA2;
		}
		else if (Wpa) {
			mAuthString = "WPA-EAP";
			mAuthMode = AuthModeWPA;
		}
		else {
			mAuthString = "OPEN";
			mAuthMode = AuthModeOpen;
		}

	}
}
