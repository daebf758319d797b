/*
 * Fetches data files from the web API and caches them under a BXML folder in the app cache
 * directory, returning a FileFatchResult that carries the local path or an error code. Each public
 * fetch builds a cache file name by Base64-encoding its parameters and builds a request URL, then
 * goes through fatchDataFromServer_VS. That method takes the JSON-wrapped route when WEBAPI is 3
 * or more and the raw download otherwise. The JSON route downloads to a temporary ".j" file,
 * checks its status flag, Base64-decodes its data field and writes the bytes to the cache file.
 * Without force, an existing cache file is returned with no request, and createCacheDir must have
 * made the folder before any download can write to it.
 */
package com.pridaza.IRKit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.pridaza.tools.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class IRXMLManage implements ConstValueInt, ConstValue {

    private static final String tag = "IRXMLmanage";
    /**
     * The leading slash is harmless: File(parent, child) resolves the child under the parent,
     * giving <cache dir>/BXML.
     */
    private static final String xmlCachePath = "/BXML";

    /**
     * Selects the fetch format in fatchDataFromServer_VS; both branches of the static block below
     * replace this starting value.
     */
    private static int WEBAPI = 0x03;

    static {

        // Versions 3 and above are kept as reported, and anything lower becomes 2. For example, 4
        // stays 4 (JSON route) and 1 becomes 2 (raw route).
        if (WebAPIUrl.RemoteAPIVersion() >= 3) {
            WEBAPI = WebAPIUrl.RemoteAPIVersion();
        } else {
            WEBAPI = 0x02;
        }
    }

    /**
     * Returns true when the folder exists as a directory after the call, whether mkdirs just made
     * it or it was already there. A plain file at that path gives false. The fetch methods never
     * create the folder themselves, so without it their FileOutputStream throws and they return an
     * error code (or null from saveCodedFormatXmlToFile).
     */
    static boolean createCacheDir() {
        File xmlroot = rootCachePath();

        Log.i(tag, xmlroot.getPath());

        if (!xmlroot.exists()) {
            return xmlroot.mkdirs();
        }
        return xmlroot.isDirectory();
    }

    /**
     * Rebuilt on each call from Global._context, so that field must hold a Context before any path
     * is made; a null there throws NullPointerException.
     */
    private static File rootCachePath() {

        Context ctx = Global._context;

        File sp = ctx.getCacheDir();

        File xmlroot = new File(sp, xmlCachePath);

        return xmlroot;
    }

    /**
     * The name is taken as a single path segment; callers pass URL-safe Base64 names or plain IDs
     * plus an extension.
     */
    private static String LocalFullPath(String filename) {
        File xmlroot = rootCachePath();

        File full = new File(xmlroot, filename);

        return full.getAbsolutePath();
    }

    private static String makeRemoteLocalFileName(String type, String brand,
                                                  String model) {

        // Joined as type_brand_model and then encoded. URL_SAFE uses - and _ in place of + and /,
        // and NO_WRAP leaves out line breaks, so the result is one file name with no path
        // separator. Equal arguments map to the same cache file.
        String tmp = String.format("%s_%s_%s", type, brand, model);

        return Base64.encodeToString(tmp.getBytes(), Base64.URL_SAFE
                | Base64.NO_WRAP);
    }

    private static String makeRemoteURLCommand(String type,
                                               String brand, String model) {

        // Brand and model are percent-encoded so characters such as & or spaces cannot split the
        // query, for example A&B becomes A%26B. Type is inserted as given.
        return String.format("type=%s&brand=%s&remote_model=%s", type,
                Uri.encode(brand), Uri.encode(model));
    }

    private static String makeCombineLocalFileName(String type, String brand,
                                                   boolean big) {

        // Arguments go in as (brand, type, suffix), so the encoded text is brand_type_combine_b or
        // brand_type_combine_s, and big and small sets get separate cache files.
        if (big) {
            return makeRemoteLocalFileName(brand, type, "combine_b");
        } else {
            return makeRemoteLocalFileName(brand, type, "combine_s");
        }
    }

    /**
     * Raw download with no task, so it cannot be cancelled part way.
     */
    public static FileFatchResult fatchDataFromServer(URL url,
                                                      String localPath, boolean force) {

        return fatchDataFromServer(url, localPath, force, null);
    }

    public static FileFatchResult fatchJsonDataFromServer(URL url,
                                                          String localPath, boolean force, AsyncTask<?, ?, ?> _task) {

        FileFatchResult ffr = new FileFatchResult();

        // The wrapped response lands in this sibling temp file and is deleted once read, or when
        // its download fails.
        String localPathJson = localPath + ".j";
        File jsonFile = new File(localPathJson);
        File localFile = new File(localPath);

        FileFatchResult fileFachResultJson = null;
        // Without force, an existing cache file is returned as is by the else branch and no
        // request is made.
        if (force || (!localFile.exists())) {

            // Passed true so that a leftover .j file is never taken as the new response; with
            // false, the raw fetch would return early on any existing file.
            fileFachResultJson = fatchDataFromServer(url, localPathJson, true,
                    _task);
            if (fileFachResultJson.error != 0) {
                jsonFile.delete();
                return fileFachResultJson;
            }

            // Read Json from File
            FileInputStream fileStream = null;
            String fileJsonContent = null;
            try {
                fileStream = new FileInputStream(jsonFile);
                fileJsonContent = Utils.inputStreamToString(fileStream);

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // The temp file could not be opened after a reported successful download.
                return new FileFatchResult(12);

            } finally {
                try {
                    if (fileStream != null) {
                        fileStream.close();
                        fileStream = null;
                        // The temp file is removed only after a successful close. A close failure
                        // returns 500 instead, overriding any value the try would have produced.
                        jsonFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return new FileFatchResult(500);
                }
            }

            // parse JsonString
            boolean bOK = false;
            JSONObject jsonObj = null;
            try {
                // A null string from the read, malformed JSON, and a missing or non-boolean status
                // all give 8. Only a parsed status of false gives 9.
                if (fileJsonContent == null) {
                    return new FileFatchResult(8);
                }

                jsonObj = new JSONObject(fileJsonContent);
                bOK = jsonObj.getBoolean("status");

                if (!bOK) {
                    return new FileFatchResult(9);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new FileFatchResult(8);
            }

            // extract base64
            String base64 = null;
            byte[] xmlData;
            try {
                // The data field holds the payload as Base64 text. A missing field gives 8, and so
                // does text that Base64.decode rejects with IllegalArgumentException.
                base64 = jsonObj.getString("data");
                xmlData = Base64.decode(base64, Base64.DEFAULT);
            } catch (JSONException e) {
                e.printStackTrace();
                return new FileFatchResult(8);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return new FileFatchResult(8);
            }

            // save XML to File
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(localFile);
                // Written in place; a failed write or close deletes the partial file, so a later
                // unforced call does not reuse it.
                outStream.write(xmlData, 0, xmlData.length);
            } catch (Exception e) {
                e.printStackTrace();
                localFile.delete();
                return new FileFatchResult(13);
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    localFile.delete();
                    return new FileFatchResult(13);
                }
            }

            // Both branches report the same path, so callers cannot tell a fresh download from a
            // cache hit.
            ffr.path = localPath;
            ffr.error = 0;
            return ffr;

        } else {
            ffr.path = localPath;
            ffr.error = 0;
            return ffr;
        }
    }

    /**
     * Same unwrap and error codes as fatchJsonDataFromServer, except the wrapped response comes
     * from POSTing postString.
     */
    public static FileFatchResult fetchJsonDataFromServerUsingPOST(URL url, String postString,
                                                                   String localPath, boolean force, AsyncTask<?, ?, ?> _task) {

        FileFatchResult ffr = new FileFatchResult();

        String localPathJson = localPath + ".j";
        File jsonFile = new File(localPathJson);
        File localFile = new File(localPath);

        FileFatchResult fileFachResultJson = null;
        if (force || (!localFile.exists())) {

            // force is passed on, but fetchDataFromServerUsingPOST reads neither force nor _task,
            // so each call that gets here posts again and cannot be cancelled.
            fileFachResultJson = fetchDataFromServerUsingPOST(url, postString, localPathJson, force,
                    _task);
            if (fileFachResultJson.error != 0) {
                jsonFile.delete();
                return fileFachResultJson;
            }

            // Read Json from File
            FileInputStream fileStream = null;
            String fileJsonContent = null;
            try {
                // If the POST helper wrote no file, opening it throws FileNotFoundException and
                // this call ends with 12.
                fileStream = new FileInputStream(jsonFile);
                fileJsonContent = Utils.inputStreamToString(fileStream);

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return new FileFatchResult(12);

            } finally {
                try {
                    if (fileStream != null) {
                        fileStream.close();
                        fileStream = null;
                        jsonFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return new FileFatchResult(500);
                }
            }

            // parse JsonString
            boolean bOK = false;
            JSONObject jsonObj = null;
            try {
                if (fileJsonContent == null) {
                    return new FileFatchResult(8);
                }

                jsonObj = new JSONObject(fileJsonContent);
                bOK = jsonObj.getBoolean("status");

                if (!bOK) {
                    return new FileFatchResult(9);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new FileFatchResult(8);
            }

            // extract base64
            String base64 = null;
            byte[] xmlData;
            try {
                base64 = jsonObj.getString("data");
                xmlData = Base64.decode(base64, Base64.DEFAULT);
            } catch (JSONException e) {
                e.printStackTrace();
                return new FileFatchResult(8);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return new FileFatchResult(8);
            }

            // save XML to File
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(localFile);
                outStream.write(xmlData, 0, xmlData.length);
            } catch (Exception e) {
                e.printStackTrace();
                localFile.delete();
                return new FileFatchResult(13);
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    localFile.delete();
                    return new FileFatchResult(13);
                }
            }

            ffr.path = localPath;
            ffr.error = 0;
            return ffr;

        } else {
            ffr.path = localPath;
            ffr.error = 0;
            return ffr;
        }
    }

    /**
     * Posts postString as UTF-8 JSON through WebUtils.retrieveStringPost and writes the response
     * text to localPath with a FileWriter. There is no cache check or cancellation here.
     */
    public static FileFatchResult fetchDataFromServerUsingPOST(URL url, String postString,
                                                               String localPath, boolean force, AsyncTask<?, ?, ?> _task) {

        FileFatchResult ffr = new FileFatchResult();

        String responseString = WebUtils.retrieveStringPost(url.toString(), postString,
                WebUtils.ContentType.JSON_UTF8);

        if (responseString != null) {
            Boolean bSuccess = false;
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(localPath));
                writer.write(responseString);
            } catch (Exception e) {
                // A failed open or write gives 6; the finally still closes the writer if it was
                // opened.
                return new FileFatchResult(6);
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                        // A failed write has returned error 6 from its catch, so this counts only
                        // when the whole response was written.
                        bSuccess = true;
                    }
                } catch (Exception e) {

                }
            }

            if (!bSuccess) {
                ffr.error = 6;
                return ffr;
            }

        }

        ffr.path = localPath;
        ffr.error = 0;
        return ffr;
    }

    /**
     * Without force, an existing file is returned untouched with no check of its content.
     * Otherwise the body is streamed to localPath in chunks of up to 4096 bytes.
     */
    public static FileFatchResult fatchDataFromServer(URL url,
                                                      String localPath, boolean force, AsyncTask<?, ?, ?> _task) {

        FileFatchResult ffr = new FileFatchResult();

        File localFile = new File(localPath);

        if (force == false && localFile.exists()) {
            ffr.path = localPath;
            ffr.error = 0;
            return ffr;
        }

        OutputStream output = null;
        HttpURLConnection conn = null;
        boolean bDownloadOK = false;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // Any status other than 200 gives 6 before the output file is opened, so the local
            // file is left as it was.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ffr.error = 6;
                return ffr;
            }

            InputStream input = conn.getInputStream();

            output = new FileOutputStream(localPath);
            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {

                // Cancellation is checked once per chunk, before the write, so at most one chunk
                // is read after cancel. Returning 102 still runs the finally, which deletes the
                // partial file because bDownloadOK is false.
                if (_task != null && _task.isCancelled()) {
                    input.close();

                    ffr.error = 102;
                    return ffr;
                }

                output.write(data, 0, count);
            }

            bDownloadOK = true;

        } catch (Exception e) {
            e.printStackTrace();
            ffr.error = 12;
            return ffr;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (output != null) {
                    output.close();
                    if (!bDownloadOK) {
                        localFile.delete();
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
                // A close failure may leave an incomplete file, so it is deleted and the download
                // reported as failed.
                ffr.error = 12;
                bDownloadOK = false;
                localFile.delete();
            }
        }

        // A close failure after a complete read reaches here with bDownloadOK false, so the 12 set
        // in the finally is replaced and 6 is returned.
        if (bDownloadOK) {
            ffr.path = localPath;
            ffr.error = 0;
            return ffr;
        } else {
            ffr.error = 6;
            return ffr;
        }
    }

    /**
     * Each GET fetch below goes through this switch: the JSON wrapper when WEBAPI is 3 or more,
     * the raw download otherwise.
     */
    protected static FileFatchResult fatchDataFromServer_VS(URL url,
                                                            String localPath, boolean force, AsyncTask<?, ?, ?> _task) {
        if (WEBAPI >= 0x03) {
            return fatchJsonDataFromServer(url, localPath, force, _task);
        } else {
            return fatchDataFromServer(url, localPath, force, _task);
        }
    }

    public static FileFatchResult fatchIRFormatFromServer(
            String irFormat, boolean force, AsyncTask<?, ?, ?> _task)
            throws MalformedURLException {
        // This is the same path saveCodedFormatXmlToFile writes for an ID, so a file saved there
        // satisfies an unforced fetch here.
        String localPath = LocalFullPath(irFormat + ".xml");

        // The format ID is percent-encoded and appended with & to the base URL from WebAPIUrl. An
        // invalid result throws MalformedURLException to the caller.
        String surl = String.format("%s&irformat=%s",
                WebAPIUrl.getURL(WebAPIUrl.URL_FORMAT_XML_API, true),
                Uri.encode(irFormat));
        URL getUrl = new URL(surl);

        return fatchDataFromServer_VS(getUrl, localPath, force, _task);
    }


    public static FileFatchResult fatchACXMLDataFromServer(
            String brand, String model,
            boolean force, AsyncTask<?, ?, ?> _task)
            throws MalformedURLException {
        // AC data is fetched like any other remote, with PridazaACType from the implemented
        // constant interfaces as the type.
        return fatchRemoteDataFromServer(PridazaACType, brand, model, force, _task);
    }

    public static FileFatchResult fatchRemoteDataFromServer(
            String type, String brand, String model,
            boolean force, AsyncTask<?, ?, ?> _task)
            throws MalformedURLException {

        // The cache name and the query come from the same three values, so a repeat call with
        // equal arguments reuses the same file.
        String localpath = LocalFullPath(makeRemoteLocalFileName(type, brand,
                model));
        String surl = String.format("%s&%s",
                WebAPIUrl.getURL(WebAPIUrl.URL_REMOTE_XML_API, true),
                makeRemoteURLCommand(type, brand,
                        model));

        URL geturl = new URL(surl);
        return fatchDataFromServer_VS(geturl, localpath, force, _task);
    }


    public static FileFatchResult fatchRCombineFromServer(
            String type, String brand, boolean big, boolean force,
            AsyncTask<?, ?, ?> _task) throws MalformedURLException {

        // big chooses both the endpoint and the cache file, so big and small sets never overwrite
        // each other; brand is encoded but type is not.
        String localpath = LocalFullPath(makeCombineLocalFileName(type, brand,
                big));

        String url;
        if (big) {
            url = WebAPIUrl.getURL(WebAPIUrl.URL_COMBINE_XML_B_API, true);
        } else {
            url = WebAPIUrl.getURL(WebAPIUrl.URL_COMBINE_XML_S_API, true);
        }

        url = String.format("%s&type=%s&brand=%s", url, type,
                Uri.encode(brand));

        URL getUrl = new URL(url);

        return fatchDataFromServer_VS(getUrl, localpath, force, _task);
    }

    public static FileFatchResult fatchTVSmartPickerXML(
            String type, String brand,
            String[] keyIdList, boolean force,
            AsyncTask<?, ?, ?> _task) throws MalformedURLException {
        // Key IDs are comma-joined into the model part, so keys {"1","2"} give picker1,2. A null
        // list and an empty array both give plain picker and share one file.
        String localpath = LocalFullPath(makeRemoteLocalFileName(type, brand,
                "picker" + (keyIdList == null ? "" : TextUtils.join(",", keyIdList))));

        // With no key IDs the static picker is fetched by GET; otherwise the keys are POSTed to
        // the dynamic API. Each key list has its own cache file, so a cached result only answers
        // a call for the same keys.
        if (keyIdList == null || keyIdList.length == 0) {
            // call static picker
            String url = WebAPIUrl.getURL(WebAPIUrl.URL_COMBINE_XML_API, true);
            url = String.format("%s&type=%s&brand=%s", url, type, Uri.encode(brand));
            URL getUrl = new URL(url);

            return fatchDataFromServer_VS(getUrl, localpath, force, _task);

        } else {
            // call dynamic API
            String url = WebAPIUrl.getURL(WebAPIUrl.URL_COMBINE_XML_DYNAMIC_API, false);
            // The dynamic call takes the JSON unwrap whatever WEBAPI is, and builds its URL with
            // false where the GET paths pass true.
            return fetchJsonDataFromServerUsingPOST(new URL(url),
                    getPostStringForDynamicSmartPicker(type, brand, keyIdList),
                    localpath, force, _task);

        }
    }

    private static String getPostStringForDynamicSmartPicker(String typeId, String brandId,
                                                             String[] keyIdList) {
        // The body is built by string concatenation. The api key and each key ID are quoted, while
        // type and brand go in unquoted. For example, type 1, brand 5 and keys a and b give
        // {"api_key": "K","type": 1,"brand": 5,"button_key": ["a","b"]}, with K read from
        // WebAPIUrl._apiKey.
        String postString = "{";
        postString += String.format("\"api_key\": \"%s\",", WebAPIUrl._apiKey);
        postString += String.format("\"type\": %s,", typeId);
        postString += String.format("\"brand\": %s,", brandId);
        postString += "\"button_key\": [";

        // Add keys
        for (int i = 0; i < keyIdList.length; i++) {
            postString += String.format("\"%s\",", keyIdList[i]);
        }

        // Cuts the comma after the last key ID. With no keys the text ends in [ and nothing is
        // cut.
        if (postString.endsWith(",")) {
            postString = postString.substring(0, postString.length() - 1);
        }
        postString += "]}";

        return postString;
    }

    /**
     * These five helpers map the same uri to the same file, so the same uri shares one cache
     * entry.
     */
    public static String TypeItemLocalPath(String uri) {
        // URL_SAFE and NO_WRAP keep the encoded uri a single file name before .json is appended.
        String filename = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE
                | Base64.NO_WRAP);
        return LocalFullPath(String.format("%s.json", filename));
    }

    public static String BrandItemLocalPath(String uri) {
        String filename = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE
                | Base64.NO_WRAP);
        return LocalFullPath(String.format("%s.json", filename));
    }

    public static String RemotItemLocalPath(String uri) {
        String filename = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE
                | Base64.NO_WRAP);
        return LocalFullPath(String.format("%s.json", filename));
    }

    public static String KeyListLocalPath(String uri) {
        String filename = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE
                | Base64.NO_WRAP);
        return LocalFullPath(String.format("%s.json", filename));
    }

    public static String CheckVersionLocalPath(String uri) {
        String filename = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE
                | Base64.NO_WRAP);
        return LocalFullPath(String.format("%s.json", filename));
    }

    /**
     * @return the file path for the content, or null on failure
     */
    public static String saveCodedFormatXmlToFile(String irFormatId, String codedXmlContent) {
        String localPath = LocalFullPath(irFormatId + ".xml");
        File localFile = new File(localPath);

        byte[] xmlData;
        try {
            // The content is Base64 text; input that Base64.decode rejects returns null before any
            // file is opened.
            xmlData = Base64.decode(codedXmlContent, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        // save XML to File
        FileOutputStream outStream = null;
        try {
            // Overwrites any file already at the path. Open, write or close failures all return
            // null.
            outStream = new FileOutputStream(localFile);
            outStream.write(xmlData, 0, xmlData.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return localPath;
    }
}
