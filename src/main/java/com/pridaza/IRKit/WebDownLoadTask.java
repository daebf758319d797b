/*
 * Base for background tasks that download a JSON file from a URL to a local path, check its status
 * flag, and hand the parsed object to a subclass's afterDownLoad. The callback receives the
 * pre-execute, progress and post-execute events, the last with the result object and error code.
 * The parameters are the URL, the file path and an optional third value.
 */
package com.pridaza.IRKit;

import android.os.AsyncTask;

import com.pridaza.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

abstract class WebDownLoadTask extends AsyncTask <String, Integer, CreateResultWeb>{

	private IWebAPICallBack _userIf;
	
	public WebDownLoadTask(IWebAPICallBack userIf)
	{
		_userIf = userIf;
	}
	
	abstract CreateResultWeb afterDownLoad(JSONObject jsonObj);
	
	@Override
	protected void onPreExecute()
	{
		_userIf.onPreExecute();
	}
	
	@Override
	protected CreateResultWeb doInBackground(String... params) {

		String url, filePath;
		// Only a third parameter equal to YES, in any letter case, sets this; a missing or
		// different third value leaves it false.
		boolean alwaysFatch = false;
		
		if (params.length == 3) {
			String always = params[2];
			if (always.equalsIgnoreCase("YES")) {
				alwaysFatch = true;
			}
		}
		
		url = params[0];
		filePath = params[1];
		
		// 1. fatch remote data file
		FileFatchResult fileFatchResult;
		try {
			URL getUrl = new URL(url);
			fileFatchResult = IRXMLManage.fatchDataFromServer(getUrl, filePath,
					alwaysFatch, this);
			
			if (fileFatchResult.error != 0) {
				return new CreateResultWeb(fileFatchResult.error);
			}
			
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new CreateResultWeb(500);
		}
		
		// Parser json

		FileInputStream in = null;
		String jsonString;
		
		// A missing file gives code 12; a failure while closing gives 500 from the finally block,
		// which replaces the outcome of the try.
		try {

			in = new FileInputStream(new File(filePath));
			jsonString = Utils.inputStreamToString(in);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new CreateResultWeb(12);
		
		}
		finally
		{
			try {
				if (in != null)
				{
					in.close();
					in = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return new CreateResultWeb(500);					
			}
		}
		
		// bOK stays false on null text, a JSON error or a false status, and in each of those cases
		// the finally block deletes the local file.
		boolean bOK = false;
		JSONObject jsonObj;
		
		try {
			
			if (jsonString == null)
			{
				return new CreateResultWeb(8);
			}
			
			jsonObj= new JSONObject(jsonString);
			// A missing status key throws JSONException, which leads to code 8.
			bOK = jsonObj.getBoolean("status");
			
			if (!bOK) {
				return new CreateResultWeb(9);
			}

			
			} catch (JSONException e) {
				e.printStackTrace();
			return new CreateResultWeb(8);
			} finally {
			if (bOK == false) {
				File local = new File(filePath);
				local.delete();
			}

		}
		
		return afterDownLoad(jsonObj);
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		_userIf.onProgressUpdate(values);
	}
	
	/**
	 * The result object and error code are forwarded, so afterDownLoad has to return a non-null
	 * result.
	 */
	@Override
	protected void onPostExecute(CreateResultWeb result) {
		_userIf.onPostExecute(result.obj, result.error);
	}	
}
