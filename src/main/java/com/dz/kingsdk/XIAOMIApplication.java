/*
 * Sets up the Xiaomi game platform when the application is created. onProxyCreate reads APP_ID and
 * APP_KEY from string resources, builds an online-type MiAppInfo and starts MiCommplatform.Init.
 * The other proxy hooks do nothing.
 */
package com.dz.kingsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import java.util.List;

public class XIAOMIApplication implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyCreate() {
        MiAppInfo appInfo = new MiAppInfo();
        // Both values are looked up by resource name, so the build must define string resources
        // named APP_ID and APP_KEY.
        String APP_ID = getConfig("APP_ID");
        String APP_KEY = getConfig("APP_KEY");
        // 填充您的app id
        appInfo.setAppId(APP_ID);
        // 填充您的key
        appInfo.setAppKey(APP_KEY);
        // 如果您的游戏已正式发布，请使用online，如果需要分离调试与发布，请使用debug
        appInfo.setAppType(MiAppType.online);
        Log.e("kingsdk", "appInfo");
        // Init takes the application held by KingSDK, so KingSDK must already have its application
        // when this runs; the init listener only logs and passes no result back to KingSDK.
        MiCommplatform.Init(KingSDK.getInstance().getApplication(), appInfo, new OnInitProcessListener() {
            @Override
            public void onMiSplashEnd() {

            }

            @Override
            public void finishInitProcess(List<String> arg0, int arg1) {
                // 处理初始化结果
                Log.e("kingsdk", "init success");
            }
        });

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    // 按名称读取字符串资源
    private static String getConfig(String param) {
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException, so a missing key fails here instead of yielding an
        // empty value.
        int id = KingSDK.getInstance().getApplication().getResources().
                getIdentifier(param, "string", KingSDK.getInstance().getApplication().getPackageName());
        return KingSDK.getInstance().getApplication().getString(id);
    }
}
