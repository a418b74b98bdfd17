/*
 * Forwards each Application lifecycle step to KingSDK, which reads the settings when the base
 * context is attached and then relays every later step to the listeners it built.
 */
package com.dz.kingsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's Application: a proxy that hands each step to the IApplicationListeners KingSDK's
 * settings name.
 */
public class KingApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so the listener list already exists when onCreate relays to
        // it.
        KingSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KingSDK.getInstance().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KingSDK.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        KingSDK.getInstance().onTerminate();
    }
}
