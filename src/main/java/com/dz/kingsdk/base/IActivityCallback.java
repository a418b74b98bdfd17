package com.dz.kingsdk.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, handed by KingSDK to the channel plugin that registered it.
 */
public interface IActivityCallback {

    /**
     * Called from KingSDK.init once the plugins exist, not from the activity's own onCreate.
     */
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent newIntent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();
}
