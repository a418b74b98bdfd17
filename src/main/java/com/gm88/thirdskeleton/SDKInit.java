/*
 * Sets the platform up in two phases. At application creation it uses reflection to call the init
 * method of each module class named in the SDK config. When the game calls init, it starts
 * KingPlatform on the UI thread with a listener that turns platform events into SDKUser changes
 * and game callbacks. Login and account switch both replace the stored user info with a new
 * SDKUserInfo holding the platform token and user id, then call SDKUser.loginVerify; logout clears
 * it. init relies on SDKCentral.init having stored the Activity.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.platform.KingInitListener;
import com.dz.kingsdk.platform.KingPlatform;
import com.dz.kingsdk.verify.KingToken;
import com.gm88.gmcore.GmStatus;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmutils.SDKLog;

import java.util.List;

public class SDKInit {
    private static final String TAG = SDKInit.class.toString();

    // calls the static init(Context) of every configured module class
    private static void initMiliModels(Context context) {
        List<String> modelNames = SDKConfigManager.getInstance(context).readMiliModels();
        if (modelNames == null) {
            return;
        }
        // A null list means no modules. getDeclaredMethod finds only an init(Context) declared on
        // the class itself. A missing class, a missing method or an exception thrown by init is
        // logged, and the loop moves on to the next name.
        for (String className : modelNames) {
            try {
                Class modelClass = Class.forName(className);
                modelClass.getDeclaredMethod("init", Context.class).invoke(modelClass, context);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error， model name:" + className, e);
            }
        }
    }

    protected static void init() {
        SDKLog.d(TAG, "start_init_LioN");
        Activity activity = SDKCentral.getActivity();
        if (activity == null) {
            SDKLog.e(TAG, "init failed, context is null !!!");
            return;
        }
        // Platform init runs on the UI thread; the game hears the result the platform reports
        // through onInitResult: 100 for init success (code 1), else 101.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KingPlatform.getInstance().init(activity, new KingInitListener() {
                    @Override
                    public void onInitResult(int code, String msg) {
                        if (code == KingSDK.CODE_INIT_SUCCESS) SDKCentral.makeCallBack(GmStatus.INIT_SUCCESS, "INIT_SUCCESS");
                        else SDKCentral.makeCallBack(GmStatus.INIT_FALIED, msg);
                    }

                    // Old user info is cleared before the new one is set; the platform user id is
                    // stored through setBiliUid and the token as the access token.
                    @Override
                    public void onLoginResult(int code, KingToken kingToken) {
                        SDKUser.getInstance().setUserInfo(null);
                        SDKUserInfo userInfo = new SDKUserInfo();
                        userInfo.setAccessToken(kingToken.getToken());
                        userInfo.setBiliUid(kingToken.getUserID());
                        SDKUser.getInstance().setUserInfo(userInfo);
                        SDKUser.getInstance().loginVerify();
                    }

                    // Handled the same way as a login, so a switched account is verified again.
                    @Override
                    public void onSwitchAccount(KingToken kingToken) {
                        SDKUser.getInstance().setUserInfo(null);
                        SDKUserInfo userInfo = new SDKUserInfo();
                        userInfo.setAccessToken(kingToken.getToken());
                        userInfo.setBiliUid(kingToken.getUserID());
                        SDKUser.getInstance().setUserInfo(userInfo);
                        SDKUser.getInstance().loginVerify();
                    }

                    @Override
                    public void onLogout() {
                        SDKUser.getInstance().clearUserInfo();
                        SDKCentral.makeCallBack(GmStatus.LOGOUT_SUCCESS, "LOGOUT_SUCCESS");
                    }

                    @Override
                    public void onDestroy() {
                    }

                    // Platform pay results produce no game callback here; the game only hears of
                    // order failures, which come from SDKPay.
                    @Override
                    public void onPayResult(int code, String msg) {
                    }

                    // Only the login-failure code is reported, as a login failure carrying the
                    // platform's message; other codes are ignored.
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == KingSDK.CODE_LOGIN_FAIL) SDKCentral.makeCallBack(GmStatus.LOGIN_FALIED, msg);
                    }
                });
                // Logs as soon as the init call returns; the outcome is reported separately
                // through onInitResult.
                SDKLog.d(SDKInit.TAG, "初始化完成");
            }
        });
    }

    protected static void initApplication(Application application) {
        initMiliModels(application);
    }

    protected static void attachBaseContext(Context context) {
    }

    protected static void initApp(Context context) {
    }
}
