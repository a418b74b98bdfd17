/*
 * Static pass-through to android.util.Log, so all SDK logging goes through one place with the same
 * tag and message arguments.
 */
package com.gm88.gmutils;

import android.util.Log;

/**
 * Log wrapper used by the GM SDK layers.
 */
public class SDKLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
