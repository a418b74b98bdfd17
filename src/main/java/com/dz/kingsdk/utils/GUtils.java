package com.dz.kingsdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identifiers. None of them throws: without READ_PHONE_STATE, or without a context, the
 * value is "".
 */
public class GUtils {

    /**
     * The IMEI where it can be read, else the Android id.
     */
    public static String getDeviceID(Context context) {
        String imei = getImei(context);
        // An empty or unreadable IMEI falls back to the Android id; when both are missing, the
        // result is "".
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
