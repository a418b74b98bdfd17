package com.dz.kingsdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.dz.kingsdk.IPay;
import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.KingUserAdapter;
import com.dz.kingsdk.PayParams;
import com.dz.kingsdk.UserExtraData;
import com.dz.kingsdk.analytics.KDAgent;
import com.dz.kingsdk.log.KLog;
import com.dz.kingsdk.verify.KingOrder;
import com.dz.kingsdk.verify.KingProxy;

/**
 * The game's entry to KingSDK: init, login, logout, pay, role data and exit, each handed to the
 * channel plugin that supports it.
 */
public class KingPlatform {
    private static final String TAG = "kingSDK";
    private static KingPlatform instance;

    private KingPlatform() {
    }

    public static KingPlatform getInstance() {
        if (instance == null) {
            instance = new KingPlatform();
        }
        return instance;
    }

    public void init(Activity activity, KingInitListener listener) {
        KingSDK.getInstance().init(activity, listener);
    }

    /**
     * The user plugin when it supports the method, else null (logged).
     */
    private KingUserAdapter userPlugin(String method) {
        KingUserAdapter user = KingSDK.getInstance().getUserPlugin();
        // A missing plugin and an unsupported method are treated alike: logged, and the call does
        // nothing.
        if (user == null || !user.isSupportMethod(method)) {
            KLog.d(TAG, "the user plugin does not support " + method);
            return null;
        }
        return user;
    }

    public void login(Activity activity) {
        KingUserAdapter user = userPlugin("login");
        if (user != null) {
            user.login();
        }
    }

    public void logout() {
        KingUserAdapter user = userPlugin("logout");
        if (user != null) {
            user.logout();
        }
    }

    /**
     * Gets the order from the KingSDK server off the main thread; its extend (holding the
     * channel's order number) replaces the params' extend, and the pay plugin is then called on
     * the main thread. A refused order ends as result 11 with the server's message.
     */
    public void pay(final Activity activity, final PayParams params) {
        // The order request runs on its own thread, named KingSDK-order, so the main thread is not
        // held.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final KingOrder order = KingProxy.getOrder(params);
                // The pay plugin is called, and a refusal reported, on the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IPay pay = KingSDK.getInstance().getPayPlugin();
                        // An empty order, a missing pay plugin, or one without "pay" all end as
                        // result 11 with the order's message, so no payment starts without an
                        // order.
                        if (TextUtils.isEmpty(order.getOrder()) || pay == null || !pay.isSupportMethod("pay")) {
                            KLog.e(TAG, "pay stopped: " + order.getMsg());
                            KingSDK.getInstance().onResult(KingSDK.CODE_PAY_FAIL, order.getMsg());
                            return;
                        }
                        // The game's extend is overwritten in place, so the caller's params object
                        // sees the new value too.
                        params.setExtend(order.getExtend());
                        pay.pay(params);
                    }
                });
            }
        }, "KingSDK-order").start();
    }

    public void submitExtraData(UserExtraData extraData) {
        // isSupportMethod is not asked here; KDAgent gets the data even without a user plugin.
        KingUserAdapter user = KingSDK.getInstance().getUserPlugin();
        if (user != null) {
            user.submitExtraData(extraData);
        }
        // getContext is null until KingSDK.init has run.
        KDAgent.getInstance().submitUserInfo(KingSDK.getInstance().getContext(), extraData);
    }

    /**
     * The channel's exit flow when the user plugin has one, else the game exits by itself.
     */
    public void exitSDK(KingExitListener listener) {
        KingUserAdapter user = userPlugin("exit");
        if (user != null) {
            user.exit();
        } else {
            // listener must not be null when the plugin cannot handle exit.
            listener.onGameExit();
        }
    }
}
