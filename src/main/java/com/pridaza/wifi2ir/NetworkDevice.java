/*
 * Mutable holder for a parsed device's name, IP, MAC, version and extra text. The manager compares
 * its IP against the remote address, ignoring case, and copies its fields into ModuleInfo.
 */
package com.pridaza.wifi2ir;

/**
 * This class represent a network device
 */
public class NetworkDevice {
	protected String mDeviceName;
	protected String mDeviceIpAddress;
	protected String mDeviceMacAddress;
	protected String mDeviceVersionString;
	protected String mDeviceExtraInfo;
	
	public NetworkDevice(String name, String ipAddress, String macAddress, String versionString, String extraInfo) {
		mDeviceName = name;
		mDeviceIpAddress = ipAddress;
		mDeviceMacAddress = macAddress;
		mDeviceVersionString = versionString;
		mDeviceExtraInfo = extraInfo;
	}
	
	public void setNameString(String newName) {
		mDeviceName = newName;
	}
	public String getNameString() {
		return mDeviceName;
	}
	public void setIpAddressString(String ipString) {
		mDeviceIpAddress = ipString;
	}
	public String getIpAddressString() {
		return mDeviceIpAddress;
	}
	public void setMacAddressString(String macString) {
		mDeviceMacAddress = macString;
	}
	public String getMacAddressString() {
		return mDeviceMacAddress;
	}
	public void setVersionString(String ver) {
		mDeviceVersionString = ver;
	}
	public String getVersionString() {
		return mDeviceVersionString;
	}
	public void setExtraInfo(String info) {
		mDeviceExtraInfo = info;
	}
	public String getExtraInfo() {
		return mDeviceExtraInfo;
	}
}
