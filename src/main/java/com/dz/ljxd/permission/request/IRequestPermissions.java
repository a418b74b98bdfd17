package com.dz.ljxd.permission.request;

import android.app.Activity;

/**
 * Asks for runtime permissions.
 */
public interface IRequestPermissions {
    /**
     * @return true when all are granted already; else the missing ones are asked for, the answer
     * comes to the activity's onRequestPermissionsResult, and false is returned
     */
    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
