/*
 * Connects the ISDKUser interface to KingPlatform. login and logout are handed to KingPlatform on
 * the UI thread. loginVerify runs a two-step server check against the configured API URL: it sends
 * the stored union uid and access token as action user.login_by_union, and on a "true" status it
 * stores the returned token and uid in mUserInfo and passes the token to getUrl. getUrl sends
 * action game.info, and only its success sets both login flags and reports LOGIN_SUCCESS through
 * SDKCentral.makeCallBack. A non-true status or a parse error in either step clears both flags and
 * reports LOGIN_FALIED.
 */
package com.gm88.thirdskeleton;

import android.os.Handler;

import com.dz.kingsdk.platform.KingPlatform;
import com.gm88.gmcore.GmStatus;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKUser implements ISDKUser {
    private static final String TAG = SDKUser.class.toString();
    private SDKUserInfo mUserInfo = null;
    private boolean mIsLogin = false;
    /**
     * Both flags are set together by the verify callbacks, but clearUserInfo resets only mIsLogin,
     * so mQwIsLogin keeps its last value until setmQwIsLogin or another verify changes it.
     */
    private boolean mQwIsLogin = false;
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile SDKUser mInstance;

    private SDKUser() {

    }

    public static SDKUser getInstance() {
        if (mInstance == null) {
            synchronized (SDKUser.class) {
                // The second null check, made under the lock, stops two threads that both saw null
                // from creating two instances.
                if (mInstance == null) {
                    mInstance = new SDKUser();
                }
            }
        }

        return mInstance;
    }

    public void clearUserInfo() {
        mUserInfo = null;
        mIsLogin = false;
    }

    public boolean isQwLogin() {
        return mQwIsLogin;
    }

    public void setmQwIsLogin(boolean mQwIsLogin) {
        this.mQwIsLogin = mQwIsLogin;
    }

    @Override
    public SDKUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public boolean isLogin() {
        return mIsLogin;
    }

    @Override
    public void login() {
        SDKLog.d(TAG, "start login...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // new Handler() here binds to the UI thread's looper, so the KingPlatform login is
                // queued as a later message rather than run inside the current runOnUiThread call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        KingPlatform.getInstance().login(SDKCentral.getActivity());
                    }

                });
            }
        });
    }

    @Override
    public void loginSwitch() {
        SDKLog.d(TAG, "loginSwitch...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switching accounts only reports LOGOUT_SUCCESS with an empty message; it makes
                // no KingPlatform call and leaves mUserInfo and both flags as they are.
                SDKCentral.makeCallBack(GmStatus.LOGOUT_SUCCESS, "");
            }
        });
    }

    /**
     * Second verify step: the token returned by user.login_by_union is sent with the app id, and
     * this response alone decides the login flags.
     */
    private void getUrl(String token) {
        final String mUrl = SDKConfigManager.getInstance(
                SDKCentral.getActivity()).getApiUrl();
        Map<String, String> map = new HashMap<>();
        map.put("action", "game.info");
        map.put("token", token);
        map.put("id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        map.put("sdkversion", "2.0.0");
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.getAsync(mUrl, map, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String result) {
                try {
                    SDKLog.d(TAG, "getUrlresult：" + result);
                    JSONObject json = new JSONObject(result);
                    // status is compared as the string "true"; a missing status or down_url key
                    // throws JSONException and ends in the catch block as a verify error.
                    if (json.getString("status").equals("true")) {
                        SDKLog.d(TAG, "login verify success");
                        mIsLogin = true;
                        mQwIsLogin = true;
                        // The down_url value from the response becomes the message of the
                        // LOGIN_SUCCESS callback.
                        SDKCentral.makeCallBack(GmStatus.LOGIN_SUCCESS,
                                json.getString("down_url"));
                    } else {
                        mIsLogin = false;
                        mQwIsLogin = false;
                        SDKLog.e(TAG, "login verify failed...");
                        SDKCentral.makeCallBack(GmStatus.LOGIN_FALIED, "登陆验证失败");
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "login verify error...", e);
                    mIsLogin = false;
                    mQwIsLogin = false;
                    SDKCentral.makeCallBack(GmStatus.LOGIN_FALIED, "登陆验证异常");
                }
            }
        });
    }

    @Override
    public void loginVerify() {
        final String mUrl = SDKConfigManager.getInstance(
                SDKCentral.getActivity()).getApiUrl();
        Map<String, String> paras = new HashMap<>();
        paras.put("action", "user.login_by_union");
        paras.put("union_code", "dianzhi");
        // mUserInfo must already hold the union uid and access token, set through setUserInfo,
        // before loginVerify is called.
        paras.put("union_uid", mUserInfo.getBiliUid());
        paras.put("union_token", mUserInfo.getAccessToken());
        paras.put("union_gameid","34");
        paras.put("game_id", SDKConfigManager.getInstance(
                SDKCentral.getActivity()).getAppId());
        paras.put("union_channel", "");
        UCommUtil.testMapInfo(paras);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(mUrl, paras));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.getAsync(mUrl, paras, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String result) {
                try {
                    SDKLog.d(TAG, "loginVerifyresult：" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.getString("status").equals("true")) {
                        SDKLog.d(TAG, "login verify success");
                        // mUserInfo can be null here if clearUserInfo ran while the request was
                        // pending, so a new object receives the token and uid.
                        if (mUserInfo == null)
                            mUserInfo = new SDKUserInfo();
                        mUserInfo.setToken(json.getString("token"));
                        mUserInfo.setUid(json.getString("uid"));
                        mUserInfo.setAccount(json.getString("uid"));
                        // Success here only stores token and uid (also as the account getUserId
                        // reads); the login callback is sent by getUrl once its request also succeeds.
                        getUrl(json.getString("token"));
                    } else {
                        mIsLogin = false;
                        mQwIsLogin = false;
                        SDKLog.e(TAG, "login verify failed...");
                        SDKCentral.makeCallBack(GmStatus.LOGIN_FALIED, "登陆验证失败");
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "login verify error...", e);
                    mIsLogin = false;
                    mQwIsLogin = false;
                    SDKCentral.makeCallBack(GmStatus.LOGIN_FALIED, "登陆验证异常");
                }
            }
        });
    }

    @Override
    public void logout() {
        SDKLog.d(TAG, "logout...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only KingPlatform is told to log out; local flags and user info are reset
                // separately through clearUserInfo.
                KingPlatform.getInstance().logout();
            }
        });
    }

    @Override
    public void creatRole() {
        SDKLog.d(TAG, "creatRole...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void bindVisitor() {

    }

    @Override
    public void showUserCenter() {
        SDKLog.d(TAG, "showUserCenter... ");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void hideToolBar() {
        SDKLog.d(TAG, "hideToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void showToolBar() {
        SDKLog.d(TAG, "showToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void showAd(String adType, String callback) {

    }

    @Override
    public void antiAddiction() {
        SDKLog.d(TAG, "antiAddiction...");
    }

    @Override
    public void overBeginnerGuide() {
        SDKLog.d(TAG, "overBeginnerGruid...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void registRealName() {
        SDKLog.d(TAG, "registRealName...");
    }

    @Override
    public void showShare(String type, String desc) {

    }

    @Override
    public void setUserInfo(SDKUserInfo info) {
        // Replaces the object that loginVerify reads the union uid and access token from; a
        // successful verify later writes the server token and uid into this same object.
        this.mUserInfo = info;
    }
}
