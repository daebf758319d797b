package com.pridaza.IRKit;

import com.pridaza.tools.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request body to the web API and reads the answer.
 */
class WebUtils {

    enum ContentType {
        JSON_UTF8("application/json; charset=utf-8");

        final String headerValue;

        ContentType(String headerValue) {
            this.headerValue = headerValue;
        }
    }

    /**
     * @return the response text, or null when the request fails or the server answers other than
     * 200
     */
    static String retrieveStringPost(String url, String postString, ContentType contentType) {
        HttpURLConnection conn = null;
        try {
            // Only http and https URLs give an HttpURLConnection. Other schemes throw
            // ClassCastException, which the catch below turns into null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType.headerValue);
            OutputStream out = conn.getOutputStream();
            // The body is always sent as UTF-8, whatever the ContentType says.
            out.write(postString.getBytes("UTF-8"));
            out.close();
            // Any code other than 200, including other 2xx codes, gives null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            String response = Utils.inputStreamToString(in);
            in.close();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, so the connection is released after both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * @return the response parsed as JSON, or null when the request fails
     */
    static JSONObject retrieveJsonPost(String url, String postString, ContentType contentType) throws JSONException {
        String response = retrieveStringPost(url, postString, contentType);
        if (response == null) {
            return null;
        }
        // Text that is not a JSON object throws JSONException, so callers must handle both a null
        // and the exception.
        return new JSONObject(response);
    }
}
