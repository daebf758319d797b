package com.pridaza.IRKit;

import android.net.Uri;

import com.pridaza.tools.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BomWebAPIS provides access to the IR remote web API: the type list (TV/STB/DVD), the brand list of a type, the model
 * list, the key names, the voice search and the IR format data.
 *
 */
public class BomWebAPIS implements ConstValue, ConstValueInt {

    /**
     * getTypeList - Get all the type list of the IR Remote from server.
     *
     * @param language
     *            - ISO 3166-1 alpha-2 country code. If it's null then it will
     *            use the default country code of the device locale
     * @param getNew
     *            - Whether to force the fetching the new data from server. If
     *            it's false, if the data is already in the phone, it just reads
     *            the data from that file.
     * @param userIf
     *            - the callback interface of progress, if the progress
     *            interface reports cancelled, then the fetching will be stopped.
     * @return An array of TypeList, return null if some error is occurred
     */
    public static TypeItem[] getTypeList(String language, boolean getNew, IWebAPIProgress userIf) {
        // A null language falls back to the device locale's country, lowercased with Locale.US so
        // the result does not depend on the device's own case rules; the value is then passed
        // through util.VerifyCountry.
        if (language == null) {
            language = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }

        // The cache file path is derived from this URL before WebAPIUrl.getURL decorates it, so
        // the same query always maps to the same local file.
        final String url = String.format("%s?&lang=%s", WebAPIUrl.URL_CATEGORY_API, language);

        final String localPath = IRXMLManage.TypeItemLocalPath(url);

        String getUrl = WebAPIUrl.getURL(url, true);

        // -1 is posted as the limit before the fetch starts; no other method here posts a limit.
        if (userIf != null)
            userIf.postLimit(-1);

        // On success result.obj is the parsed top-level JSONObject whose "status" was true; any
        // non-zero error is copied to Global.
        CreateResultWeb result = fatchJsonData(getUrl, localPath, getNew, userIf);
        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;
            try {

                // A missing "data" array or a missing field in any entry makes the whole call fail
                // with error 8 rather than return a partial list.
                JSONArray jsonCategoryArray = json.getJSONArray("data");
                TypeItem[] items = new TypeItem[jsonCategoryArray.length()];

                for (int i = 0; i < jsonCategoryArray.length(); i++) {
                    JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(i);
                    items[i] =
                                    new TypeItem(jsonCategoryObj.getString("md_type_id"),
                                                    jsonCategoryObj.getString("md_name"), jsonCategoryObj.getString("md_name_en"));
                }

                return items;

            }
            catch (JSONException e) {
                Global.setError(8, null);
                return null;
            }

        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }

    /**
     * getTopBrandList - Get the weighted top brand items of the IR Remote from
     * server.
     *
     * @param typeId
     *            - The type id of the IR Remote
     * @param start
     *            - The start index of the brand list
     * @param number
     *            - The number of the brand items to get
     * @param language
     *            - ISO 3166-1 alpha-2 country code. If it's null then it will
     *            use the default country code of the device locale
     * @param getNew
     *            - Whether to force the fetching the new data from server. If
     *            it's false, if the data is already in the phone, it just reads
     *            the data from that file.
     * @param userIf
     *            - the callback interface of progress, if the progress
     *            interface reports cancelled, then the fetching will be stopped.
     * @return The array of the BrandItems. If some error occurs, it returns
     *         null.
     */
    public static BrandItem[] getTopBrandList(String typeId, int start, int number, String language, boolean getNew,
                    IWebAPIProgress userIf) {

        // A null language falls back to the device country, the same way as in getTypeList.
        if (language == null)
            language = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));

        String url;
        // weighting=1 is the only difference from the getBrandList query. Because the cache path
        // comes from this string, weighted and unweighted results for the same type, start and
        // count live in separate files.
        url = String.format("%s?type=%s&s=%d&num=%d&lang=%s&weighting=1", WebAPIUrl.URL_BRAND_API, typeId, start, number, language);

        // The path is taken from the undecorated query string, before getURL is applied.
        final String localPath = IRXMLManage.BrandItemLocalPath(url);

        url = WebAPIUrl.getURL(url, true);

        CreateResultWeb result = fatchJsonData(url, localPath, getNew, userIf);
        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;
            try {

                JSONArray jsonCategoryArray = json.getJSONArray("data");
                BrandItem[] items = new BrandItem[jsonCategoryArray.length()];

                for (int i = 0; i < jsonCategoryArray.length(); i++) {
                    JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(i);
                    items[i] =
                                    new BrandItem(jsonCategoryObj.getString("BRAND_ID"), jsonCategoryObj.getString("BRAND"),
                                                    jsonCategoryObj.getString("BRAND_EN"));
                }

                return items;

            }
            catch (JSONException e) {
                e.printStackTrace();
                Global.setError(8, null);
                return null;
            }

        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }

    /**
     * getBrandList - Get all the brand list of the IR Remote from server.
     *
     * @param typeId
     *            - The type id of the IR Remote
     * @param start
     *            - The start index of the brand list
     * @param number
     *            - The number of the brand items to get
     * @param language
     *            - ISO 3166-1 alpha-2 country code. If it's null then it will
     *            use the default country code of the device locale
     * @param brandName
     *            - The string to match the brand name, it can be null, if it's
     *            null then it doesn't match the brand name
     * @param getNew
     *            - Whether to force the fetching the new data from server. If
     *            it's false, if the data is already in the phone, it just reads
     *            the data from that file.
     * @param userIf
     *            - the callback interface of progress, if the progress
     *            interface reports cancelled, then the fetching will be stopped.
     * @return The array of the BrandItems. If some error occurs, it returns
     *         null.
     */
    public static BrandItem[] getBrandList(String typeId, int start, int number, String language, String brandName, boolean getNew,
                    IWebAPIProgress userIf) {
        if (language == null) {
            language = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }

        String url;
        // The brand filter is URI-encoded because it is free text; typeId and language go into the
        // query unencoded.
        if (brandName != null) {
            url = String.format("%s?type=%s&s=%d&num=%d&lang=%s&brand=%s", WebAPIUrl.URL_BRAND_API, typeId, start, number, language,
                            Uri.encode(brandName));
        }
        else {
            url = String.format("%s?type=%s&s=%d&num=%d&lang=%s", WebAPIUrl.URL_BRAND_API, typeId, start, number, language);
        }

        // Every parameter value, including the brand filter, is part of the URL the cache path is
        // made from, so each search caches to its own file.
        final String localPath = IRXMLManage.BrandItemLocalPath(url);

        
        url = WebAPIUrl.getURL(url, true);
        CreateResultWeb result = fatchJsonData(url, localPath, getNew, userIf);
        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;
            try {

                JSONArray jsonCategoryArray = json.getJSONArray("data");
                BrandItem[] items = new BrandItem[jsonCategoryArray.length()];

                for (int i = 0; i < jsonCategoryArray.length(); i++) {
                    JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(i);
                    items[i] =
                                    new BrandItem(jsonCategoryObj.getString("BRAND_ID"), jsonCategoryObj.getString("BRAND"),
                                                    jsonCategoryObj.getString("BRAND_EN"));
                }

                return items;

            }
            catch (JSONException e) {
                e.printStackTrace();
                Global.setError(8, null);
                return null;
            }

        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }

    /**
     * getRemoteModelList - Get all the model list of the IR Remote from server.
     *
     * @param typeId
     *            - The type id of the IR Remote
     * @param brandId
     *            - The brand id of the IR Remote
     * @param getNew
     *            - Whether to force the fetching the new data from server. If
     *            it's false, if the data is already in the phone, it just reads
     *            the data from that file.
     * @param userIf
     *            - the callback interface of progress, if the progress
     *            interface reports cancelled, then the fetching will be stopped.
     * @return The array of the ModelItem items. If some error occurs, it returns
     *         null.
     */
    public static ModelItem[] getRemoteModelList(String typeId, String brandId, boolean getNew, IWebAPIProgress userIf) {
        String url;
        // There is no language parameter here, so the cached model list is shared across locales.
        url = String.format("%s?type=%s&brand=%s", WebAPIUrl.URL_MODEL_API, typeId, brandId);

        // The cache path comes from RemotItemLocalPath, not BrandItemLocalPath.
        final String localPath = IRXMLManage.RemotItemLocalPath(url);

        url = WebAPIUrl.getURL(url, true);

        CreateResultWeb result = fatchJsonData(url, localPath, getNew, userIf);
        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;
            try {

                JSONArray jsonCategoryArray = json.getJSONArray("data");
                ModelItem[] items = new ModelItem[jsonCategoryArray.length()];

                for (int i = 0; i < jsonCategoryArray.length(); i++) {
                    JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(i);
                    // The JSON keys, including "CONUTRY", must match the server's field names
                    // exactly, or getString throws and the call returns null with error 8.
                    items[i] =
                                    new ModelItem(jsonCategoryObj.getString("MODEL"), jsonCategoryObj.getString("MACHINE_MODEL"),
                                                    jsonCategoryObj.getString("CONUTRY"), jsonCategoryObj.getString("RELEASE_TIME"));
                }

                return items;

            }
            catch (JSONException e) {
                e.printStackTrace();
                Global.setError(8, null);
                return null;
            }

        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }

    /**
     * getKeyName - get the key name list of the remote for a specific type
     *
     * @param typeId
     *            - The type id of the IR Remote, null for all types
     * @param language
     *            - ISO 3166-1 alpha-2 country code. If it's null then it will
     *            use the default country code of the device locale
     * @param getNew
     *            - Whether to force the fetching the new data from server. If
     *            it's false, if the data is already in the phone, it just reads
     *            the data from that file.
     * @param userIf
     *            - the callback interface of progress, if the progress
     *            interface reports cancelled, then the fetching will be stopped.
     * @return the array of the KeyName items. If some error occurs, it returns
     *         null.
     */
    public static KeyName[] getKeyName(String typeId, String language, boolean getNew, IWebAPIProgress userIf) {
        if (language == null) {
            language = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }

        String url;

        // A null typeId becomes an empty type= parameter, which asks for key names of all types.
        url = String.format("%s?type=%s&lang=%s", WebAPIUrl.URL_KEY_NAME_API, typeId == null ? "" : typeId, language);

        final String localPath = IRXMLManage.RemotItemLocalPath(url);
        
        url = WebAPIUrl.getURL(url, true);

        CreateResultWeb result = fatchJsonData(url, localPath, getNew, userIf);
        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;
            try {

                JSONArray jsonCategoryArray = json.getJSONArray("data");
                KeyName[] items = new KeyName[jsonCategoryArray.length()];

                for (int i = 0; i < jsonCategoryArray.length(); i++) {
                    JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(i);
                    items[i] =
                                    new KeyName(jsonCategoryObj.getString("button_type"), jsonCategoryObj.getString("button_key"),
                                                    jsonCategoryObj.getString("button_name"));
                }

                return items;

            }
            catch (JSONException e) {
                e.printStackTrace();
                Global.setError(8, null);
                return null;
            }

        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }

    /**
     * voiceSearch - search the remote and key by the voice
     *
     * @param voiceCommand
     *            - The voice command string to match the remote and key. The
     *            content of the voice string should support the categories and
     *            keyname.
     * @param language
     *            - ISO 3166-1 alpha-2 country code. If it's null then it will
     *            use the default country code of the device locale
     * @param userIf
     *            - the callback interface of progress, if the progress
     *            interface reports cancelled, then the fetching will be stopped.
     * @return The result of the Voice search result.
     */
    public static VoiceSearchResultItem voiceSearch(String voiceCommand, String language, IWebAPIProgress userIf) {
        if (language == null) {
            language = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }

        String url;
        // The voice command is URI-encoded. getNew is always true below, so a search is never
        // answered from a stale cached file.
        url = String.format("%s?skey=%s&lang=%s", WebAPIUrl.URL_V_SEARCH_API, Uri.encode(voiceCommand), language);

        final String localPath = IRXMLManage.BrandItemLocalPath(url);
        
        url = WebAPIUrl.getURL(url, true);

        CreateResultWeb result = fatchJsonData(url, localPath, true, userIf);
        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;
            try {

                JSONObject jsonData = json.getJSONObject("data");

                TypeItem type = null;
                BrandItemEx brand = null;
                KeyItem key = null;

                // A boolean value means no match; otherwise the entry is an object
                try {
                    jsonData.getBoolean("type");
                }
                catch (JSONException e) {
                    JSONObject t = jsonData.getJSONObject("type");
                    type = new TypeItem(t.getString("md_type_id"), t.getString("md_name"), t.getString("md_name_en"));
                }

                try {
                    jsonData.getBoolean("brand");
                }
                catch (JSONException e) {
                    JSONObject t = jsonData.getJSONObject("brand");
                    brand =
                                    new BrandItemEx(t.getString("make_id"), t.getString("make_name"), t.getString("make_name_en"),
                                                    t.getString("make_type_id"));
                }

                try {
                    jsonData.getBoolean("button");
                }
                catch (JSONException e) {
                    JSONObject t = jsonData.getJSONObject("button");
                    key = new KeyItem(t.getString("button_key"), t.getString("button_name"), t.getString("button_name_en"));
                }

                // Each of type, brand and key may be null independently when that part did not
                // match.
                VoiceSearchResultItem result_item = new VoiceSearchResultItem(type, brand, key);
                return result_item;

            }
            catch (JSONException e) {
                e.printStackTrace();
                Global.setError(8, null);
                return null;
            }

        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }

    /**
     * getSmartPickerKeyList - Get the key list of every remote type used by
     * the smart picker. The result is kept in memory after the first fetch.
     *
     * @param getNew
     *            - Whether to force the fetching the new data from server. If
     *            it's false, if the data is already in the phone, it just reads
     *            the data from that file.
     * @param userIf
     *            - the callback interface of progress, if the progress
     *            interface reports cancelled, then the fetching will be stopped.
     * @return The map from remote type to its keys. If some error occurs, it
     *         returns null.
     */
    public static HashMap<String, String[]> getSmartPickerKeyList(boolean getNew, IWebAPIProgress userIf) {
        // The parsed map is cached in memory in Global. A later call with getNew false returns
        // that cached map without touching the disk or the network.
        FileFatchResult result;

        if (getNew == false && Global._smartPickerAllTypeKeys != null) {
            return Global._smartPickerAllTypeKeys;
        }

        String url = WebAPIUrl.URL_KEY_LIST;

        URL getUrl;

        // The cache path is taken from the undecorated URL, the same as in the other methods.
        final String localPath = IRXMLManage.KeyListLocalPath(url);

        url = WebAPIUrl.getURL(url, true);
        try {
            getUrl = new URL(url);
        }
        catch (MalformedURLException e) {
            // Error 500 is used for a URL that cannot be parsed and for stream close failures.
            Global.setError(500, null);
            return null;
        }

        result = fatchDataFromServer(getUrl, localPath, getNew, userIf);
        if (result.error != 0) {
            Global.setError(result.error, null);
            return null;
        }

        String jsonString = null;
        // result.path equals localPath whenever error is 0.
        File localFile = new File(result.path);
        InputStream in = null;

        try {
            in = new java.io.FileInputStream(localFile);

            jsonString = Utils.inputStreamToString(in);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            Global.setError(12, null);
            return null;

        }
        finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            }
            catch (IOException e) {
                // If closing fails, the method returns null even though the content may already
                // have been read.
                e.printStackTrace();
                Global.setError(500, null);
                return null;
            }
        }

        JSONObject jsonObj;
        boolean bOK = false;
        try {
            if (jsonString != null) {
                jsonObj = new JSONObject(jsonString);
                bOK = jsonObj.getBoolean("status");
                if (bOK == false) {
                    // A response with status false, or one that cannot be parsed, is deleted from
                    // disk so the next call downloads it again.
                    localFile.delete();
                    Global.setError(9, null);
                }
                else {

                    HashMap<String, String[]> keyList = new HashMap<String, String[]>();

                    JSONArray jsonDataArray = jsonObj.getJSONArray("data");
                    for (int i = 0; i < jsonDataArray.length(); i++) {
                        JSONObject jsonOneType = jsonDataArray.getJSONObject(i);
                        String remoteType = jsonOneType.getString("type");
                        JSONArray jsonKeyArray = jsonOneType.getJSONArray("button_key");
                        String[] keys = new String[jsonKeyArray.length()];

                        for (int j = 0; j < jsonKeyArray.length(); j++) {
                            keys[j] = jsonKeyArray.optString(j);
                        }

                        keyList.put(remoteType, keys);
                    }

                    // The in-memory cache is only replaced after the whole response parses
                    // successfully.
                    Global._smartPickerAllTypeKeys = keyList;
                    return keyList;
                }
            }
            else {
                Global.setError(8, null);
                localFile.delete();
                return null;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            localFile.delete();
            Global.setError(8, null);
        }

        // Reached after a status-false response or a parse failure; the error has already been
        // set.
        return null;

    }

    /**
     * Returns the error code of the most recent failed call. It is shared global state, so it is
     * not tied to any one thread.
     */
    public static int getErrorCode() {
        return Global._lastError;
    }

    public static String getErrorMsg() {
        return Global._lastErrorMsg;
    }

    /**
     * Fetches the URL, or reuses the cached file, and parses it as JSON. Error codes: 500 for a
     * bad URL, 12 when the file cannot be read, 9 when status is false, 8 for a parse failure or
     * null content, and the fetch error otherwise.
     */
    protected static CreateResultWeb fatchJsonData(String url, String localPath, boolean getNew, IWebAPIProgress progress) {

        FileFatchResult result;
        try {

            URL getUrl = new URL(url);
            result = fatchDataFromServer(getUrl, localPath, getNew, progress);
            if (result.error != 0)
                return new CreateResultWeb(result.error);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return new CreateResultWeb(500);
        }
        String jsonString = null;
        InputStream in = null;
        try {
            in = new java.io.FileInputStream(new File(localPath));
            jsonString = Utils.inputStreamToString(in);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return new CreateResultWeb(12);

        }
        finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                return new CreateResultWeb(500);

            }
        }

        // bOK starts false so that every failure path below deletes the cache file in the finally
        // block.
        boolean bOK = false;
        try {

            if (jsonString != null) {
                JSONObject jsonObj = new JSONObject(jsonString);
                bOK = jsonObj.getBoolean("status");
                if (bOK == false)
                    return new CreateResultWeb(9);
                else
                    return new CreateResultWeb(jsonObj);
            }
            else {
                return new CreateResultWeb(8);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return new CreateResultWeb(8);
        }
        finally {
            // Drop the cached file unless it held a valid response
            if (!bOK) {
                File local = new File(localPath);
                local.delete();
            }
        }

    }

    /**
     * Downloads into localPath when alwaysFatch is true or the file does not exist; otherwise it
     * returns the existing file untouched. Error 6 means a non-200 response, 102 means cancelled,
     * and 12 means an I/O failure.
     */
    protected static FileFatchResult fatchDataFromServer(URL url, String localPath, boolean alwaysFatch, IWebAPIProgress progress) {
        FileFatchResult result = new FileFatchResult();
        File f = new File(localPath);
        // An existing file is trusted as is; its contents are only checked later by the caller's
        // JSON parse.
        if (alwaysFatch == true || !f.exists()) {

            OutputStream output = null;
            HttpURLConnection connection = null;

            boolean bDownloadOK = false;

            try {

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 returns before the output file is opened, so an
                // existing cached file is left in place.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    result.error = 6;
                    return result;
                }

                // Will get the data here

                InputStream input = connection.getInputStream();

                output = new FileOutputStream(localPath);

                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    if (progress != null) {
                        // Cancellation is checked once per 4096-byte chunk. When cancelled, the
                        // method returns 102, and the finally block deletes the partial file
                        // because bDownloadOK is still false.
                        if (progress.isCancelled()) {
                            input.close();
                            result.error = 102;
                            return result;
                        }
                        // Progress is reported as -1 because the total size is never read.
                        progress.postProgress(-1);
                    }
                    output.write(data, 0, count);
                }
                bDownloadOK = true;

            }
            catch (Exception e) {
                e.printStackTrace();
                result.error = 12;
                return result;
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }

                try {
                    if (output != null) {
                        output.close();
                        // A partial file is deleted only if output was opened; a failure before
                        // FileOutputStream was created leaves the old file untouched.
                        if (!bDownloadOK) {
                            f.delete();
                        }
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // A close failure may leave an incomplete file, so it is deleted and the
                    // download reported as failed.
                    result.error = 12;
                    bDownloadOK = false;
                    f.delete();
                }

            }

            if (bDownloadOK) {
                result.path = localPath;
                result.error = 0;
                return result;

            }
            else {
                result.error = 6;
                return result;
            }

        }
        else {
            result.path = localPath;
            result.error = 0;
            return result;
        }

    }

    public static String[] getAllTVFormatIDs(boolean getNew, IWebAPIProgress userIf) {
        boolean isAcType = false;
        return getAllFormatIDs(getNew, isAcType, userIf);

    }

    public static Map<String, String> getAllTVFormatContents(boolean getNew, IWebAPIProgress userIf) {
        boolean isAcType = false;
        return getAllFormatContents(getNew, isAcType, userIf);
    }

    public static String[] getAllACFormatIDs(boolean getNew, IWebAPIProgress userIf) {
        boolean isAcType = true;
        return getAllFormatIDs(getNew, isAcType, userIf);
    }

    public static Map<String, String> getAllACFormatContents(boolean getNew, IWebAPIProgress userIf) {
        boolean isAcType = true;
        return getAllFormatContents(getNew, isAcType, userIf);
    }

    private static String[] getAllFormatIDs(boolean getNew, boolean isAcType, IWebAPIProgress userIf) {
        // ac=1 asks for air conditioner formats and ac=0 for the others. Because the flag is part
        // of the cache path, the two kinds are cached separately.
        String jsonUrl = String.format("%s?ac=%d", WebAPIUrl.URL_FORMAT_API, isAcType ? 1 : 0);
        String url = jsonUrl;
        // Unlike the other methods, this derives the cache path from the decorated URL returned by
        // getURL.
        url = WebAPIUrl.getURL(url, true);

        final String localPath = IRXMLManage.RemotItemLocalPath(url);
        CreateResultWeb result = fatchJsonData(url, localPath, getNew, userIf);

        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;

            try {
                JSONArray jsonArray = json.getJSONArray("data");
                String[] items = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    items[i] = jsonArray.getString(i);
                }
                return items;
            }
            catch (JSONException e) {
                e.printStackTrace();
                Global.setError(8, null);
                return null;
            }
        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }

    private static Map<String, String> getAllFormatContents(boolean getNew, boolean isAcType, IWebAPIProgress userIf) {
        String jsonUrl = String.format("%s?ac=%d", WebAPIUrl.URL_GET_ALL_FORMAT_CONTENT, isAcType ? 1 : 0);
        String url = jsonUrl;
        url = WebAPIUrl.getURL(url, true);

        final String localPath = IRXMLManage.RemotItemLocalPath(url);
        CreateResultWeb result = fatchJsonData(url, localPath, getNew, userIf);

        if (result.error == 0) {
            JSONObject json = (JSONObject) result.obj;

            try {
                JSONArray jsonArray = json.getJSONArray("data");
                Map<String, String> formatMap = new HashMap<String, String>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    formatMap.put(((JSONObject) jsonArray.get(i)).getString("ir_format"),
                                    ((JSONObject) jsonArray.get(i)).getString("xmlcontent"));
                }

                return formatMap;
            }
            catch (JSONException e) {
                e.printStackTrace();
                Global.setError(8, null);
                return null;
            }
        }
        else {
            Global.setError(result.error, null);
            return null;
        }
    }
}
