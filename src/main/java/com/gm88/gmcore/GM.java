/*
 * Acts as a static entry point for a game: each call is forwarded to the central or user object
 * from SDKUtil, and selected calls first log a GmStatistics event. The class shares three pieces
 * of state: the last context, the game's listener, and a wrapper listener handed to the central
 * SDK. initApplication or init must run first so that mContext is set. setListener must run before
 * getServerList or the quit dialog, because both deliver their results to mGameListener.
 */
package com.gm88.gmcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.gm88.gmutils.CrashHandler;
import com.gm88.gmutils.DeviceInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GM {

    private static final String TAG = GM.class.getName();
    /**
     * Only the first init call sets this flag, so a later init call just passes the new Activity
     * through setActivity.
     */
    private static boolean mFlagHasInit = false;//是否已经初始化
    /**
     * Receives every message from the central SDK through mMiliListener, plus the GET_SERVERLIST
     * and GAME_EXIT messages that this class builds itself.
     */
    private static GmListener mGameListener;
    private static GmListener mMiliListener;
    /**
     * Holds the Application from initApplication or the Activity from the latest init. It serves
     * as the context for statistics events, the device id, the server list request and the quit
     * dialog.
     */
    private static Context mContext;

    public static void attachBaseContext(Context pContext) {
        SDKUtil.getSDKCentral().attachBaseContext(pContext);
    }

    public static void antiAddiction() {
        SDKUtil.getSDKUser().antiAddiction();
    }

    public static void bindVisitor() {
        GmStatistics.onEvent(mContext, "SDK_START_BIND_VISITOR");
        SDKUtil.getSDKUser().bindVisitor();
    }

    /*角色信息*/
    public static void creatRole(String roleId, String roleName, String roleLevel, String zoneId) {
        SDKUtil.getSDKUser().creatRole();
    }

    // 获取AppId
    public static String getAppId() {

        return SDKUtil.getSDKCentral().getAppId();
    }

    // 获取deviceId
    public static String getDeviceID() {
        // Returns an empty string instead of failing when neither init method has run yet.
        if (mContext == null) {
            SDKLog.w(TAG, "getDeviceId context is null ...");
            return "";
        }
        return DeviceInfo.getDeviceId(mContext);
    }

    public static String getSDCardPath() {
        return DeviceInfo.getSdPath();
    }

    // 获取服务器列表地址
    public static String getServerList() {
        if (mContext == null) {
            SDKLog.e(TAG, "getServerList context is null...");
            return "";
        }

        String versionName = UCommUtil.getVersionName(mContext);
        String serverListUrl = SDKConfigManager.getInstance(mContext).getServerListUrl();
        // String.replace substitutes every occurrence. A template holding versionname and appid,
        // with version 1.2 and app id 10, becomes one holding 1.2 and 10.
        String getURL = serverListUrl.replace("versionname", versionName).replace("appid", getAppId());
        HttpInvoker invoker = new HttpInvoker();

        // The list arrives asynchronously as a GET_SERVERLIST message whose obj is the raw
        // response text.
        invoker.getAsync(getURL, null, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String pResponse) {
                Message msg = new Message();
                msg.what = GmStatus.GET_SERVERLIST;
                msg.obj = pResponse;
                mGameListener.onCallBack(msg);
            }
        });

        // The return value is always empty; callers receive the list through the listener callback
        // instead.
        return "";
    }

    // 获取session Id
    public static String getSesssionId() {
        SDKUserInfo userInfo = SDKUtil.getSDKUser().getUserInfo();
        // User info can be null, for example before login, and then an empty string is returned.
        if (userInfo != null) {
            return userInfo.getSeesionId();
        }
        return "";
    }

    // 获取用户 ID
    public static String getUserId() {
        return SDKUtil.getSDKCentral().getUserId();
    }

    /**
     * 隐藏悬浮窗
     */
    public static void hideToolBar() {
        SDKUtil.getSDKUser().hideToolBar();
    }

    /**
     * @param pContext 当前Activity
     */
    public static void init(Activity pContext) {
        mContext = pContext;
        // The first call logs SDK_INIT and runs the full central initialization; every later call
        // only switches the Activity.
        if (!mFlagHasInit) {
            mFlagHasInit = true;
            GmStatistics.onEvent(mContext, "SDK_INIT");
            SDKUtil.getSDKCentral().init(pContext);
        } else {
            SDKUtil.getSDKCentral().setActivity(pContext);
        }
    }

    public static void initApplication(Application pContext) {
        mContext = pContext;
        // The crash handler is configured with the app id and key read from the config before the
        // central SDK's application setup runs.
        CrashHandler.getInstance().init(pContext,
                SDKConfigManager.getInstance(pContext).getAppId(),
                SDKConfigManager.getInstance(pContext).getAppKey(), true);
        SDKUtil.getSDKCentral().initApplication(pContext);
    }

    public static void initGM(Context pContext) {
        SDKUtil.getSDKCentral().initGM(pContext);
    }

    public static boolean isLogin() {
        return SDKUtil.getSDKUser().isLogin();
    }

    public static void login() {
        GmStatistics.onEvent(mContext, "SDK_START_LOGIN");
        SDKUtil.getSDKUser().login();
    }

    public static void loginSwitch() {
        SDKUtil.getSDKUser().loginSwitch();
    }

    public static void logout() {
        SDKUtil.getSDKUser().logout();
    }

    // 设置自定义分享截图
    public static void mSetShareBitmap(Bitmap pBitmap) {
        // A null bitmap is logged and ignored, and any previously set bitmap stays in place.
        if (pBitmap == null) {
            SDKLog.e(TAG, "share bitmap is null !!!");
            return;
        }
        SDKUtil.getSDKCentral().setShareBitmap(pBitmap);
    }

    // 个个SDK回调
    public static void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
        SDKUtil.getSDKCentral().onActivityResult(pRequestCode, pResultCode, pIntent);
    }

    public static void onAttachedToWindow() {
        SDKUtil.getSDKCentral().onAttachedToWindow();
    }

    public static void onBackPressed() {
        SDKUtil.getSDKCentral().onBackPressed();
    }

    public static void onDestroy() {
        SDKUtil.getSDKCentral().onDestroy();
    }

    public static void onNewIntent(Intent pIntent) {
        SDKUtil.getSDKCentral().onNewIntent(pIntent);
    }

    public static void onPause() {
        SDKUtil.getSDKCentral().onPause();
    }

    public static void onRestart() {
        SDKUtil.getSDKCentral().onRestart();
    }

    public static void onResume() {
        SDKUtil.getSDKCentral().onResume();
    }

    public static void onStart() {
        SDKUtil.getSDKCentral().onStart();
    }

    public static void onStop() {
        SDKUtil.getSDKCentral().onStop();
    }

    public static void overBeginnerGuide(){
        SDKUtil.getSDKUser().overBeginnerGuide();
    }

    // 支付
    public static void pay(String pPayInfo) {
        SDKUtil.getSDKCentral().pay(pPayInfo);
    }

    public static void pay(Map<String, String> pPayInfo) {
        SDKUtil.getSDKCentral().pay(pPayInfo);
    }

    /**
     * 退出游戏
     */
    public static void quit() {
        SDKUtil.getSDKCentral().quit();
    }

    public static void registRealName() {
        SDKUtil.getSDKUser().registRealName();
    }

    // 接收 msg 事件
    public static void setListener(GmListener pListener) {

        mGameListener = pListener;

        // Each call builds a new wrapper. The wrapper reads mGameListener when a message arrives,
        // so it always forwards to the listener set most recently.
        mMiliListener = new GmListener() {
            @Override
            public void onCallBack(Message pMsg) {
                // The game receives every message first; login success, failure and cancel then
                // also produce a statistics event.
                mGameListener.onCallBack(pMsg);
                switch (pMsg.what) {
                    case GmStatus.LOGIN_SUCCESS:
                        GmStatistics.onEvent(mContext, "SDK_LOGIN_SUCC");
                        break;
                    case GmStatus.LOGIN_FALIED:
                        GmStatistics.onEvent(mContext, "SDK_LOGIN_FAIL");
                        break;
                    case GmStatus.LOGIN_CANCEL:
                        GmStatistics.onEvent(mContext, "SDK_LOGIN_CANCEL");
                        break;
                }
            }
        };

        SDKUtil.getSDKCentral().setListener(mMiliListener);

    }

    public static void showAd(String pDid, String pAdPostion) {
        GmStatistics.onEvent(mContext, "SDK_START_ADSHOW");
        SDKUtil.getSDKUser().showAd(pDid, pAdPostion);
    }

    /**
     * android系统下弹出的退出提示框
     */
    public static void showQuitDialg() {
        if (mContext == null) {
            SDKLog.e(TAG, "showQuitDialg context is null...");
            return;
        }
        // The dialog is built on mContext, which is the Activity after init but the Application if
        // only initApplication has run.
        new AlertDialog.Builder(mContext)
                .setMessage("是否确认退出游戏？")
                .setTitle("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        // Confirming the dialog tells the game to exit by sending GAME_EXIT; the
                        // dialog itself does not end the game.
                        Message msg = new Message();
                        msg.what = GmStatus.GAME_EXIT;
                        mGameListener.onCallBack(msg);
                        pDialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                pDialog.dismiss();
            }
        }).create().show();
    }

    public static void showShare(String pTitle, String pContent) {
        GmStatistics.onEvent(mContext, "SDK_START_SHARE");
        SDKUtil.getSDKUser().showShare(pTitle, pContent);
    }

    /**
     * 显示悬浮窗
     */
    public static void showToolBar() {
        SDKUtil.getSDKUser().showToolBar();
    }

    public static void showUserCenter() {
        SDKUtil.getSDKUser().showUserCenter();
    }

    public static void submitRoleInfo(String pRoleJson) {
        GmStatistics.onEvent(mContext, "SDK_START_GAME");
        try {
            JSONObject jobj = new JSONObject(pRoleJson);
            // 将用户信息和角色信息缓存到崩溃处理中
            CrashHandler.getInstance().set(null,
                    getUserId(),
                    getSesssionId(),
                    jobj.getString("roleId"),
                    jobj.getString("zoneId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not the JSON was parsed successfully.
        SDKUtil.getSDKCentral().submitRoleInfo(pRoleJson);
    }

    public static void submitRoleInfo(Map<String, String> pRoleInfo) {
        GmStatistics.onEvent(mContext, "SDK_START_GAME");
        // Map.get yields null for a missing roleId or zoneId, and that null is passed to the crash
        // handler as is.
        CrashHandler.getInstance().set(null,
                getUserId(),
                getSesssionId(),
                pRoleInfo.get("roleId"),
                pRoleInfo.get("zoneId"));
        SDKUtil.getSDKCentral().submitRoleInfo(pRoleInfo);
    }

}
