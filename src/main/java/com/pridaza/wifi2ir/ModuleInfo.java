/*
 * Serializable record of a found device, which onNetworkDataReceived fills with IP, MAC and extra
 * info from a parsed reply.
 */
package com.pridaza.wifi2ir;

import java.io.Serializable;

public class ModuleInfo implements Serializable{
	private static final long serialVersionUID = 6499081428616958714L;
	private String ModuleIP;
	private String mac;
	private String mid;
	private String extraInfo;
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mMac) {
		this.mac = mMac;
	}
	public String getModuleIP() {
		return ModuleIP;
	}
	public void setModuleIP(String moduleIP) {
		this.ModuleIP = moduleIP;
	}
	public void setMid(String mid){
		this.mid=mid;
	}
	public String getMid(){
		return mid;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getExtraInfo() {
		return this.extraInfo;
	}
	
}
