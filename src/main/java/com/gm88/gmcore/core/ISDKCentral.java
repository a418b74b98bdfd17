/*
 * Declares the central module: application and activity setup, payment and role submission each in
 * string or map form, listener registration, forwarding of Activity lifecycle, back, new-intent
 * and result callbacks, and getters for app id, key, user id and channel id. SDKUtil obtains the
 * implementation reflectively and reads getAppId and getUserId when signing requests.
 */
package com.gm88.gmcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.gm88.gmcore.GmListener;

import java.util.Map;

public interface ISDKCentral {

    void initApplication(Application application);

    void init(Activity activity);

    void initGM(Context context);

    void setActivity(Activity activity);

    void pay(String info);

    void pay(Map<String, String> info);

    void quit();

    void attachBaseContext(Context base);

    void setListener(GmListener listener);

    /**
     * 提交角色信息
     */
    void submitRoleInfo(String data);

    void onAttachedToWindow();

    void onResume();

    void onPause();

    void onStop();

    void onStart();

    void onRestart();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getAppId();

    String getAppKey();

    String getUserId();

    void setShareBitmap(Bitmap bitmap);

    String getChannelId();

    void submitRoleInfo(Map<String, String> info);
}
