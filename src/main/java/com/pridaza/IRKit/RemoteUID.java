/*
 * Groups type, brand and model ID strings; the no-argument constructor leaves all three null.
 */
package com.pridaza.IRKit;

public class RemoteUID {
	public String typeID;
	public String brandID;
	public String modelID;

	public RemoteUID(String aTypeID, String aBrandID, String aModeID) {
		this.typeID = aTypeID;
		this.brandID = aBrandID;
		this.modelID = aModeID;
	}
	public RemoteUID() {
	}
}
