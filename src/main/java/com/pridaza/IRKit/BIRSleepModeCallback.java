/*
 * Notifies a listener when sleep mode turns on or off.
 */
package com.pridaza.IRKit;

public interface BIRSleepModeCallback {
	public void onSleepModeChanged(final boolean sleepMode);
}
