// Stand-in for the Xiaomi game SDK's MiCommplatform (not the SDK's code). Sign-in, billing and
// exit are not rebuilt: no Xiaomi screen is shown and nothing is sent anywhere. Init reports done;
// miLogin answers 0 with an account made here (a new numeric uid per call); miUniPay keeps the
// purchase and answers unpaid (-18004, cancel) unless a test sets another answer with
// setPayAnswer; miAppExit answers 10001 as a user confirming exit would. Callbacks are called
// directly, on the caller's thread. setLoginAnswer, setPayAnswer, reset, getLastBuyInfo,
// getMainActivity and getAppInfo are test hooks.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.UUID;

public class MiCommplatform {

    private static final int DEFAULT_LOGIN_ANSWER = 0;
    private static final int DEFAULT_PAY_ANSWER = -18004;
    private static final int EXIT_CONFIRMED = 10001;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private static volatile int loginAnswer = DEFAULT_LOGIN_ANSWER;
    private static volatile int payAnswer = DEFAULT_PAY_ANSWER;

    private volatile MiAppInfo appInfo;
    private volatile MiBuyInfo lastBuyInfo;
    private volatile Activity mainActivity;
    private long loginCount;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void Init(Context ctx, MiAppInfo info, OnInitProcessListener listener) {
        INSTANCE.appInfo = info;
        if (listener != null) {
            listener.onMiSplashEnd();
            listener.finishInitProcess(Collections.<String>emptyList(), 0);
        }
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = loginAnswer;
        MiAccountInfo account = null;
        if (code == 0) {
            account = new MiAccountInfo(nextUid(), UUID.randomUUID().toString());
        }
        listener.finishLoginProcess(code, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payAnswer);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    /** Test hook: the code the next sign-ins answer (0 success, -12 cancel, -102 failure...). */
    public static void setLoginAnswer(int code) {
        loginAnswer = code;
    }

    /** Test hook: the code the next payments answer (0 paid, -18004 cancel, -18003 failure...). */
    public static void setPayAnswer(int code) {
        payAnswer = code;
    }

    /** Test hook: puts the answers back to their defaults and forgets the last purchase. */
    public static void reset() {
        loginAnswer = DEFAULT_LOGIN_ANSWER;
        payAnswer = DEFAULT_PAY_ANSWER;
        INSTANCE.lastBuyInfo = null;
    }

    // A numeric uid from the app id's hash and a per-call counter, so each sign-in gets its own.
    private synchronized String nextUid() {
        loginCount++;
        MiAppInfo info = appInfo;
        int hash = info == null || info.getAppId() == null ? 0 : info.getAppId().hashCode();
        long base = 1000000000L + (hash & 0xFFFFF) * 1000L;
        return String.valueOf(base + loginCount);
    }
}
