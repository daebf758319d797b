/*
 * Listener hooks for a create operation's start, its progress values, and its result with an error
 * code.
 */
package com.pridaza.IRKit;

public interface IRemoteCreateCallBack {
	void onCreateResult(Object result, int errorCode);

	void onPreCreate();

	void onProgressUpdate(Integer... values);
}
