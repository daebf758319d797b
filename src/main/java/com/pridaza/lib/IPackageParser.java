/*
 * Contract shared by CParser and NullParser for decoding incoming bytes or streams and for framing
 * outgoing and reply packets.
 */
package com.pridaza.lib;

import java.io.InputStream;

public interface IPackageParser {
	public boolean parse(InputStream is); // parse from ServerSocket
	public boolean parse(byte[] buf, int len);
	public byte [] getFormatedPackage(Object source);
	public byte [] getResponsePackage(Object source);
}
