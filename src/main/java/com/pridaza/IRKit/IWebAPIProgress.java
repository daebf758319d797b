/*
 * Progress sink that takes a value and a limit and reports whether work was cancelled.
 */
package com.pridaza.IRKit;

public interface IWebAPIProgress {
	void postProgress(int value);

	void postLimit(int value);

	boolean isCancelled();
}
