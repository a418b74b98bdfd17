package com.gm88.gmpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.gm88.gmutils.SDKLog;

import org.json.JSONObject;

/**
 * Receives the alarm that SDKNativeNotificationDroadcast sets; the notification comes as the
 * extra "json" and goes back to the service as a NOTIFICATION_BACK message.
 */
public class SDKReceiver extends BroadcastReceiver {
    private static final String TAG = SDKReceiver.class.toString();

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("json");
        // The alarm can fire when the push service has no handler. The notification is then
        // dropped, not kept for later.
        if (json == null || SDKNativeNotificationDroadcast.mHandler == null) {
            SDKLog.w(TAG, "no notification or the push service is not running: " + json);
            return;
        }
        try {
            Message msg = new Message();
            msg.what = SDKNativeNotificationDroadcast.NOTIFICATION_BACK;
            // Malformed json throws here and is only logged; nothing reaches the service then.
            msg.obj = new SDKNotificationInfo().JsonTothis(new JSONObject(json));
            SDKNativeNotificationDroadcast.mHandler.sendMessage(msg);
        } catch (Exception e) {
            SDKLog.e(TAG, "notification parse error", e);
        }
    }
}
