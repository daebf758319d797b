/*
 * Plain mutable holder pairing a format id with custom and key codes.
 */
package com.pridaza.IRKit;

public class BIRReaderResult {
	public String formatId;
	public long customCode;
	public long keyCode;
}
