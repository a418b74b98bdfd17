/*
 * Sends one analytics event as a GET to the configured spot URL, tagged with the current user,
 * session, channel, app and device; the request runs on its own thread and its answer is only
 * logged.
 */
package com.gm88.gmcore;

import android.content.Context;

import com.gm88.gmutils.DeviceInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports SDK events (SDK_INIT, SDK_START_LOGIN, SDK_LOGIN_SUCC …) to the gss spot URL.
 */
public class GmStatistics {
    private static final String TAG = GmStatistics.class.getName();

    public static void onEvent(Context context, final String spot) {
        // Without a context neither the config nor the device id can be read, so the event is
        // dropped with a warning.
        if (context == null) {
            SDKLog.w(TAG, "onEvent context is null, event dropped: " + spot);
            return;
        }
        SDKConfigManager config = SDKConfigManager.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put(SDKConst.ANALYTICS_USERID, GM.getUserId());
        params.put(SDKConst.ANALYTICS_PLATFORMID, config.getChannelId());
        params.put(SDKConst.ANALYTICS_SPOT, spot);
        params.put(SDKConst.ANALYTICS_APPID, config.getAppId());
        params.put(SDKConst.ANALYTICS_SESSIONID, GM.getSesssionId());
        params.put(SDKConst.ANALYTICS_DEVICEID, DeviceInfo.getDeviceId(context));
        // Fire-and-forget: onEvent returns before the request ends, and a failed request, which
        // answers "", is only logged like any other answer.
        new HttpInvoker().getAsync(config.getSpotUrl(), params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {
                SDKLog.d(TAG, "event " + spot + " reported: " + response);
            }
        });
    }
}
