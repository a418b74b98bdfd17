/*
 * Holds static references to the face and game activities for other code to reach through the
 * getters; OverSeaFaceActivity stores itself with setFaceActivity in onCreate, and each reference
 * stays until a setter replaces it.
 */
package com.dz.ljxd;

import android.app.Activity;

public class BaseActivity extends Activity{
    private static OverSeaFaceActivity faceActivity;
    private static OverSeaGameActivity gameActivity;
    private static void doFinish(Activity activity) {
        activity.finish();
    }


    public static OverSeaFaceActivity getFaceActivity() {
        return faceActivity;
    }

    public static OverSeaGameActivity getGameActivity() {
        return gameActivity;
    }

    public static void setFaceActivity(OverSeaFaceActivity faceActivity) {
        BaseActivity.faceActivity = faceActivity;
    }

    public static void setGameActivity(OverSeaGameActivity gameActivity) {
        BaseActivity.gameActivity = gameActivity;
    }
}
