/*
 * NetworkDevice with online and remembered flags. These start false, or they are copied field by
 * field from an existing device along with the given flags.
 */
package com.pridaza.wifi2ir;

public class SearchedNetworkDevice extends NetworkDevice {
	/**
	 * The flags are boxed, so a null passed to the copy constructor is returned as null by the
	 * getters.
	 */
	private Boolean mIsOnline = false;
	private Boolean mIsRemembered = false;
	
	public SearchedNetworkDevice(String name, String ipAddress, String macAddress, String verString, String extraInfo) {
		super(name, ipAddress, macAddress, verString, extraInfo);
		mIsOnline = false;
		mIsRemembered = false;
	}
	public SearchedNetworkDevice(NetworkDevice netDevice, Boolean isOnline, Boolean isRemembered) {
		super(netDevice.getNameString(), netDevice.getIpAddressString(), netDevice.getMacAddressString(), netDevice.getVersionString(), netDevice.getExtraInfo());
		mIsOnline = isOnline;
		mIsRemembered = isRemembered;
	}
	
	public Boolean isOnline() {
		return mIsOnline;
	}
	public void setOnline(Boolean bOn) {
		mIsOnline = bOn;
	}
	public Boolean isRemembered() {
		return mIsRemembered;
	}
	public void setRemebered(Boolean isRemembered) {
		this.mIsRemembered = isRemembered;
	}
}
