/*
 * Computes a request signature from a string map: entries are sorted by key, joined as key=value
 * pairs with '&', and the SDK's request key is appended before MD5 hashing.
 */
package com.dz.kingsdk.utils;

import android.annotation.SuppressLint;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.log.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class RequestParamUtil {

    public static String getRequestParamString(Map<String, String> parameters) {


        if (parameters != null && parameters.size() >= 1) {
            String value = "";

            List<Entry<String, String>> mappingList = new ArrayList<Entry<String, String>>(parameters.entrySet());

            // Sorting by raw key makes the joined string independent of map iteration order; a
            // null key would throw inside compare.
            Collections.sort(mappingList, new Comparator<Entry<String, String>>() {
                @Override
                public int compare(Entry<String, String> arg0, Entry<String, String> arg1) {
                    return arg0.getKey().compareTo(arg1.getKey());
                }

            });


            JSONObject jsonObject = new JSONObject();
            KLog.d("kingSDK", "The mappingList is " + mappingList);
            try {
                for (Entry<String, String> mapping : mappingList) {

                    jsonObject.put(mapping.getKey().trim(), mapping.getValue());
                    // Only the first sorted entry lacks a leading '&'. Keys are trimmed, values
                    // are not, and a null value is joined as the text null.
                    if (mappingList.get(0).equals(mapping)) {

                        value += mapping.getKey().trim() + "=" + mapping.getValue() + "";

                    } else {

                        value += "&" + mapping.getKey().trim() + "=" + mapping.getValue() + "";

                    }

                }

                KLog.d("kingSDK", "The values is " + value);

                // For {b=2, a=1} the hashed input is "a=1&b=2" immediately followed by the request
                // key.
                String verifyString = EncryptUtils.md5(value.trim() + KingSDK.getInstance().getRequestKey());
                jsonObject.put("sign", verifyString);
                return verifyString;

            } catch (JSONException e) {

            }

        }

        // A null or empty map, or a JSON error, yields an empty signature.
        return "";

    }

}
