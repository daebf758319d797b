/*
 * Declares what one remote offers: listing all or active keys, sending IR for a key with optional
 * extra keys, a begin/end transmission pair, per-key options, repeat count, timer on and off times
 * by index, and AC state as ACStoreDataItem arrays.
 */
package com.pridaza.IRKit;

public interface BIRRemote {
	public String[] getAllKeys();
	public int transmitIR(final String remoteKey, final String additionalKeys);
	public int setKeyOption(final String remoteKey, final String option);
	public int beginTransmitIR(final String key);
	public void endTransmitIR();
	public String getModuleName();
	public String getBrandName();
	public String[] getMachineModels();
	public void setRepeatCount(final int count);
	public int getRepeatCount();
	public String[] getActiveKeys();
	public BIRKeyOption getKeyOption(final String key);
	public BIRGUIFeature getGuiFeature();
	public String[] getTimerKeys();
	public void setOffTime(final int hour, final int min, final int index);
	public void setOnTime(final int hour, final int min, final int index);
	public ACStoreDataItem[] getACStoreDatas();
	/**
	 * Accepts an array of the type getACStoreDatas returns and reports success as a boolean.
	 */
	public boolean restoreACStoreDatas(final ACStoreDataItem[] formatedData);
}
