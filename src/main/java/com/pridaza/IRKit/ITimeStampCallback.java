package com.pridaza.IRKit;

/**
 * Single-method callback that takes one boolean flag, usable as a lambda target.
 */
public interface ITimeStampCallback {
	void onRequireGetNew(boolean anRequire);
}
