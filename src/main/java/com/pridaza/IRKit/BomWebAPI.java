/*
 * Wraps a web API for an IR remote catalog: version checks, device types, brands, remote models,
 * key names, voice search, per-type smart picker key lists and remote matching from captured IR
 * codes. Most public methods follow one path: reject a null callback with error 15, default the
 * language from the device country, build a query URL, derive a local cache path, pass it through
 * WebAPIUrl.getURL, then start a task with {url, localPath, flag}, where the flag "YES" or "NO"
 * carries getNew. Parsing runs in each task's afterDownLoad and yields a CreateResultWeb holding
 * either the items or an error code, 8 for bad JSON. Shared state is the createdTime.json file in
 * the cache directory, used by checkVersion, and Global._smartPickerAllTypeKeys, filled by the
 * smart picker task. The matching calls instead POST a hand-built JSON body and report through a
 * BIRReader callback.
 */
package com.pridaza.IRKit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pridaza.tools.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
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
 * Static helpers only, visible inside this package; every request method returns at once and
 * delivers its result later through a callback.
 */
class BomWebAPI {
	
	private static final String tag = "BomWebAPI";	
	
	/**
	 * Asks the server whether data of the given type changed since the time cached for it. On new
	 * data it stores the server's update_time and rewrites the cache file. The callback receives a
	 * VersionItem holding the new_data text and that time, or null when nothing is new. Returns
	 * null without starting a task when the callback is null or the cache file cannot be read.
	 */
	public static AsyncTask<?, ?, ?> checkVersion( int type, final String brandId, final String remoteId, IWebAPICallBack Interface )
	{
		// Holds one timestamp per type at index type - 1; the download callback captures it and
		// later replaces one slot.
		final ArrayList<String> list = new ArrayList<String>();
		Context context = Global._context;
		File checkCache = context.getCacheDir();

		// last update time of each type, cached locally
		final File checktime = new File(checkCache, "createdTime.json");

		if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}
		
		try 
		{
			// Seeds the cache with types 1 to 7, each at the epoch time, so the first check
			// against the server treats every type as stale. Each pass rewrites the whole file
			// with the array built so far, so it ends up holding all seven entries.
			if(!checktime.exists())
			{
				int i;
				checktime.createNewFile();
				JSONArray jsonarray = new JSONArray();
				
			    for(i=1;i<8;i++)
			    {
			    	JSONObject jsondata = new JSONObject();
					jsondata.put( "type", i );
					jsondata.put( "createdtime", "1970-01-01 00:00:00" );
					jsonarray.put(jsondata);
										
					FileWriter file = new FileWriter(checktime , false);
					BufferedWriter bw = new BufferedWriter(file);
					bw.write( String.valueOf(jsonarray) );
					bw.newLine();				    		    
					bw.close();	
			    }
			}

			String returnString="";			
			FileInputStream fin = new FileInputStream(checktime);			
			// The buffer is sized to the local file's length, so one read fills it and the next
			// returns -1, which ends the loop.
			byte[] buffer = new byte[fin.available()];

		    while (fin.read(buffer) > 0);
		    fin.close();
		    returnString = new String(buffer);
						
			JSONArray jsonResponse = new JSONArray(returnString);
			
			// Entries are read in file order, and the seed and the rewrite both write type i + 1
			// at position i, which keeps index type - 1 valid.
			for (int i = 0; i < jsonResponse.length(); i++) {
				JSONObject jsonObject = jsonResponse.getJSONObject(i);				
				list.add(jsonObject.getString("createdtime"));				
	        }
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// An unreadable cache is dropped so the next check seeds it again; this one fails.
			checktime.delete();
			IRKit.setError( 1000, "version cache unreadable" );
			return null;
		}
		

        WebDownLoadTask task = new WebDownLoadTask( Interface ) {
        	@Override
        	CreateResultWeb afterDownLoad( JSONObject json )
			{ 
				try {
					JSONObject jsoncheckversion = json.getJSONObject( "data" );
					String getnew = jsoncheckversion.getString("new_data");
					String updatetime;
					// The same new_data field is also read as text above and handed to VersionItem
					// unchanged.
					if ( jsoncheckversion.getBoolean( "new_data" ) == true )
					{
						updatetime = jsoncheckversion.getString( "update_time" );				
						// For example, type 3 replaces slot 2; the other six times are written
						// back as they were, so the file keeps one entry per type.
						list.set( type - 1, updatetime );
						
						// Has no effect when the file already exists; FileWriter with append false
						// then truncates it.
						checktime.createNewFile();
						JSONArray jsonarray = new JSONArray();
																	        
						for( int i = 0; i < list.size(); i++ )
						{  
					    	JSONObject jsondata = new JSONObject();
							jsondata.put( "type", i + 1 );
							jsondata.put( "createdtime", list.get( i ) );
							jsonarray.put( jsondata );
						}
												
						FileWriter file = new FileWriter( checktime, false );
						BufferedWriter bw = new BufferedWriter( file );
						bw.write( String.valueOf( jsonarray ) );
						bw.newLine();				    		    
						bw.close();	
					}
					else
						updatetime=null;

					VersionItem version = new VersionItem( getnew, updatetime);
					return new CreateResultWeb( version );
				} catch( JSONException e ) {
					e.printStackTrace();
					return new CreateResultWeb( 8 );
				}	
				catch (IOException e) {				
					e.printStackTrace();
					return new CreateResultWeb( 1000 );
				}
			} 
		};
		// Throws IndexOutOfBounds when type is outside 1..7; the list index is type - 1.
		String updatetime = list.get( type - 1 );
		
		String url = null;
		// brandId wins over remoteId; with neither, only the type and time are sent. Uri.encode
		// escapes the space and colons, so "1970-01-01 00:00:00" can go in a query value.
		if ( brandId != null ) 
			url = String.format( "%s?type=%d&update_time=%s&brand_id=%s", WebAPIUrl.URL_VERSION_CHECK_API, 
				type, Uri.encode( updatetime ), brandId );
		else if ( remoteId != null ) 
			url = String.format( "%s?type=%d&update_time=%s&remote_id=%s", WebAPIUrl.URL_VERSION_CHECK_API, 
				type, Uri.encode( updatetime ), remoteId );
		else 
			url = String.format( "%s?type=%d&update_time=%s", WebAPIUrl.URL_VERSION_CHECK_API, 
				type, Uri.encode( updatetime ) );
		
		// This local hides the class constant; version checks always ask for fresh data.
		String tag = "YES";
		url = WebAPIUrl.getURL( url, true );
		// Here the cache path comes from the URL after getURL has rewritten it.
		String localPath = IRXMLManage.CheckVersionLocalPath( url );
				
		// Error 10 is recorded when execute hands back null.
		AsyncTask<?, ?, ?> t = task.execute( new String[] { url, localPath, tag } );
		if ( t == null ) 
			IRKit.setError( 10, "" );
		
		return t;
	}

	/**
	 * Requests the list of device types for a language through WebTypeItemGet, which does its own
	 * parsing.
	 */
	public static AsyncTask<?, ?, ?> getTypeList( String language, boolean getNew, IWebAPICallBack Interface )
	{	
		if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}
		
		if ( language == null ) {
			// The country code is lowercased with Locale.US so the result does not depend on the
			// device's own case rules, then passed to util.VerifyCountry.
			language = util.VerifyCountry( Locale.getDefault( ).getCountry( ).toLowerCase( Locale.US ) );
		}
		String url = String.format( "%s?&lang=%s", WebAPIUrl.URL_CATEGORY_API, language );
		// The cache path is taken from the query before getURL rewrites the URL, unlike
		// checkVersion.
		String localPath = IRXMLManage.TypeItemLocalPath( url );
		url = WebAPIUrl.getURL( url, true );
		
		
		WebTypeItemGet task = new WebTypeItemGet( Interface );
		
		String tag = "NO";
		if ( getNew ) tag = "YES";
		
		AsyncTask<?, ?, ?> t = task.execute( new String[] { url, localPath, tag } ); 
		
		if ( t == null ) 
			IRKit.setError( 10, "" );
		
		return t;
	}
	
	/**
	 * Fetches one page of brands for a type, starting at start and holding up to number entries,
	 * with weighting=1 added to the query.
	 */
	public static AsyncTask<?, ?, ?> getTopBrandList( final String typeId, int start, int number, String language, 
		boolean getNew, IWebAPICallBack Interface )
	{
		if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}
		
		if ( language == null ) {
			language = util.VerifyCountry( Locale.getDefault( ).getCountry( ).toLowerCase( Locale.US ) );
		}
		
		WebDownLoadTask task = new WebDownLoadTask( Interface ) {
			@Override
			CreateResultWeb afterDownLoad( JSONObject json ) {
				try {
					JSONArray jsonCategoryArray = json.getJSONArray( "data" );
					// An empty data array gives a zero-length array rather than an error; a
					// missing key in any entry drops the whole page with error 8.
					BrandItem items[] = new BrandItem[jsonCategoryArray.length( )];
					for ( int i = 0; i < jsonCategoryArray.length( ); i++ ) {
						JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject( i );
						items[i] = new BrandItem(
							jsonCategoryObj.getString( "BRAND_ID" ), 
							jsonCategoryObj.getString( "BRAND" ),
							jsonCategoryObj.getString( "BRAND_EN" ) );
					}
					return new CreateResultWeb( items );
				} catch( JSONException e ) {
					e.printStackTrace( );
					return new CreateResultWeb( 8 );
				}	
			}
		};
		String url = null;
		url = String.format( "%s?type=%s&s=%d&num=%d&lang=%s&weighting=1", WebAPIUrl.URL_BRAND_API, typeId, start, number, language );
		String localPath = IRXMLManage.BrandItemLocalPath( url );
		url = WebAPIUrl.getURL( url, true );
		
		String tag = "NO";
		if ( getNew ) tag = "YES";
		
		AsyncTask<?, ?, ?> t = task.execute( new String[] { url, localPath, tag } ); 
		
		if ( t == null ) 
			IRKit.setError( 10, "" );
		
		return t;
	}
	
	/**
	 * Same paging and parsing as getTopBrandList without the weighting flag; a non-null brandName
	 * adds an encoded brand filter.
	 */
	public static AsyncTask<?, ?, ?> getBrandList( String typeId, int start, int number, String language, 
		String brandName, boolean getNew, IWebAPICallBack Interface )
	{
		
		if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}
		
		if ( language == null ) {
			language = util.VerifyCountry( Locale.getDefault( ).getCountry( ).toLowerCase( Locale.US ) );
		}
		
		WebDownLoadTask task = new WebDownLoadTask( Interface ) {
			@Override
			CreateResultWeb afterDownLoad( JSONObject json ) {
				
				try {
					JSONArray jsonCategoryArray = json.getJSONArray( "data" );
					BrandItem items[] = new BrandItem[jsonCategoryArray.length( )];
					for ( int i = 0; i < jsonCategoryArray.length( ); i++ ) {
						JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject( i );
						items[i] = new BrandItem(
							jsonCategoryObj.getString( "BRAND_ID" ), 
							jsonCategoryObj.getString( "BRAND" ),
							jsonCategoryObj.getString( "BRAND_EN" ) );
					}
					return new CreateResultWeb( items );
				} catch( JSONException e ) {
					e.printStackTrace( );
					return new CreateResultWeb( 8 );
				}	
			}
		};
		String url = null;
		if ( brandName != null ) 
			url = String.format( "%s?type=%s&s=%d&num=%d&lang=%s&brand=%s", WebAPIUrl.URL_BRAND_API, 
				typeId, start, number, language, Uri.encode( brandName ) );
		else 
			url = String.format( "%s?type=%s&s=%d&num=%d&lang=%s", WebAPIUrl.URL_BRAND_API, 
				typeId, start, number, language );

		// The path comes from the full query, so each page, language and filter has its own cache
		// path.
		String localPath = IRXMLManage.BrandItemLocalPath( url );
		url = WebAPIUrl.getURL( url, true );
		
		String tag = "NO";
		if ( getNew ) tag = "YES";
		
		AsyncTask<?, ?, ?> t = task.execute( new String[] { url, localPath, tag } ); 
		
		if ( t == null ) 
			IRKit.setError( 10, "" );
		
		return t;
	}

	/**
	 * Lists remote models for a type and brand. No language is sent, and the ids go into the URL
	 * without encoding.
	 */
	public static AsyncTask<?, ?, ?> getRemoteModelList( String typeId, String brandId, boolean getNew, IWebAPICallBack Interface )
	{
		if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}
		
		WebDownLoadTask task = new WebDownLoadTask( Interface ) {
			@Override
			CreateResultWeb afterDownLoad( JSONObject json ) {
				try {
					JSONArray jsonCategoryArray = json.getJSONArray( "data" );
					ModelItem items[] = new ModelItem[jsonCategoryArray.length( )];
					for ( int i = 0; i < jsonCategoryArray.length( ); i++ ) {
						JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject( i );
						// Each model is built from MODEL, MACHINE_MODEL, CONUTRY and RELEASE_TIME;
						// any missing key fails the whole list with error 8.
						items[i] = new ModelItem(
							jsonCategoryObj.getString( "MODEL" ), 
							jsonCategoryObj.getString( "MACHINE_MODEL" ),
							jsonCategoryObj.getString( "CONUTRY" ),
							jsonCategoryObj.getString( "RELEASE_TIME" ) );
					}
					return new CreateResultWeb( items );
				} catch( JSONException e ) {
					e.printStackTrace( );
					return new CreateResultWeb( 8 );
				}	
			}
		};
		
		String url = String.format( "%s?type=%s&brand=%s", WebAPIUrl.URL_MODEL_API, typeId, brandId );
		String localPath = IRXMLManage.RemotItemLocalPath( url );
		url = WebAPIUrl.getURL( url, true );
		
		String tag = "NO";
		if ( getNew ) tag = "YES";
		
		AsyncTask<?, ?, ?> t = task.execute( new String[] { url, localPath, tag } ); 
		
		if ( t == null ) 
			IRKit.setError( 10, "" );
		
		return t;
	}
	
	/**
	 * Runs the synchronous BomWebAPIS.getKeyName inside a wrapper task instead of downloading
	 * directly, passing the task's progress interface along.
	 */
	public static AsyncTask<?, ?, ?> getKeyName( final String typeId, String language, final boolean getNew, IWebAPICallBack Interface )
	{
		
		if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}
		
		if ( language == null ) {
			language = util.VerifyCountry( Locale.getDefault( ).getCountry( ).toLowerCase( Locale.US ) );
		}
		// language is reassigned above, so it is copied into final locals that the anonymous class
		// can capture.
		final String lang = language;
		final boolean getN = getNew;
		final String type = typeId;
		WebDownLoadTaskWarp task = new WebDownLoadTaskWarp( Interface ) {
			@Override
			CreateResultWeb doWhat( IWebAPIProgress innif ) {
				KeyName[] keys = BomWebAPIS.getKeyName( type, lang, getN, innif );
				if ( keys != null ) {
					return new CreateResultWeb( keys );
				} else {
					// A null result is reported with whatever error code getKeyName left in IRKit.
					return new CreateResultWeb( IRKit.getErrorCode( ) );
				}
			}
		};
		// No URL is needed because doWhat does the fetch, so the parameter array is a single empty
		// string.
		AsyncTask<?, ?, ?> t = task.execute( new String[] { "" } ); 
		if ( t == null ) 
			IRKit.setError( 10, "" );
		
		return t;
	}
	
	/**
	 * Sends a spoken phrase to the search API and returns the type, brand and button it matched,
	 * each of which may be null.
	 */
	public static AsyncTask<?, ?, ?> voiceSearch( String voiceCommand, String language, IWebAPICallBack Interface )
	{
		if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}
		
		if ( language == null ) {
			language = util.VerifyCountry( Locale.getDefault( ).getCountry( ).toLowerCase( Locale.US ) );
		}
		
		WebDownLoadTask task = new WebDownLoadTask( Interface ) {
			@Override
			CreateResultWeb afterDownLoad( JSONObject json ) {
				try {
					JSONObject jsonData = json.getJSONObject( "data" );
					// each field is a boolean when nothing matched, otherwise an object
					TypeItem type = null;
					// getBoolean succeeds when the field is a boolean, which leaves the item null.
					// It throws for an object, and the catch parses it. If the field is absent,
					// getJSONObject in the catch throws as well and the outer handler returns
					// error 8.
					try {
						jsonData.getBoolean( "type" );
					} catch( JSONException e ) {
						JSONObject t = jsonData.getJSONObject( "type" );
						type = new TypeItem( 
							t.getString( "md_type_id" ), 
							t.getString( "md_name" ),
							t.getString( "md_name_en" ) );
					}
					
					BrandItemEx brand = null;
					try {
						jsonData.getBoolean( "brand" );
					} catch( JSONException e ) {
						JSONObject t = jsonData.getJSONObject( "brand" );
						brand = new BrandItemEx(
							t.getString( "make_id" ), 
							t.getString( "make_name" ),
							t.getString( "make_name_en" ),
							t.getString( "make_type_id" ) );
					}
					
					KeyItem key = null;
					try {
						jsonData.getBoolean( "button" );
					} catch( JSONException e ) {
						JSONObject t = jsonData.getJSONObject( "button" );
						key = new KeyItem(
							t.getString( "button_key" ), 
							t.getString( "button_name" ),
							t.getString( "button_name_en" ) );
					}					
					
					return new CreateResultWeb( new VoiceSearchResultItem( type, brand, key ) );
				} catch( JSONException e ) {
					e.printStackTrace( );
					return new CreateResultWeb( 8 );
				}	
			}
		};
		String url = null;
		url = String.format( "%s?skey=%s&lang=%s", WebAPIUrl.URL_V_SEARCH_API, 
			Uri.encode( voiceCommand ), language );
		
		// Search responses reuse the brand cache path scheme, keyed by the query text.
		String localPath = IRXMLManage.BrandItemLocalPath( url );
		url = WebAPIUrl.getURL( url, true );
		// Searches always ask for fresh data, whatever is cached.
		AsyncTask<?, ?, ?> t = task.execute( new String[] { url, localPath, "YES" } ); 
		if ( t == null ) 
			IRKit.setError( 10, "" );
		
		return t;
	}

	
    /**
     * Runs on the calling thread, in practice the task's doInBackground. It fetches the key list
     * file through IRXMLManage, passing getNew and the task, then parses it into a map from type
     * string to button keys. Errors: the fetch's own code, 12 when the file cannot be opened, 500
     * when closing fails, 9 when status is false, 8 for bad JSON.
     */
    static CreateResultWeb getSmartPickerKeyList( boolean getNew, AsyncTask<?, ?, ?> obj ) throws MalformedURLException 
    {
    	String url = null;
			url = WebAPIUrl.URL_KEY_LIST;
		String localPath = IRXMLManage.KeyListLocalPath( url );
		url = WebAPIUrl.getURL( url, true );
		URL getUrl = new URL( url );
		FileFatchResult r = IRXMLManage.fatchDataFromServer( getUrl, localPath, getNew, obj );
		if ( r.error != 0 ) {
			return new CreateResultWeb( r.error );
		}
		FileInputStream in = null;
		File fj = new File( r.path );
		String jsonString;
		try {
			in = new FileInputStream( fj );		    
		 	jsonString = Utils.inputStreamToString( in );		 	
		} catch (FileNotFoundException e) {
			e.printStackTrace( );
			return new CreateResultWeb( 12 );
		} finally {
			try {
				if ( in != null ) { 
					in.close( );
					in = null;
				}
			} catch ( IOException e ) {
				e.printStackTrace( );
				return new CreateResultWeb( 500 );
			}
		}
	 	boolean bOK = false;
    	JSONObject jsonObj;
    	try {
    		if ( jsonString == null ) return new CreateResultWeb( 8 );
    		jsonObj = new JSONObject( jsonString );			 
    		bOK = jsonObj.getBoolean( "status" );
    		if ( bOK == false ) {
    			// The cached file is deleted on a false status or a parse failure so a later call
    			// does not reuse it.
    			fj.delete( );
    			return new CreateResultWeb( 9 );
    		}        	
    	} catch( JSONException e ) {
    			e.printStackTrace( );
    			fj.delete( );
    			return new CreateResultWeb( 8 );
    	}
		HashMap< String, String[] > keyList = new HashMap< String, String[] >( );
		try {
			JSONArray jsonDataArray = jsonObj.getJSONArray( "data" );
			for ( int i = 0; i < jsonDataArray.length( ); i++ ) {
				JSONObject jsonOneType = jsonDataArray.getJSONObject( i );
				String remoteType = jsonOneType.getString( "type" );
				JSONArray jsonKeyArray = jsonOneType.getJSONArray( "button_key" );
				String[] keys = new String[ jsonKeyArray.length( ) ];
				for ( int j = 0 ; j < jsonKeyArray.length( ); j++ ) {
					// optString does not throw, so one odd entry does not abort the list.
					keys[j] = jsonKeyArray.optString( j );
				}
				keyList.put( remoteType, keys );
			}
			return new CreateResultWeb( keyList );
		} catch( JSONException e ) {
			e.printStackTrace( );
			fj.delete( );
			return new CreateResultWeb( 8 );
		}
    }
    
    
    /**
     * Answers from the process-wide Global cache of all types' keys and downloads the full list
     * only when that cache is empty or getNew is set. A type missing from the list gives an empty
     * array, not an error.
     */
    public static AsyncTask<?, ?, ?> getSmartPickerKeyListByType( final String typeId, final boolean getNew, final IWebAPICallBack Interface )
	{
        if ( Interface == null ) {
			IRKit.setError( 15, "userIf can't be null" );
			return null;
		}		
		class GetSmartPickerKeyList extends AsyncTask< String, Integer, CreateResultWeb > {	
			private IWebAPICallBack _userIf;
			private boolean _getNew;
			GetSmartPickerKeyList( IWebAPICallBack userIf, boolean getNewx ) {
				_userIf = userIf;
				_getNew = getNewx;
			}
			
			@Override
			protected void onPreExecute( )  {
				_userIf.onPreExecute( );
			}
			
		    @Override
		    protected CreateResultWeb doInBackground( String... params ) {
		    	String typeId = params[0];
		    	// The cache is shared by every call; a getNew call replaces it for all later
		    	// callers.
		    	if ( Global._smartPickerAllTypeKeys == null || _getNew ) {
		    		try {
		    			CreateResultWeb r = BomWebAPI.getSmartPickerKeyList( _getNew, this );
		    			if ( r.error != 0 ) {
		    				return r;
		    			}
		    			// r.obj is the HashMap built by getSmartPickerKeyList whenever error is 0,
		    			// so this unchecked cast holds.
		    			Global._smartPickerAllTypeKeys = ( HashMap< String, String[] > ) r.obj;
		    		} catch ( MalformedURLException e ) {
		    			e.printStackTrace( );
		    			return new CreateResultWeb( 500 );
		    		}
		    	}
		    	String[] keys = Global._smartPickerAllTypeKeys.get( typeId );
		    	if ( keys != null ) {
		    		return new CreateResultWeb( keys );
		    	} else {
		    		return new CreateResultWeb( new String[ 0 ] );
		    	}	  
		    }
  		  
		    @Override
		    protected void onPostExecute(  CreateResultWeb result ) {
		    	// AsyncTask runs this on the main thread, so the caller's callbacks run there too.
		    	_userIf.onPostExecute( result.obj, result.error );
		    }
		    
		    @Override
		    protected void onProgressUpdate( Integer... values ) {
		    	_userIf.onProgressUpdate( values );
		    }
		}

		GetSmartPickerKeyList task = new GetSmartPickerKeyList( Interface, getNew );
		AsyncTask<?, ?, ?> t = task.execute( new String[] { typeId } );		
		
		if ( t == null ) 
			IRKit.setError( 10, "" );
		return t;
	}
    
    /**
     * Posts the JSON body on a background thread and collects every remote in data. The callback
     * gets the list only when status is true and at least one remote came back; otherwise it gets
     * NoValidMatch. A null callback means no notification at all.
     */
    private static void RetrieveFormatMatchResponse(final String requestUrl, final String postString, final BIRReader.BIRReaderRemoteMatchCallback callback)
	{
		AsyncTask<String, Integer, Boolean> cloudTask = new AsyncTask<String, Integer, Boolean>( ) {
			// Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
			// writes visible to the main thread.
			ArrayList<BIRReader.RemoteMatchResult> matchedRemoteList= new ArrayList<BIRReader.RemoteMatchResult>();

			@Override
			protected Boolean doInBackground( String... params )
			{
				JSONObject jsonObj = null;
				try {
					jsonObj = WebUtils.retrieveJsonPost( requestUrl, postString, WebUtils.ContentType.JSON_UTF8 );
						
					// A missing or false status, or any exception including a network failure,
					// ends as failure.
					if ( !jsonObj.has( "status" ) ) {
						return false;
					}
					if ( !jsonObj.getBoolean( "status" ) ) {
						return false;
					}
					if ( jsonObj.has( "data" ) ) {
						JSONObject jsonRemoteInfo;
						JSONArray jsonDataArray = jsonObj.getJSONArray( "data" );
						for ( int i = 0; i < jsonDataArray.length( ); i++ ) {
							jsonRemoteInfo = jsonDataArray.getJSONObject( i );
							String typeId = "";
							String brandId = "";
							String remoteId = "";
							String remoteName = "";
							// Absent fields default to empty strings instead of failing the entry.
							if (jsonRemoteInfo.has( "remote_type_id" ))
								typeId = jsonRemoteInfo.getString( "remote_type_id" );
							if (jsonRemoteInfo.has( "remote_make_id" ))
								brandId = jsonRemoteInfo.getString( "remote_make_id" );
							if (jsonRemoteInfo.has( "remote_id" ))
								remoteId = jsonRemoteInfo.getString( "remote_id" );
							if (jsonRemoteInfo.has( "remote_name" ))
								remoteName = jsonRemoteInfo.getString( "remote_name" );
			
							matchedRemoteList.add( new BIRReader.RemoteMatchResult( typeId, brandId, remoteName ) );
						}
					}
				} catch( Exception e ) {
					e.printStackTrace( );
					return false;
				}

				return true;
			}

			@Override
			protected void onPostExecute( Boolean result )
			{
						if ( callback != null ) {
							if ( result && matchedRemoteList.size() > 0 ) {								
								callback.onRemoteMatchSucceeded( matchedRemoteList );
							} else {							
								callback.onRemoteMatchFailed( BIRReader.CloudMatchErrorCode.NoValidMatch );
							}
						}											
			}
		};
		
		cloudTask.execute( );
	}	

	/**
	 * Matches remotes from decoded key captures. Returns false with error 15 for a null or empty
	 * list; otherwise returns true once the request has started, and the outcome arrives through
	 * the callback.
	 */
	public static Boolean getRemoteByKeys(String lang, 
			String typeId, 
			String brandId, 
			String brandName, 
			List<BIRReader.ReaderMatchResult> keyInfoList, 
			BIRReader.BIRReaderRemoteMatchCallback callback)
	{
		if ( keyInfoList == null || keyInfoList.size() == 0 ) {
			IRKit.setError( 15, "null or empty list" );
			return false;
		}
		String postString = getSearchKeyJsonString(lang, typeId, brandId, brandName, keyInfoList);
		String requestUrl = WebAPIUrl.getURL( WebAPIUrl.URL_GET_MATCH_REMOTE_API, false);
		
		RetrieveFormatMatchResponse(requestUrl, postString, callback);
		
		return true;
	}

	/**
	 * Matches from IR format ids alone, posting to the AC match endpoint; the empty check
	 * guarantees the body has at least one format.
	 */
	public static Boolean getRemoteByKeys(String lang, 
			String typeId, 
			String brandId, 
			String brandName, 
			String[] formatList, 
			BIRReader.BIRReaderRemoteMatchCallback callback)
	{
		if ( formatList == null || formatList.length == 0 ) {
			IRKit.setError( 15, "null or empty list" );
			return false;
		}
		String postString = getSearchKeyJsonString(lang, typeId, brandId, brandName, formatList);
		String requestUrl = WebAPIUrl.getURL(WebAPIUrl.URL_GET_MATCH_AC_REMOTE_API, false);
		RetrieveFormatMatchResponse(requestUrl, postString, callback);
		
		return true;
	}
    


	/**
	 * Builds the request body by hand with type fixed to "2". Only brand_name is quoted through
	 * JSONObject.quote; the other values are inserted as given. The api_key entry always ends in a
	 * comma, so at least one format must follow. For example {"A","B"} adds
	 * "format1":"A","format2":"B".
	 */
	private static String getSearchKeyJsonString(
		String language, 
		String typeId, 
		String brandId, 
		String brand_Name, 
		String [] formatList) {
		
    	String s;
    	s = "{";
    	s += String.format( "\"api_key\":\"%s\",", IRKit.getAPIKey( ) );
    	s += "\"type\":\"2\",";
    	if ( language != null ) {
    		s += String.format( "\"lang\":\"%s\",", language );
    	}
    	if ( brandId != null ) {
    		s += String.format( "\"brand\":\"%s\",", brandId );
    	}
    	if ( brand_Name != null && !brand_Name.isEmpty() ) {
    		s += String.format( "\"brand_name\":%s,", JSONObject.quote( brand_Name ) );
    	}
    	
    	for( int i = 0; i < formatList.length; i++ ) {
    		s += String.format( "\"format%d\":\"%s\"", i + 1, formatList[i] );
    		if( i < formatList.length - 1 )
    			s += ",";
    	}
    	
    	s += "}";
    	return s;
    } 

    /**
     * Builds the key-match body: optional header fields, then search_data with one object per
     * capture. Codes are written as uppercase hex with a 0x prefix, for example keyCode 510
     * becomes "0x1FE".
     */
    private static String getSearchKeyJsonString( 
			String language, 
			String typeId, 
			String brandId, 
			String brand_Name, 
    		List<BIRReader.ReaderMatchResult> keyInfoList ) {
    	String s;
    	s = "{";
    	s += String.format( "\"api_key\":\"%s\",", IRKit.getAPIKey( ) );
    	if ( language != null ) {
    		s += String.format( "\"lang\":\"%s\",", language );
    	}
    	if ( typeId != null ) {
    		s += String.format( "\"type\":\"%s\",", typeId );
    	}
    	if ( brandId != null ) {
    		s += String.format( "\"brand\":\"%s\",", brandId );
    	}
    	if ( brand_Name != null && !brand_Name.isEmpty() ) {
    		s += String.format( "\"brand_name\":%s,", JSONObject.quote( brand_Name ) );
    	}    	
    	s += "\"search_data\":[";
       	for( BIRReader.ReaderMatchResult keyInfo : keyInfoList ) {
    		s += "{";
    		s += String.format( "\"irformat\":\"%s\",", keyInfo.formatId );
    		s += String.format( "\"customer_code\":\"0x%X\",", keyInfo.customCode );
    		s += String.format( "\"button_key_code\":\"0x%X\"", keyInfo.keyCode );
    		s += "},";
    	}
       	// Drops the comma after the last search_data object, so "{…},{…}," becomes "{…},{…}"
       	// before the array closes.
       	if ( s.endsWith( "," ) ) {
       		s = s.substring( 0, s.length( ) - 1 );
       	}
       	s += "]";
    	s += "}";
    	return s;
    } 
    
}
