/*
 * Base for background tasks whose work is done in the subclass's doWhat. doWhat receives an
 * IWebAPIProgress view of this task: isCancelled reflects the task, postProgress publishes -1
 * whatever value it is given, and postLimit does nothing. The callback receives the pre-execute,
 * progress and post-execute events as in WebDownLoadTask.
 */
package com.pridaza.IRKit;

import android.os.AsyncTask;

abstract class WebDownLoadTaskWarp extends AsyncTask <String, Integer, CreateResultWeb>{
	private IWebAPICallBack _userIf;
	
	public WebDownLoadTaskWarp(IWebAPICallBack userIf)
	{
		_userIf = userIf;
	}
	
	protected void onPreExecute()
	{
		_userIf.onPreExecute();
	}
	
	abstract CreateResultWeb doWhat(IWebAPIProgress progress);
	
	@Override
	protected CreateResultWeb doInBackground(String... arg0) {

		IWebAPIProgress innif = new IWebAPIProgress() {

				@Override
				public boolean isCancelled() {
					return WebDownLoadTaskWarp.this.isCancelled();
				}

				@Override
				public void postProgress(int progress) {
					publishProgress(-1);
				}

				@Override
				public void postLimit(int limit) {
				}
			};		


		return doWhat(innif);
		
	}
	
	@Override
	protected void onPostExecute(CreateResultWeb result) {
		_userIf.onPostExecute(result.obj, result.error);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		_userIf.onProgressUpdate(values);
	}
}
