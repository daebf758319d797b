/*
 * Callback that reports a finished task as one integer result code.
 */
package com.pridaza.wifi2ir;

public interface ITaskCompletedCallback {
	void onTaskCompleted(int result);
}
