package com.gm88.gmutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread, whatever thread the caller is on (SDK callbacks may
 * arrive on network threads).
 */
public class ToastHelper {

    public static void toast(final Context context, final String msg) {
        if (context == null) {
            SDKLog.w("ToastHelper", "toast context is null: " + msg);
            return;
        }
        // The Handler is bound to the main looper, so the toast shows there even when called from
        // a thread without a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
