/*
 * Bridges KingSDK to Xiaomi's MiCommplatform through static calls. initSDK registers activity
 * lifecycle hooks with KingSDK and reports init success. login, pay and exit each start a platform
 * call with KingSDK's current context and return at once. The platform's listener later turns its
 * integer result code into a KingSDK callback: onLoginResult with a JSON string on login success,
 * otherwise onResult with a CODE_* constant. XIAOMISDKUser calls initSDK from its constructor, and
 * XIAOMISDKPay forwards to pay.
 */
package com.dz.kingsdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dz.kingsdk.base.IActivityCallback;
import com.dz.kingsdk.log.KLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class XIAOMISDK {

    static String channel = "";
    static JSONObject json;
    static String adId = "";

    public static void initSDK() {
        // Only onCreate and onDestroy forward to the platform; every other lifecycle hook is left
        // empty.
        KingSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onNewIntent(Intent newIntent) {

            }

            @Override
            public void onDestroy() {
                // CODE_DESTROY is sent before the platform is told the activity is gone.
                KingSDK.getInstance().onResult(KingSDK.CODE_DESTROY, "");
                //开发者的游戏activity关闭时调用此方法
                MiCommplatform.getInstance().onMainActivityDestory();
            }

            @Override
            public void onCreate() {

                //开发者的游戏activity创建时调用此方法
                MiCommplatform.getInstance().onMainActivityCreate(KingSDK.getInstance().getContext());
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        });
        // Success is reported straight after the callback is registered, without waiting for any
        // platform callback, including the one from the Init started in XIAOMIApplication.
        KingSDK.getInstance().onResult(KingSDK.CODE_INIT_SUCCESS, "init success");
    }

    public static void login() {
        // The outcome arrives later in finishLoginProcess; nothing is reported to KingSDK until
        // then.
        MiCommplatform.getInstance().miLogin(KingSDK.getInstance().getContext(),
                new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        // 处理登录结果
                        switch (code) {
                            // Code 0 reaches onLoginResult; a failure or cancel is reported as
                            // CODE_LOGIN_FAIL.
                            case 0: {  //登陆成功
                                String uid = accountInfo.getUid();
                                String session = accountInfo.getSessionId();
                                // The uid, session id and the APP_ID resource are sent together as
                                // one JSON string, shaped like
                                // {"uid":"...","session":"...","appId":"..."}; if a put fails, the
                                // stack trace is printed and the fields added so far are still
                                // sent.
                                String appid = getConfig("APP_ID");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("uid", uid);
                                    json.put("session", session);
                                    json.put("appId", appid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                KingSDK.getInstance().onLoginResult(json.toString());
                                break;
                            }
                            case -102:   //登录失败
                                KLog.d("kingsdk", "登陆失败");
                                KingSDK.getInstance().onResult(KingSDK.CODE_LOGIN_FAIL, "登陆失败");
                                break;
                            // -18006 sends nothing to KingSDK at all.
                            case -18006:  //登陆操作正在进行中
                                break;
                            // Only the message text separates this cancel from the -102 and
                            // default branches.
                            case -12:
                                KLog.d("kingsdk", "取消登陆");
                                KingSDK.getInstance().onResult(KingSDK.CODE_LOGIN_FAIL, "取消登陆");
                                break;
                            default:
                                KLog.d("kingsdk", "登陆失败");
                                KingSDK.getInstance().onResult(KingSDK.CODE_LOGIN_FAIL, "登陆失败");
                                break;
                        }
                    }
                });
    }

    public static void pay(final PayParams params) {
        //人民币
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // If the extend string cannot be parsed, the JSONException is printed and order_id stays
        // empty; optString likewise gives an empty string when pay_order_number is missing.
        String order_id = "";
        String extension = params.getExtend();
        try {
            JSONObject json = new JSONObject(extension);

            order_id = json.optString("pay_order_number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The price is divided by 100 as a float and cast to int, which truncates: 650 gives 6.5f
        // and then 6, and any price below 100 gives 0.
        int price = (int) (params.getPrice() / 100f);
        miBuyInfo.setCpOrderId(order_id);
        miBuyInfo.setAmount(price);
        miBuyInfo.setCpUserInfo("cpUserInfo");

        // Role and account details go to the platform as string extras; numbers are turned into
        // text with String.valueOf, and partyName is always sent as null.
        Bundle mBundle = new Bundle();
        //用户在游戏中的余额，任意类型，游戏方根据需求传
        mBundle.putString("balance", String.valueOf(params.getCoinNum()));
        // 用户在游戏中的VIP等级，任意类型，游戏方根据需求传
        mBundle.putString("vip", params.getVip());
        mBundle.putString("lv", String.valueOf(params.getRoleLevel()));
        //用户当前所在游戏中的帮派，任意类型，游戏方根据需求传
        mBundle.putString("partyName", null);
        //用户在游戏中的角色名称，任意类型，游戏方根据需求传
        mBundle.putString("roleName", params.getRoleName());
        //用户在游戏中的角色ID，任意类型，游戏方根据需求传
        mBundle.putString("roleId", params.getRoleId());
        //用户所在游戏服务器名，任意类型，游戏方根据需求传
        mBundle.putString("serverName", params.getServerName());
        miBuyInfo.setExtraInfo(mBundle);
        // The result comes back in finishPayProcess; pay itself returns before the outcome is
        // known.
        MiCommplatform.getInstance().miUniPay(KingSDK.getInstance().getContext(), miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // 处理充值回调
                switch (code) {
                    // Codes map onto KingSDK results: 0 gives CODE_PAY_SUCCESS, -18004 gives
                    // CODE_PAY_CANCEL, and every other code except -18006 gives CODE_PAY_FAIL.
                    case 0:
                        KingSDK.getInstance().onResult(KingSDK.CODE_PAY_SUCCESS, "");
                        break;
                    case -18004: //取消付款
                        KingSDK.getInstance().onResult(KingSDK.CODE_PAY_CANCEL, "");
                        break;
                    case -18006:
                        break;
                    case -18003://支付异常
                        KingSDK.getInstance().onResult(KingSDK.CODE_PAY_FAIL, "");
                        break;
                    default:
                        KingSDK.getInstance().onResult(KingSDK.CODE_PAY_FAIL, "");
                        break;
                }
            }
        });
    }

    public static void exit() {
        // Any exception from miAppExit is caught and dropped, so exit returns normally and reports
        // nothing to KingSDK.
        try {
            MiCommplatform.getInstance().miAppExit(KingSDK.getInstance().getContext(), new OnExitListner() {
                @Override
                public void onExit(int errorcode) {
                    switch (errorcode) {
                        // Only 10001 ends the app, by killing the current process; any other code
                        // is logged and the app keeps running.
                        case 10001:
                            //游戏退出
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;
                        default:
                            KLog.d("kingsdk", "退出失败");
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    // 按名称读取字符串资源
    private static String getConfig(String param) {
        // This is the same lookup as in XIAOMIApplication: an unknown name makes getIdentifier
        // return 0 and getString throw.
        int id = KingSDK.getInstance().getApplication().getResources().getIdentifier(param, "string", KingSDK.getInstance().getApplication().getPackageName());
        return KingSDK.getInstance().getApplication().getString(id);
    }

}
