/*
 * Application entry that installs MultiDex in attachBaseContext, before onCreate, so that classes
 * outside the main dex can load, and then initializes GM with the application. The onProxy
 * callbacks repeat those two steps on the Application that KingSDK returns and ignore
 * configuration changes and termination.
 */
package com.dz.ljxd;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.dz.kingsdk.IApplicationListener;
import com.dz.kingsdk.KingSDK;
import com.gm88.gmcore.GM;

public class OverSeaApplication extends Application implements IApplicationListener {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        GM.initApplication(this);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

        MultiDex.install(KingSDK.getInstance().getApplication());

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyCreate() {
        GM.initApplication(KingSDK.getInstance().getApplication());

    }

    @Override
    public void onProxyTerminate() {

    }
}
