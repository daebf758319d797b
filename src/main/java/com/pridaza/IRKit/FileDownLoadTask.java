/*
 * Abstract AsyncTask base that forwards each stage to the create callback: onPreCreate before the
 * work, progress values while it runs, then the result's remote and error code; subclasses supply
 * doInBackground.
 */
package com.pridaza.IRKit;

import android.os.AsyncTask;

abstract class FileDownLoadTask
    extends AsyncTask<String,Integer,CreateResult>
{
    private IRemoteCreateCallBack  _userIf;

    /**
     * userIf must not be null, since every stage calls it without a check.
     */
    public FileDownLoadTask(IRemoteCreateCallBack userIf){
        _userIf = userIf;
    }

    protected void onPreExecute(){
        _userIf.onPreCreate();
    }

    protected void onPostExecute(CreateResult result){
        _userIf.onCreateResult(result.remote, result.error);
    }

    protected void onProgressUpdate(Integer... values){
        _userIf.onProgressUpdate(values);
    }
}
