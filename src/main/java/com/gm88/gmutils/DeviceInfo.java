package com.gm88.gmutils;

import android.content.Context;
import android.os.Environment;

import com.dz.kingsdk.utils.GUtils;

/**
 * Device identifiers and storage paths for the GM SDK.
 */
public class DeviceInfo {

    /**
     * The same id goes into the statistics events and the crash records.
     */
    public static String getDeviceId(Context context) {
        return GUtils.getDeviceID(context);
    }

    /**
     * The external storage root, or "" when no storage is mounted.
     */
    public static String getSdPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
