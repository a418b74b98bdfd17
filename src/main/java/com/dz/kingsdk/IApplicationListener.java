package com.dz.kingsdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application-level part that KingApplication calls through KingSDK; KingSDK creates the
 * classes its settings name.
 */
public interface IApplicationListener {

    /**
     * Called right after the listener is created, before the Application's onCreate.
     */
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
