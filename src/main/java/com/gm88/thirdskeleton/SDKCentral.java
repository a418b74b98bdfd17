/*
 * Adapts the game-facing ISDKCentral calls to the King platform SDK. Activity lifecycle hooks are
 * logged and forwarded to KingSDK, start-up goes to SDKInit, payments go to SDKPay, and role data
 * is reshaped into UserExtraData for KingPlatform. One lazily created instance holds the current
 * Activity and the game's GmListener. SDKInit and SDKPay read that Activity through the static
 * getActivity and report results through makeCallBack. setListener has to come before init,
 * because init returns without storing the Activity when no listener is set.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.UserExtraData;
import com.dz.kingsdk.analytics.KUserLog;
import com.dz.kingsdk.platform.KingPlatform;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.GmStatus;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmutils.SDKLog;

import java.util.Map;

public class SDKCentral implements ISDKCentral {
    /**
     * Class.toString yields "class " followed by the full class name, and that text is the log
     * tag.
     */
    private static final String TAG = SDKCentral.class.toString();
    /**
     * Created on the first getInstance call and never reset in this class, so every static helper
     * below sees the same Activity and listener.
     */
    private static SDKCentral mInstance;
    /**
     * Stays null until init or setActivity stores one; getActivity, quitDialog and the config
     * lookups all read it.
     */
    private Activity mActivity;
    /**
     * Only setListener writes this field, and it refuses null, so once set it can be replaced but
     * not cleared.
     */
    private GmListener mListener;

    private SDKCentral() {
    }

    public static SDKCentral getInstance() {
        if (mInstance == null) {
            mInstance = new SDKCentral();
        }
        return mInstance;
    }

    /**
     * Static so SDKInit and SDKPay can reach the stored Activity without holding the instance;
     * returns null before init or setActivity.
     */
    public static Activity getActivity() {
        return getInstance().mActivity;
    }

    /**
     * Gate for init: a missing listener logs a warning and makes init a no-op, so no Activity is
     * stored and SDKInit never runs.
     */
    private boolean hasSetListener() {
        if (this.mListener != null) {
            return true;
        }
        SDKLog.w(TAG, "did not set the listener. init failed");
        return false;
    }

    /**
     * Each lifecycle hook from here to onActivityResult logs its name and forwards the same
     * arguments to the KingSDK singleton; onAttachedToWindow only logs.
     */
    @Override
    public void onStart() {
        SDKLog.d(TAG, "onStart");
        KingSDK.getInstance().onStart();
    }

    @Override
    public void onAttachedToWindow() {
        SDKLog.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onStop() {
        SDKLog.d(TAG, "onStop");
        KingSDK.getInstance().onStop();
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume");
        KingSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.d(TAG, "onNewIntent");
        KingSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause");
        KingSDK.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        SDKLog.d(TAG, "onDestroy");
        KingSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        SDKLog.d(TAG, "onRestart");
        KingSDK.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SDKLog.d(TAG, "onActivityResult");
        KingSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Needs only the Application, not an Activity: SDKInit loads the configured modules here,
     * before any init call.
     */
    @Override
    public void initApplication(Application application) {
        SDKLog.d(TAG, "init Application ... ");
        SDKInit.initApplication(application);
    }

    @Override
    public void attachBaseContext(Context context) {
        SDKInit.attachBaseContext(context);
    }

    @Override
    public void initGM(Context context) {
    }

    /**
     * The back key opens the quit dialog through quitDialog, so it depends on an Activity having
     * been stored.
     */
    @Override
    public void onBackPressed() {
        SDKLog.d(TAG, "onBackPressed");
        quitDialog();
    }

    @Override
    public String getChannelId() {
        return SDKConfigManager.getInstance(getActivity()).getChannelId();
    }

    /**
     * The Activity is stored before SDKInit.init because that method reads it back through
     * getActivity and gives up when it is null.
     */
    @Override
    public void init(Activity activity) {
        if (!hasSetListener()) {
            return;
        }
        SDKLog.d(TAG, "init ... ");
        this.mActivity = activity;
        SDKInit.init();
    }

    /**
     * An empty string stands both for not logged in and for logged in with no user info, each with
     * its own warning.
     */
    @Override
    public String getUserId() {
        if (!SDKUser.getInstance().isLogin()) {
            SDKLog.w(TAG, "user is not on login success status");
            return "";
        }
        SDKUserInfo userInfo = SDKUser.getInstance().getUserInfo();
        if (userInfo == null) {
            SDKLog.w(TAG, "userInfo is null");
            return "";
        }
        return userInfo.getAccount();
    }

    /**
     * A null argument is logged and ignored, leaving the previous Activity in place.
     */
    @Override
    public void setActivity(Activity activity) {
        if (activity != null) {
            this.mActivity = activity;
        } else {
            SDKLog.d(TAG, "[setActivity]  activity is null");
        }
    }

    @Override
    public void setShareBitmap(Bitmap bitmap) {
    }

    @Override
    public void submitRoleInfo(String roleInfo) {
    }

    @Override
    public void submitRoleInfo(Map<String, String> map) {
        // Missing keys give null values; a missing "dataType" is sent as an unknown type.
        String dataType = map.get("dataType");
        String roleLevel = map.get("roleLevel");
        String roleId = map.get("roleId");
        String roleName = map.get("roleName");
        String zoneName = map.get("zoneName");
        String zoneId = map.get("zoneId");
        Log.d(TAG, "dataType -->" + dataType + "/t  game_level-->" + roleLevel + "/t role_name-->" + roleName);
        UserExtraData userExtraData = new UserExtraData();
        // translate the game's data type into the platform's data type
        switch (dataType == null ? "" : dataType) {
            case "1":
                userExtraData.setDataType(KUserLog.OP_LOGIN);
                break;
            case "2":
                userExtraData.setDataType(KUserLog.OP_CREATE_ROLE);
                break;
            case "3":
                userExtraData.setDataType(KUserLog.OP_LEVEL_UP);
                break;
            // Any other value, such as "4", also leaves the data type unset.
            default:
                break;
        }
        // Fields the game map does not carry get fixed values: money 0, gender 2, VIP "0" and both
        // times 0.
        userExtraData.setMoneyNum(0);
        userExtraData.setServerName(zoneName);
        userExtraData.setServerID(zoneId);
        userExtraData.setRoleName(roleName);
        userExtraData.setRoleID(roleId);
        userExtraData.setRoleLevel(roleLevel);
        userExtraData.setRoleGender(2);
        userExtraData.setVip("0");
        userExtraData.setRoleCreateTime(0L);
        userExtraData.setRoleLevelUpTime(0L);
        KingPlatform.getInstance().submitExtraData(userExtraData);
    }

    /**
     * A null listener is logged and does not replace one already set.
     */
    @Override
    public void setListener(GmListener gmListener) {
        if (gmListener == null) {
            SDKLog.d(TAG, "回调不能为空，请设置listener");
        } else {
            this.mListener = gmListener;
        }
    }

    protected GmListener getListener() {
        return this.mListener;
    }

    @Override
    public String getAppId() {
        return SDKConfigManager.getInstance(getActivity()).getAppId();
    }

    @Override
    public String getAppKey() {
        return SDKConfigManager.getInstance(getActivity()).getAppKey();
    }

    /**
     * Both pay overloads only turn their input into an SDKPayInfoBean through SDKUtil; SDKPay does
     * the login check and the order request.
     */
    @Override
    public void pay(String jsonParams) {
        SDKLog.d(TAG, "pay with json params...");
        SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(jsonParams));
    }

    @Override
    public void pay(Map<String, String> map) {
        SDKLog.d(TAG, "pay with map params...");
        SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(map));
    }

    /**
     * Does not call the platform; it only reports the exit code to the game through makeCallBack.
     */
    @Override
    public void quit() {
        makeCallBack(GmStatus.GAME_EXIT, "game_exit");
    }

    /**
     * Posts GM.showQuitDialg to the UI thread of the stored Activity; with no Activity stored the
     * call throws NullPointerException.
     */
    public void quitDialog() {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GM.showQuitDialg();
            }
        });
    }

    /**
     * Codes used here: 100 init success, 101 init failure, 201 login failure, 300 logout, 401 pay
     * failure, 500 exit. With no listener the event is logged and dropped.
     */
    protected static void makeCallBack(int what, Object obj) {
        if (getInstance().getListener() == null) {
            SDKLog.w(TAG, "game did not set the listener...");
            return;
        }
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        // The listener is called directly on whichever thread called makeCallBack.
        getInstance().getListener().onCallBack(message);
    }
}
