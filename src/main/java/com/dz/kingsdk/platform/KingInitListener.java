package com.dz.kingsdk.platform;

import com.dz.kingsdk.verify.KingToken;

/**
 * The game side's listener for KingSDK results (see KingSDK.onResult for the codes).
 */
public interface KingInitListener {

    /**
     * Runs on the main looper, after KingSDK.init has returned.
     */
    void onInitResult(int code, String msg);

    void onLoginResult(int code, KingToken kingToken);

    void onSwitchAccount(KingToken kingToken);

    void onLogout();

    void onDestroy();

    /**
     * Codes 10, 11 or 33, on the thread that reported the result.
     */
    void onPayResult(int code, String msg);

    void onResult(int code, String msg);
}
