/*
 * Reports the auto picker's current model, or that none matched.
 */
package com.pridaza.IRKit;

public interface BIRACSmartPickerCallback {

	void giveRemoteNum(int remoteModelNumber, ModelItem model);
	
	void NoMatches();

}
