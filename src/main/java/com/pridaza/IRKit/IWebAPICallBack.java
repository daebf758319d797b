/*
 * Hooks for a web call's start, its progress values, and its result with an error code.
 */
package com.pridaza.IRKit;

public interface IWebAPICallBack {

	void onPreExecute();

	void onPostExecute(Object result, int errorCode);

	void onProgressUpdate(Integer... values);
}
