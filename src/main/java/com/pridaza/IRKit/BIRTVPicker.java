/*
 * Picker that yields keys, sends IR, takes OK feedback and returns RemoteUIDs.
 */
package com.pridaza.IRKit;

public interface BIRTVPicker {
	public String begin();

	public String getNextKey();

	public int transmitIR();

	public int keyResult(final boolean isOK);

	public RemoteUID[] getPickerResult();
}
