/*
 * GET and POST both go through request, which puts the form-encoded pairs built by query into the
 * URL for GET or into the request body for POST.
 */
package com.dz.kingsdk.utils;

import com.dz.kingsdk.log.KLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls; run them off the main thread. The answer is the response body, or "" when
 * the request failed.
 */
public class HttpUtils {
    private static final String TAG = "kingSDK";
    /**
     * Milliseconds, applied separately to connecting and to reading, so a slow server can block
     * the calling thread for longer than 15 seconds in total.
     */
    private static final int TIMEOUT = 15000;

    public static String httpGet(String url, Map<String, String> params) {
        return request(false, url, params);
    }

    public static String httpPost(String url, Map<String, String> params) {
        return request(true, url, params);
    }

    /**
     * Appends the parameters, URL-encoded, as the query string; a null value is sent as "null",
     * as RequestParamUtil signs it.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        String query = query(params);
        // An empty or null map leaves the URL unchanged; a URL that already contains "?" gets "&",
        // so "a?x=1" with b=2 becomes "a?x=1&b=2".
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String query(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs follow the map's iteration order; URLEncoder turns a space into "+", so a
                // name value of "a b" is sent as "name=a+b".
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this line is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private static String request(boolean post, String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(post ? url : buildUrl(url, params)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query(params).getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including 204 and other 2xx codes, is treated as a
            // failure.
            if (code != HttpURLConnection.HTTP_OK) {
                KLog.e(TAG, "http " + url + " answered " + code);
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined again with "\n"; a trailing newline and any "\r" line endings
                // are dropped.
                body.append(body.length() == 0 ? "" : "\n").append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            KLog.e(TAG, "http " + url + " failed", e);
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns above.
                conn.disconnect();
            }
        }
    }
}
