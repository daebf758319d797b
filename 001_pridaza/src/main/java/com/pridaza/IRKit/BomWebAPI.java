/*
 * Builds queries for a remote-control catalogue web service and runs them as Android AsyncTasks
 * that report back through an IWebAPICallBack. The type, brand, model and voice-search methods
 * share one path: reject a null callback with error 15, fill in a missing country from the device
 * locale, format a query URL, derive a local cache path from it, rewrite it with WebAPIUrl.getURL,
 * then execute a download task with the URL, path and a "YES"/"NO" refetch flag. Each anonymous
 * download task turns the JSON "data" field into item objects and returns code 8 if parsing fails.
 * Smart-picker key lists are loaded into the shared Global._smartPickerAllTypeKeys map and reused
 * until a caller asks for fresh data. The getRemoteByKeys overloads POST a hand-built JSON body
 * and report matches through a BIRReader callback instead of an IWebAPICallBack.
 */
package com.pridaza.IRKit;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pridaza.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; each public task method returns the started task, or null after
 * recording an error through IRKit.setError.
 */
class BomWebAPI {

	private static final String tag = "BomWebAPI";

	/*****************************
	 * GET TYPE LIST
	 *****************************/
	
	public static AsyncTask<?, ?, ?> getTypeList(String country, boolean getNew, IWebAPICallBack userIf)
	{
		if (userIf == null)
		{
			// userIf can't be null
			IRKit.setError(15, "userIf can't be null");
			return null;
		}
		
		if (country == null)
		{
			// Lower-casing with Locale.US keeps the region code independent of the device's own
			// case rules before util.VerifyCountry sees it.
			country = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
		}
		
		String url = null, localPath = null, fatchNew = null;
		url = String.format("%s?&lang=%s", WebAPIUrl.URL_CATEGORY_API, country);
		// The cache path is computed from the query before WebAPIUrl.getURL is applied, so
		// anything getURL changes does not enter the path; keep this order.
		localPath = IRXMLManage.TypeItemLocalPath(url);
		url = WebAPIUrl.getURL(url, true);
		Log.i(tag, String.format("type list url = %s", url));
		WebTypeItemGet task = new WebTypeItemGet(userIf);
		// AsyncTask parameters here are Strings, so the refetch choice travels as the text "YES"
		// or "NO" in the third slot after url and localPath.
		fatchNew = "NO";
		if (getNew) fatchNew = "YES";
		// AsyncTask.execute must be called from the main thread and a task instance runs only
		// once, so a new task is built on every call.
		AsyncTask<?, ?, ?> t = task.execute(new String[]{url, localPath, fatchNew});
		// execute normally returns the task itself; a null result is recorded as error 10 and
		// passed back to the caller.
		if (t == null)
			IRKit.setError(10, ""); 
		return t;
	}

	/*****************************
	 * GET BRAND LIST
	 *****************************/
	
	public static AsyncTask<?, ?, ?> getTopBrandList(String pluginTypeId, int start, int num, String country, boolean getNew, IWebAPICallBack userIf)
	{
		if (userIf == null)
		{
			// userIf can't be null
			IRKit.setError(15, "userIf can't be null");
			return null;
		}
		
		if (country == null)
		{
			country = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
		}
		
		// afterDownLoad maps every entry of "data" to a BrandItem from BRAND_ID, BRAND and
		// BRAND_EN; one missing key throws JSONException and the whole call yields code 8, never a
		// partial list.
		WebDownLoadTask	task = new WebDownLoadTask(userIf)
		{
			@Override
			CreateResultWeb afterDownLoad(JSONObject json)
			{
				JSONArray	jsonCategoryArray;
				try {
					jsonCategoryArray = json.getJSONArray("data");
					BrandItem[] BrandList = new BrandItem[jsonCategoryArray.length()];
					for (int j = 0; j < jsonCategoryArray.length(); j++) {
						JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(j);
						BrandItem item = new BrandItem(jsonCategoryObj.getString("BRAND_ID"),
							jsonCategoryObj.getString("BRAND"),
							jsonCategoryObj.getString("BRAND_EN"));
						
						BrandList[j] = item;
					}
					return new CreateResultWeb(BrandList);
				} catch (JSONException e) {
					e.printStackTrace();
					return new CreateResultWeb(8);
				}
			}
		};
		String url = null, localPath = null, fatchNew = null;
		// Example: type "1", start 0, num 10, country "us" gives
		// "?type=1&s=0&num=10&lang=us&weighting=1" after the base URL; pluginTypeId is inserted
		// without encoding.
		url = String.format("%s?type=%s&s=%d&num=%d&lang=%s&weighting=1",
			WebAPIUrl.URL_BRAND_API,
			pluginTypeId, start, num, country);
		localPath = IRXMLManage.BrandItemLocalPath(url);
		url = WebAPIUrl.getURL(url, true);
		fatchNew = "NO";
		if (getNew) fatchNew = "YES";
		AsyncTask<?, ?, ?> t = task.execute(new String[]{url, localPath, fatchNew});
		if (t == null)
			IRKit.setError(10, ""); 
		return t;
	}
	
	/**
	 * Same parsing as getTopBrandList, but the query has no weighting parameter and can carry an
	 * optional brand filter.
	 */
	public static AsyncTask<?, ?, ?> getBrandList(String pluginTypeId, int start, int num, String country, String brand, boolean getNew, IWebAPICallBack userIf)
	{
		if (userIf == null)
		{
			// userIf can't be null
			IRKit.setError(15, "userIf can't be null");
			return null;
		}
		
		if (country == null)
		{
			country = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
		}

		WebDownLoadTask	task = new WebDownLoadTask(userIf)
		{
			@Override
			CreateResultWeb afterDownLoad(JSONObject json)
			{
				JSONArray	jsonCategoryArray;
				try {
					jsonCategoryArray = json.getJSONArray("data");
					BrandItem[] BrandList = new BrandItem[jsonCategoryArray.length()];
					for (int j = 0; j < jsonCategoryArray.length(); j++) {
						JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(j);
						BrandItem item = new BrandItem(jsonCategoryObj.getString("BRAND_ID"),
							jsonCategoryObj.getString("BRAND"),
							jsonCategoryObj.getString("BRAND_EN"));
						
						BrandList[j] = item;
					}
					return new CreateResultWeb(BrandList);
				} catch (JSONException e) {
					e.printStackTrace();
					return new CreateResultWeb(8);
				}
			}
		};
		String url = null, localPath = null, fatchNew = null;
		// The brand text is passed through Uri.encode, so "LG Electronics" becomes
		// "LG%20Electronics"; a null brand leaves the parameter out entirely.
		if (brand != null)
		{		
			url = String.format("%s?type=%s&s=%d&num=%d&lang=%s&brand=%s",
				WebAPIUrl.URL_BRAND_API,
				pluginTypeId, start, num, country, Uri.encode(brand));
		} else {
			url = String.format("%s?type=%s&s=%d&num=%d&lang=%s",
				WebAPIUrl.URL_BRAND_API,
				pluginTypeId, start, num, country);
		}
		localPath = IRXMLManage.BrandItemLocalPath(url);
		url = WebAPIUrl.getURL(url, true);
		Log.i(tag, String.format("brand url = %s", url));
		fatchNew = "NO";
		if (getNew) fatchNew = "YES";
		AsyncTask<?, ?, ?> t = task.execute(new String[]{url, localPath, fatchNew});
		if (t == null)
			IRKit.setError(10, ""); 
		return t;
	}

	public static AsyncTask<?, ?, ?> getRemoteModelList(String typeId, String brandId, boolean getNew, IWebAPICallBack userIf)
	{
		if (userIf == null)
		{
			// userIf can't be null
			IRKit.setError(15, "userIf can't be null");
			return null;
		}
		
		WebDownLoadTask	task = new WebDownLoadTask(userIf)
		{
			@Override
			CreateResultWeb afterDownLoad(JSONObject json)
			{
				JSONArray	jsonCategoryArray;
				try {
					jsonCategoryArray = json.getJSONArray("data");

					ModelItem[] modelList = new ModelItem[jsonCategoryArray.length()];
					for (int j = 0; j < jsonCategoryArray.length(); j++)
					{
						JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(j);
						
		          		// All four keys are required for each entry; a missing one aborts the
		          		// whole list with code 8.
		          		ModelItem model = new ModelItem(jsonCategoryObj.getString("MODEL"),
		          				jsonCategoryObj.getString("MACHINE_MODEL"),
		          				jsonCategoryObj.getString("CONUTRY"),
		          				jsonCategoryObj.getString("RELEASE_TIME"));
		          		modelList[j] = model;
					}
		          	return new CreateResultWeb(modelList);
				} catch (JSONException e) {
					e.printStackTrace();
					return new CreateResultWeb(8);
				}
			}
		};
		String url = null, localPath = null, fatchNew = null;
		// typeId and brandId go into the query unencoded, and unlike the other lookups no country
		// is sent.
		url = String.format("%s?type=%s&brand=%s", WebAPIUrl.URL_MODEL_API, typeId, brandId);
		localPath = IRXMLManage.RemotItemLocalPath(url);
		url = WebAPIUrl.getURL(url, true);
		fatchNew = "NO";
		if (getNew) fatchNew = "YES";
		AsyncTask<?, ?, ?> t = task.execute(new String[]{url, localPath, fatchNew});
		if (t == null)
			IRKit.setError(10, ""); 
		return t;
	}
	
	public static AsyncTask<?, ?, ?> getKeyName(String pluginType, String country, boolean getNew, IWebAPICallBack userIf)
	{
		if (userIf == null)
		{
			// userIf can't be null
			IRKit.setError(15, "userIf can't be null");
			return null;
		}
		
		if (country == null)
		{
			country = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
		}
		
		// The anonymous task can only capture final locals, so the arguments are copied into
		// finals first.
		final String lang = country;
		final boolean getN = getNew;
		final String type = pluginType;
		
		// This task runs doWhat instead of a single download; doWhat delegates to
		// BomWebAPIS.getKeyName and forwards the progress reporter.
		WebDownLoadTaskWarp	task = new WebDownLoadTaskWarp(userIf)
		{
			@Override
			CreateResultWeb doWhat(IWebAPIProgress progress)
			{
				KeyName[] keys = BomWebAPIS.getKeyName(type, lang, getN, progress);
				if (keys != null)
				{
					return new CreateResultWeb(keys);
				}
				
				// On a null result the error code is read from IRKit.getErrorCode, so it reflects
				// whatever that call last recorded.
				return new CreateResultWeb(IRKit.getErrorCode());
			}
		};
		// The single empty parameter is not read by doWhat; all request work happens inside
		// BomWebAPIS.getKeyName.
		AsyncTask<?, ?, ?> t = task.execute(new String[]{""});
		if (t == null)
			IRKit.setError(10, ""); 
		return t;
	}
	
	/*****************************
	 * VOICE SEARCH
	 *****************************/
	public static AsyncTask<?, ?, ?> voiceSearch(String command, String country, IWebAPICallBack userIf)
	{
		if (userIf == null)
		{
			// userIf can't be null
			IRKit.setError(15, "userIf can't be null");
			return null;
		}
		
		if (country == null)
		{
			country = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
		}
		WebDownLoadTask	task = new WebDownLoadTask(userIf)
		{
			@Override
			CreateResultWeb afterDownLoad(JSONObject json)
			{
				try {
					JSONObject jsonData = json.getJSONObject("data");
					TypeItem t = null;
					
					// a boolean value means "no match"; an object is parsed in the catch block
					try {
						// getBoolean succeeds only for a boolean value, leaving t null; otherwise
						// the catch parses an object, and if "type" is absent that parse throws
						// too and the outer catch returns code 8.
						jsonData.getBoolean("type");
					} catch (JSONException e) {
						JSONObject typeJson = jsonData.getJSONObject("type");
						t = new TypeItem(typeJson.getString("md_type_id"),
								typeJson.getString("md_name"),
								typeJson.getString("md_name_en"));
					}
					
					BrandItemEx	b = null;
					try {
						jsonData.getBoolean("brand");
					} catch (JSONException e) {
						JSONObject brandJson = jsonData.getJSONObject("brand");
						b = new BrandItemEx(brandJson.getString("make_id"),
								brandJson.getString("make_name"),
								brandJson.getString("make_name_en"),
								brandJson.getString("make_type_id"));
					}
					
					KeyItem	k = null;
					try {
						jsonData.getBoolean("button");
					} catch (JSONException e) {
						JSONObject keyJson = jsonData.getJSONObject("button");
						k = new KeyItem(keyJson.getString("button_key"),
								keyJson.getString("button_name"),
								keyJson.getString("button_name_en"));
					}
								
					// Any of t, b and k may be null here, one for each part the response marked
					// with a boolean.
					return new CreateResultWeb(new VoiceSearchResultItem(t, b, k));
				} catch (JSONException e) {
					e.printStackTrace();
					return new CreateResultWeb(8);
				}
			}
		};
		String url = null, localPath = null, fatchNew = null;
		url = String.format("%s?skey=%s&lang=%s", WebAPIUrl.URL_V_SEARCH_API, Uri.encode(command), country);
		localPath = IRXMLManage.BrandItemLocalPath(url);
		url = WebAPIUrl.getURL(url, true);
		// The refetch flag is always "YES", so voice search never takes a getNew choice from the
		// caller.
		AsyncTask<?, ?, ?> t = task.execute(new String[]{url, localPath, "YES"});
		if (t == null)
			IRKit.setError(10, ""); 
		return t;
	}
	
	/**
	 * Runs on the calling thread, here doInBackground, and returns a map from remote type to key
	 * names. Results: the fetch error when nonzero, 12 if the file is missing, 8 for unreadable or
	 * malformed JSON, 9 when status is false, 500 on a close failure.
	 */
	static CreateResultWeb getSmartPickerKeyList(boolean getNew, AsyncTask<?, ?, ?> task) throws MalformedURLException
	{
		String url = null, localPath = null, fatchNew = null;
		
		url = WebAPIUrl.URL_KEY_LIST;
		
		localPath = IRXMLManage.KeyListLocalPath(url);
		url = WebAPIUrl.getURL(url, true);
		URL getUrl = new URL(url);
		FileFatchResult				result = IRXMLManage.fatchDataFromServer(getUrl, localPath, getNew, task);
		// A nonzero fetch error returns before any file is opened.
		if (result.error != 0) return new CreateResultWeb(result.error);
		FileInputStream	in = null;
		File file = new File(result.path);
		try {
			in = new FileInputStream(file);
			String str = Utils.inputStreamToString(in);
			try{
				// The stream is closed as soon as its text is read and set to null so the finally
				// block does not close it again.
				if (in != null){
					in.close();
					in = null;
				}
			}catch(IOException e){
				e.printStackTrace();
				return new CreateResultWeb(500);
			}

			if (str == null) return new CreateResultWeb(8);
			boolean bOK = false;
			JSONObject jsonObj;
			try {
				
				jsonObj = new JSONObject(str);
				bOK = jsonObj.getBoolean("status");
				if (bOK == false) {
					// A response with status false is deleted so it does not remain at that path.
					file.delete();
					return new CreateResultWeb(9); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
				file.delete();
				return new CreateResultWeb(8); 
			}

			// Example: data [{"type":"1","button_key":["power","vol_up"]}] maps "1" to
			// {"power","vol_up"}; a repeated type replaces the earlier entry.
			HashMap<String, String[]>	keyList = new HashMap<String, String[]>();
			try {
				JSONArray	jsonDataArray = jsonObj.getJSONArray("data");
				for (int i=0; i<jsonDataArray.length(); i++)
				{
					JSONObject jsonOneType = jsonDataArray.getJSONObject(i);
					String remoteType = jsonOneType.getString("type");
					JSONArray jsonKeyArray = jsonOneType.getJSONArray("button_key");
					String[] keys = new String[jsonKeyArray.length()];
					for (int j=0; j<jsonKeyArray.length(); j++)
					{
						// optString returns a value's text and does not throw, so only the outer
						// structure can fail parsing here.
						keys[j] = jsonKeyArray.optString(j);
					}
					keyList.put(remoteType, keys);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				file.delete();
				return new CreateResultWeb(8); 
			}
			return new CreateResultWeb(keyList);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new CreateResultWeb(12);
		}finally{
			try{
				if (in != null){
					in.close();
					in = null;
				}
			}catch(IOException e){
				e.printStackTrace();
				return new CreateResultWeb(500);
			}
		}
	}
	
	public static AsyncTask<?, ?, ?> getSmartPickerKeyListByType(String type, boolean getNew, IWebAPICallBack userIf)
	{
		if (userIf == null)
		{
			// userIf can't be null
			IRKit.setError(15, "userIf can't be null");
			return null;
		}
		
		// A local class, so its callback and refetch flag come in through the constructor rather
		// than from the enclosing arguments.
		class GetSmartPickerKeyList extends AsyncTask<String, Integer, CreateResultWeb>
		{
			private IWebAPICallBack		_userIf = null;
			private boolean _getNew = false;
			GetSmartPickerKeyList(IWebAPICallBack userIf, boolean getNew)
			{
				_userIf = userIf;
				_getNew = getNew;
			}
			
			/**
			 * callback onPreExecute Method
			 */
			@Override
			protected void onPreExecute()
			{
				_userIf.onPreExecute();
			}
			
			/**
			 * @param	params[0] - type string
			 */
			@Override
			protected CreateResultWeb doInBackground(String... params)
			{
				String typeId = params[0];
				// The shared map is loaded on first use and reloaded only when getNew is true;
				// otherwise every type lookup reuses it.
				if (Global._smartPickerAllTypeKeys == null || _getNew == true)
				{
					try {
						CreateResultWeb r =  getSmartPickerKeyList(_getNew, this);
						if (r.error != 0) return r;
						// Only a zero-error result reaches here, so obj is the key map built by
						// getSmartPickerKeyList.
						Global._smartPickerAllTypeKeys = (HashMap<String, String[]>) r.obj;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return new CreateResultWeb(500);
					}
				}
				
				String[] keys = Global._smartPickerAllTypeKeys.get(typeId);
				// An unknown type yields an empty array with error 0, not a failure.
				if (keys != null) return new CreateResultWeb(keys);
				else
					return new CreateResultWeb(new String[] {});
			}

			/**
			 * @param	result CreateResultWeb
			 */
			@Override
			protected void onPostExecute(CreateResultWeb result)
			{
				// onPostExecute runs on the main thread, so the callback receives the object and
				// error code there.
				_userIf.onPostExecute(result.obj, result.error);
			}
			
			/**
			 * @param	values values[0] - progress
			 */
			@Override
			protected void	onProgressUpdate(Integer... values)
			{
				_userIf.onProgressUpdate(values);
			}
		}
		GetSmartPickerKeyList task = new GetSmartPickerKeyList(userIf, getNew);
		AsyncTask<?, ?, ?> t = task.execute(new String[] {type});
		if (t == null)
			IRKit.setError(10, ""); 
		return t;
	}
	
	/*****************************
	 * Get remote by key(s)
	 *****************************/
	private static String getSearchKeyJsonString(String[] formatList)
	{
		// Example: formats {"A","B"} give {"api_key":"…","type":"2","format1":"A","format2":"B"},
		// with the key from IRKit.getAPIKey and the comma added only between formats.
		String s = "{";
		s += String.format("\"api_key\":\"%s\",", IRKit.getAPIKey());
		s += "\"type\":\"2\",";
		for (int i=0; i<formatList.length; i++)
		{
			s += String.format("\"format%d\":\"%s\"", (i+1), formatList[i]);
			if (i < formatList.length - 1)
			{
				s += ",";
			}
		}
		s += "}";
		return s;
	}
	
	/**
	 * Each match becomes one object with codes in upper-case hex, e.g. customCode 8415 becomes
	 * "0x20DF" and keyCode 16 becomes "0x10".
	 */
	private static String getSearchKeyJsonString(List<BIRReader.ReaderMatchResult> keyInfoList)
	{
		String s = "{";
		s += String.format("\"api_key\":\"%s\",", IRKit.getAPIKey());
		s += "\"search_data\":[";
		for (BIRReader.ReaderMatchResult keyInfo : keyInfoList)
		{
			s += "{";
			s += String.format("\"irformat\":\"%s\",", keyInfo.formatId);
			s += String.format("\"customer_code\":\"0x%X\",", keyInfo.customCode);
			s += String.format("\"button_key_code\":\"0x%X\"", keyInfo.keyCode);
			s += "},";
		}
		// Only strips the comma after the last object; with an empty list the text ends in "[" and
		// is left as is.
		if (s.endsWith(","))
		{
			s = s.substring(0, s.length()-1);
		}
		s += "]";
		s += "}";
		return s;
	}
	
	/**
	 * Posts the body on a background thread and collects matches; absent fields become "". Success
	 * is reported only when status is true and at least one remote came back, otherwise
	 * NoValidMatch, including after any exception.
	 */
	private static void RetrieveFormatMatchResponse(final String requestUrl, final String postString, final BIRReader.BIRReaderRemoteMatchCallback callback)
	{
		AsyncTask<String, Integer, Boolean> cloudTask = new AsyncTask<String, Integer, Boolean>()
		{
			ArrayList<BIRReader.RemoteMatchResult> matchedRemoteList = new ArrayList<BIRReader.RemoteMatchResult>();	
			@Override
			protected Boolean doInBackground(String... params)
			{
				JSONObject jsonObj = null;
				try {
					jsonObj = WebUtils.retrieveJsonPost(requestUrl, postString, WebUtils.ContentType.JSON_UTF8);
					// A response without a status field counts as a failure.
					if (!jsonObj.has("status")) {
						return false;
					}
					
					if (!jsonObj.getBoolean("status")) {
						return false;
					}
					
					if (jsonObj.has("data")) {
						JSONArray jsonDataArray = jsonObj.getJSONArray("data");
						
						for (int i=0; i<jsonDataArray.length(); i++)
						{
							JSONObject jsonRemoteInfo = jsonDataArray.getJSONObject(i);
							String typeId = "", brandId = "", remoteId = "", model = "";
							
							if (jsonRemoteInfo.has("remote_type_id"))
								typeId = jsonRemoteInfo.getString("remote_type_id");
							if (jsonRemoteInfo.has("remote_make_id"))
								brandId = jsonRemoteInfo.getString("remote_make_id");
							if (jsonRemoteInfo.has("remote_id"))
								remoteId = jsonRemoteInfo.getString("remote_id");
							if (jsonRemoteInfo.has("remote_name"))
								model = jsonRemoteInfo.getString("remote_name");
							
							matchedRemoteList.add(new BIRReader.RemoteMatchResult(typeId, brandId, model));
						}// for
					}//if
				}catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{
				// With a null callback the outcome is dropped without notice.
				if (callback != null)
				{
					if (result && matchedRemoteList.size() > 0)
					{
						callback.onRemoteMatchSucceeded(matchedRemoteList);
					} else {
						callback.onRemoteMatchFailed(BIRReader.CloudMatchErrorCode.NoValidMatch);
					}
				}
			}
		};
		
		// No parameters are needed because the URL and body are captured from the enclosing
		// method.
		cloudTask.execute(new String[0]);
	}
	
	/**
	 * Returns true once the request is started, not when a match is found; null or empty input
	 * sets error 15, returns false and never invokes the callback.
	 */
	public static Boolean getRemoteByKeys(List<BIRReader.ReaderMatchResult> keyInfoList, BIRReader.BIRReaderRemoteMatchCallback callback)
	{
		if (keyInfoList == null || keyInfoList.size() == 0)
		{
			IRKit.setError(15, "null or empty list");
			return false;
		}
		String postString = getSearchKeyJsonString(keyInfoList);
		String requestUrl = WebAPIUrl.getURL(WebAPIUrl.URL_GET_MATCH_REMOTE_API, false);
		
		RetrieveFormatMatchResponse(requestUrl, postString, callback);
		return true;
	}
	
	/**
	 * Posts the format body to URL_GET_MATCH_AC_REMOTE_API; results come back through the same
	 * callback path as the other overload.
	 */
	public static Boolean getRemoteByKeys(String[] formatList, BIRReader.BIRReaderRemoteMatchCallback callback)
	{
		if (formatList == null || formatList.length == 0)
		{
			IRKit.setError(15, "null or empty list");
			return false;
		}
		String postString = getSearchKeyJsonString(formatList);
		String requestUrl = WebAPIUrl.getURL(WebAPIUrl.URL_GET_MATCH_AC_REMOTE_API, false);
		
		RetrieveFormatMatchResponse(requestUrl, postString, callback);
		return true;
	}
	
}
