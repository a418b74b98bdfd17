/*
 * Keeps one process-wide instance that loads key/value settings from an asset file, builds
 * application listeners and channel plugins by reflection from the class names in those settings,
 * and routes callbacks between the game and the channel. The application side must call
 * onAppAttachBaseContext first, because it loads the settings that every other getter reads. The
 * game activity then calls init, and its lifecycle methods are forwarded to whatever
 * IActivityCallback a plugin registered. Plugin results come back through onResult and
 * onLoginResult, which choose the KingInitListener method by code. Login data is checked on a
 * worker thread before the token is stored and reported on the main thread.
 */
package com.dz.kingsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dz.kingsdk.analytics.KDAgent;
import com.dz.kingsdk.base.IActivityCallback;
import com.dz.kingsdk.log.KLog;
import com.dz.kingsdk.platform.KingInitListener;
import com.dz.kingsdk.verify.KingProxy;
import com.dz.kingsdk.verify.KingToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The KingSDK core. It reads its settings (assets/kingsdk.properties), creates the application
 * listeners and the channel's user and pay plugins they name, hands the game activity's lifecycle
 * to the plugin's IActivityCallback and reports results to the game's KingInitListener.
 *
 * Result codes: 1 init, 4 login, 5 login failed, 10 pay success, 11 pay failed, 33 pay cancelled,
 * 40 game activity destroyed.
 */
public class KingSDK {
    private static final String TAG = "kingSDK";
    private static final String CONFIG_NAME = "kingsdk.properties";

    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;
    public static final int CODE_PAY_CANCEL = 33;
    public static final int CODE_DESTROY = 40;

    /**
     * Created lazily by the first getInstance call and then shared by the application side and the
     * activity side.
     */
    private static KingSDK instance;

    private final Properties config = new Properties();
    /**
     * Bound to the main looper, so posts from the auth thread or from inside init reach the
     * listener on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each attach replaces this list rather than adding to it, so the relays below walk only the
     * listeners built from the current settings.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
    private Application application;
    /**
     * The activity passed to init; it stays null until init runs.
     */
    private Activity context;
    /**
     * Set only through setActivityCallback, normally by the user plugin while init constructs it;
     * every lifecycle relay below does nothing while this is null.
     */
    private IActivityCallback activityCallback;
    private KingInitListener listener;
    private KingUserAdapter userPlugin;
    private IPay payPlugin;
    /**
     * Written on the auth thread; it holds the last accepted token and is reset to null when a
     * login is refused.
     */
    private KingToken kToken;

    private KingSDK() {
    }

    public static KingSDK getInstance() {
        if (instance == null) {
            instance = new KingSDK();
        }
        return instance;
    }

    /**
     * Called by KingApplication.attachBaseContext: reads the settings and creates the application
     * listeners they name.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        application = app;
        // A missing or unreadable asset is only logged; the settings stay empty and every get then
        // returns "".
        try {
            InputStreamReader reader = new InputStreamReader(base.getAssets().open(CONFIG_NAME), "UTF-8");
            config.load(reader);
            reader.close();
        } catch (Exception e) {
            KLog.e(TAG, "read " + CONFIG_NAME + " failed", e);
        }
        applicationListeners = new ArrayList<IApplicationListener>();
        // With no listeners key, get returns "" and splitting it gives one empty name; newInstance
        // then fails on that name, logs, and returns null, so no listener is added. For "a.A, b.B"
        // the trimmed names a.A and b.B are each built with their no-argument constructor.
        for (String className : get("application.listeners").split(",")) {
            IApplicationListener appListener = (IApplicationListener) newInstance(className.trim(), null);
            if (appListener != null) {
                applicationListeners.add(appListener);
                // Each listener receives the base context right after it is created, in the order
                // the names are listed.
                appListener.onProxyAttachBaseContext(base);
            }
        }
    }

    public void onAppCreate() {
        for (IApplicationListener appListener : applicationListeners) {
            appListener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener appListener : applicationListeners) {
            appListener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener appListener : applicationListeners) {
            appListener.onProxyTerminate();
        }
    }

    /**
     * Starts KingSDK with the game activity: creates the user and pay plugins (the user plugin
     * registers the activity callback and reports init), tells the callback that the activity
     * exists, and sends the activation report.
     */
    public void init(Activity activity, KingInitListener initListener) {
        context = activity;
        listener = initListener;
        // The user plugin receives the activity through its (Activity) constructor, which is where
        // it is expected to register the activity callback and report init. An empty or unknown
        // class name leaves the plugin null.
        userPlugin = (KingUserAdapter) newInstance(get("plugin.user"), activity);
        payPlugin = (IPay) newInstance(get("plugin.pay"), null);
        // Only a callback registered while the plugins were being constructed receives onCreate
        // here.
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
        KDAgent.getInstance().init(activity);
    }

    /**
     * The class's (Activity) constructor when an activity is given, else its no-argument one; null
     * when it cannot be made.
     */
    private Object newInstance(String className, Activity activity) {
        try {
            Class<?> c = Class.forName(className);
            // A null activity selects the public no-argument constructor; otherwise a public
            // constructor taking exactly one Activity is used. Any reflective failure, including
            // an exception thrown inside the constructor, is caught below.
            return activity == null ? c.getConstructor().newInstance()
                    : c.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            KLog.e(TAG, "can not create " + className, e);
            return null;
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    /**
     * A plugin's result, passed to the game's listener. The init result comes while init is still
     * making the plugins, so it is passed on from the main looper, once init has finished.
     */
    public void onResult(final int code, final String msg) {
        KLog.d(TAG, "onResult " + code + " " + msg);
        // A result that arrives before init has set a listener is logged and lost; it is not
        // queued.
        if (listener == null) {
            KLog.e(TAG, "no KingInitListener, result dropped");
            return;
        }
        // Codes 4 and 5 get no case of their own here and would fall to the generic onResult;
        // login outcomes are reported through onLoginResult instead.
        switch (code) {
            case CODE_INIT_SUCCESS:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitResult(code, msg);
                    }
                });
                break;
            case CODE_PAY_SUCCESS:
            case CODE_PAY_FAIL:
            case CODE_PAY_CANCEL:
                listener.onPayResult(code, msg);
                break;
            case CODE_DESTROY:
                listener.onDestroy();
                break;
            default:
                listener.onResult(code, msg);
                break;
        }
    }

    /**
     * The channel's login data. It is checked with the KingSDK server off the main thread; the
     * token (or the reason it was refused) then reaches the listener on the main thread.
     */
    public void onLoginResult(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final KingToken token = KingProxy.auth(data);
                // A token whose token string is null or empty counts as refused and is reported as
                // code 5.
                final boolean success = !TextUtils.isEmpty(token.getToken());
                // Stored before the post, so getKToken already returns the new token by the time
                // the listener runs.
                kToken = success ? token : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoginResult(success ? CODE_LOGIN_SUCCESS : CODE_LOGIN_FAIL, token);
                        }
                    }
                });
            }
        }, "KingSDK-auth").start();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The game activity KingSDK was started with.
     */
    public Activity getContext() {
        return context;
    }

    public KingUserAdapter getUserPlugin() {
        return userPlugin;
    }

    public IPay getPayPlugin() {
        return payPlugin;
    }

    public KingToken getKToken() {
        return kToken;
    }

    private String get(String key) {
        // A missing key falls back to "" and values are trimmed, so " 1001 " reads as "1001" and
        // no getter below returns null.
        return config.getProperty(key, "").trim();
    }

    public boolean isSingleGame() {
        // Boolean.parseBoolean ignores case, so "TRUE" gives true, while an absent key or any
        // other text, such as "yes", gives false.
        return Boolean.parseBoolean(get("single.game"));
    }

    public String getRequestKey() {
        return get("request.key");
    }

    public String getSdkVersion() {
        return get("sdk.version");
    }

    public String getGameID() {
        return get("game.id");
    }

    public String getCurrChannel() {
        return get("channel.id");
    }

    public String getSdkId() {
        return get("sdk.id");
    }

    public String getGameVersion() {
        return get("game.version");
    }

    public String getChannelSdkVersion() {
        return get("channel.sdk.version");
    }

    public String getChannelAppId() {
        return get("channel.appid");
    }

    public String getAppToken() {
        return get("app.token");
    }

    public String getPromoteId() {
        return get("promote.id");
    }

    public String getPromoteAccount() {
        return get("promote.account");
    }

    public String getAuthURL() {
        // The path is appended with no separator, so server.url must end in a slash; with no
        // server.url the result is just "user/auth". The same holds for each URL getter below.
        return get("server.url") + "user/auth";
    }

    public String getOrderURL() {
        return get("server.url") + "pay/order";
    }

    public String getPayCompleteURL() {
        return get("server.url") + "pay/complete";
    }

    public String getUserOnlineURL() {
        return get("server.url") + "user/online";
    }

    public String getRealNameURL() {
        return get("server.url") + "user/realname";
    }

    public String getActiveURL() {
        return get("server.url") + "data/active";
    }

    public String getAnalyticsURL() {
        return get("server.url") + "data/role";
    }
}
