/*
 * Static helpers for the SDK: version name lookup, blank checks, random strings, MD5 and URL
 * building through the kingsdk utilities, logging of a parameter map, resource ids by name,
 * orientation, and whether a service class is running.
 */
package com.gm88.gmutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import com.dz.kingsdk.utils.EncryptUtils;
import com.dz.kingsdk.utils.HttpUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * Common helpers of the GM SDK: strings, URLs, resources looked up by name, app state.
 */
public class UCommUtil {
    private static final String TAG = UCommUtil.class.getName();
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getVersionName(Context context) {
        try {
            // Any lookup failure gives "" instead of throwing, so callers such as the crash record
            // always get a printable value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            SDKLog.e(TAG, "get version name error", e);
            return "";
        }
    }

    public static boolean isStrEmpty(String str) {
        // A string of only whitespace counts as empty, so "  " gives true, unlike a plain length
        // check.
        return str == null || str.trim().length() == 0;
    }

    public static String getRandomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits by SecureRandom; a
            // length of 0 gives "", and a negative length throws from the StringBuilder
            // constructor.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String md5(String str) {
        return EncryptUtils.md5(str);
    }

    /**
     * Logs the request parameters and warns about each one that has no value.
     */
    public static void testMapInfo(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (isStrEmpty(entry.getValue())) {
                SDKLog.w(TAG, "param " + entry.getKey() + " is empty");
            } else {
                SDKLog.d(TAG, "param " + entry.getKey() + " = " + entry.getValue());
            }
        }
    }

    public static String buildUrl(String url, Map<String, String> params) {
        return HttpUtils.buildUrl(url, params);
    }

    /**
     * The id of the app's resource of that name and type ("drawable", "layout", "style", "id"…);
     * 0 when there is none.
     */
    public static int readResources(Context context, String name, String type) {
        // getIdentifier returns 0 when there is no match, so callers must check before using the
        // id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean getIsLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isServiceRunning(Context context, String className) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match needs the fully qualified
        // class name, and a null context or list gives false.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
