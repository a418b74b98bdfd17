/*
 * Static pass-throughs to android.util.Log, so each KingSDK message is logged under the tag the
 * caller supplies.
 */
package com.dz.kingsdk.log;

import android.util.Log;

/**
 * Log wrapper used by KingSDK.
 */
public class KLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
