/*
 * Calls of the air-conditioner model picker: manual stepping through models and keys, or a timed
 * automatic run.
 */
package com.pridaza.IRKit;

public interface BIRACPicker {	
	
	
	ACSmartInfo begin();
	
	String getNextKey();
	
	ModelItem getNextModel();
	
	int transmitIR();
	
	int keyResult(boolean HaveWork);
	
	Boolean setTryKeyNum(int number);
	
	RemoteUID getPickerResult();
	
	int getModelCount();
	
	int getNowModelNum();
	
	void beginAutoPicker(BIRACSmartPickerCallback callback);
	
	void endAutoPicker();
	
}
