/*
 * Splits a URL at '?' to get either its query string or its path, and parses the query into a map
 * from names to raw values.
 */
package com.dz.ljxd;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    // 去掉url中的路径，留下请求参数部分
    private static String TruncateUrlPage(String url) {
        // Returns the text after the first '?' and before any second '?', or null when there is
        // none; for example "a?x=1" gives "x=1", and "a?" gives null.
        String strAllParam = null;
        url = url.trim();
        String[] arrSplit = null;
        arrSplit = url.split("[?]");
        if (url.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            strAllParam = arrSplit[1];
        }
        return strAllParam;
    }

    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        // Values are not decoded, a repeated name overwrites the earlier one, and text after a
        // second '=' is dropped, so "a=b=c" maps a to b; a bare "x" maps to "".
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!arrSplitEqual[0].isEmpty()) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    // 去掉url中的请求参数，留下路径部分
    public static String UrlPage(String strURL) {
        String strPage = null;

        String[] arrSplit = null;

        // Lower-casing happens before the split, so the path comes back in lower case. A URL
        // without '?' yields null rather than the whole URL.
        strURL = strURL.trim().toLowerCase();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }

        return strPage;
    }
}
