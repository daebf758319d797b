/*
 * Reports reader creation: the created reader, or a bare failure notice.
 */
package com.pridaza.IRKit;

public interface BIRReaderCallback {
	public void onReaderCreated(BIRReader reader);
	public void onReaderCreateFailed();
}
