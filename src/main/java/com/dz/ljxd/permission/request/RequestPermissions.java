/*
 * Checks each requested permission against the activity and asks the system only for those not yet
 * held, returning whether nothing was missing; callers reach it through one shared instance made
 * on first use.
 */
package com.dz.ljxd.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not granted yet, through ActivityCompat.
 */
public class RequestPermissions implements IRequestPermissions {

    private static RequestPermissions requestPermissions;

    /**
     * Created lazily on the first call and kept for the rest of the process.
     */
    public static RequestPermissions getInstance() {
        if (requestPermissions == null) {
            requestPermissions = new RequestPermissions();
        }
        return requestPermissions;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With every permission already held, no dialog is shown and true lets the caller go on at
        // once.
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing ones are asked for: with two of three granted, the request names just
        // the third, and its answer comes back under resultCode.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), resultCode);
        return false;
    }
}
