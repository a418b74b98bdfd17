/*
 * Builds signed request parameters for login verification and orders, turns pay data given as a
 * JSON string or a string map into an SDKPayInfoBean, encodes a map as single-line Base64 JSON,
 * and copies a login response into the user info. The user, pay and central modules behind
 * ISDKUser, ISDKPay and ISDKCentral are each located by class name through reflection on first use
 * and cached in static fields. Both parameter builders read the app id from the central module,
 * and the order builder also reads the user id. They then call sign, which adds a nonce itself, so
 * every other field must be in the map before sign runs and "sign" is put only after it.
 */
package com.gm88.gmcore;

import android.content.Context;
import android.util.Base64;

import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.DeviceInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SDKUtil {

    private static final String TAG = SDKUtil.class.getName();

    /**
     * Cached module instances. Each stays null until its getter's reflective lookup succeeds, and
     * a failed lookup is retried on the next call.
     */
    private static ISDKUser mISDKUser;
    private static ISDKPay mISDKPay;
    private static ISDKCentral mISDKCentral;

    /**
     * 登陆验证参数组装
     */
    public static void buildLoginVerifyParams(Map<String, String> params, String banch, Context context){
        // Whole seconds, not milliseconds: 12345678 ms gives "12345".
        String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("gss_appid", getSDKCentral().getAppId());
        params.put("deviceid", DeviceInfo.getDeviceId(context));
        params.put("ts", timeStr);
        // sign adds "nonce" to the caller's map, and every key already in params is covered by the
        // signature. "sign" is added afterwards, so it is not part of its own hash.
        String sign = sign(params, banch);
        params.put("sign", sign);
    }

    /**
     * 订单请求参数组装
     */
    public static Map<String, String> buildOrderParams(SDKPayInfoBean sdkPayInfoBean, String branch){
        // A fresh map, so the signature covers exactly these seven fields plus the nonce that sign
        // adds.
        Map<String, String> params = new HashMap<>();
        String appId = getSDKCentral().getAppId();
        String uid = getSDKCentral().getUserId();
        String timeStr = System.currentTimeMillis() / 1000 + "";
        params.put("game_receipts", sdkPayInfoBean.getGameReceipts());
        params.put("gss_appid", appId);
        params.put("gss_uid", uid);
        params.put("item_id", sdkPayInfoBean.getProductId());
        params.put("item_price", sdkPayInfoBean.getProductPrice());
        params.put("item_name", sdkPayInfoBean.getProductName());
        params.put("ts", timeStr);
        String sign = sign(params, branch);
        params.put("sign", sign);
        return params;
    }

    /**
     * Only "ext" is optional and defaults to "". Any other missing key, or text that does not
     * parse, makes the constructor or getString throw; the exception is logged, and the bean is
     * still returned with just the fields whose setters ran before the failure.
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(String info){
        SDKPayInfoBean sdkPayInfoBean = new SDKPayInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(info);
            sdkPayInfoBean.setProductId(jsonObject.getString("productId"))
                    .setProductName(jsonObject.getString("productName"))
                    .setProductPrice(jsonObject.getString("productPrice"))
                    .setProductCount(jsonObject.getString("productCount"))
                    .setProductDes(jsonObject.getString("productDesc"))
                    .setCoinName(jsonObject.getString("coinName"))
                    .setCoinRate(jsonObject.getString("coinRate"))
                    .setRoleId(jsonObject.getString("roleId"))
                    .setRoleName(jsonObject.getString("roleName"))
                    .setRoleGrade(jsonObject.getString("roleGrade"))
                    .setRoleBalance(jsonObject.getString("roleBalance"))
                    .setVipLevel(jsonObject.getString("vipLevel"))
                    .setPartyName(jsonObject.getString("partyName"))
                    .setZoneId(jsonObject.getString("zoneId"))
                    .setZoneName(jsonObject.getString("zoneName"))
                    .setEXT(jsonObject.has("ext")? jsonObject.getString("ext"):"")
                    .setGameReceipts(jsonObject.getString("gameReceipts"));
        } catch (Exception e) {
            SDKLog.e(TAG, "pay prepare error!!!", e);
        }
        return sdkPayInfoBean;
    }

    /**
     * Unlike the JSON variant, a missing key never throws: its field becomes null, and "ext" is
     * null rather than "".
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(Map<String, String> info){
        SDKPayInfoBean sdkPayInfoBean = new SDKPayInfoBean();
        sdkPayInfoBean.setProductId(info.get("productId"))
                    .setProductName(info.get("productName"))
                    .setProductPrice(info.get("productPrice"))
                    .setProductCount(info.get("productCount"))
                    .setProductDes(info.get("productDesc"))
                    .setCoinName(info.get("coinName"))
                    .setCoinRate(info.get("coinRate"))
                    .setRoleId(info.get("roleId"))
                    .setRoleName(info.get("roleName"))
                    .setRoleGrade(info.get("roleGrade"))
                    .setRoleBalance(info.get("roleBalance"))
                    .setVipLevel(info.get("vipLevel"))
                    .setPartyName(info.get("partyName"))
                    .setZoneId(info.get("zoneId"))
                    .setZoneName(info.get("zoneName"))
                    .setEXT(info.get("ext"))
                    .setGameReceipts(info.get("gameReceipts"));
        return sdkPayInfoBean;
    }

    public static String getValidateInfo(Map<String, String> info) {
        String keyStr64 = "";
        try {
            JSONObject jo = new JSONObject();
            for (String key : info.keySet()) {
                jo.put(key, info.get(key));
            }
            String s = jo.toString();
            byte[] bytes = s.getBytes();
            // getBytes uses the platform default charset. Base64.DEFAULT breaks lines and ends
            // with a newline, and the character class strips all whitespace so the result is one
            // line; the '*' in the class never occurs in Base64 output.
            keyStr64 = Base64.encodeToString(bytes, Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        } catch (Exception e) {
            SDKLog.e(TAG, "json error", e);
        }
        // An empty string when building the JSON fails.
        return keyStr64;
    }

    /**
     * 签名算法
     * 先加入随机nonce，对参数所有的key值进行升序排列，
     * 依次拼接对应的value值，最后拼接branch后进行MD5签名
     * @param params    参数
     * @param branch    拼接在末尾的值
     * @return MD5字符串
     */
    public static String sign(Map<String, String> params, String branch){
        // Overwrites any earlier nonce, so two calls on the same map give different signatures.
        params.put("nonce", UCommUtil.getRandomStr(10));
        List<String> list = new ArrayList<>();
        list.addAll(params.keySet());
        // Natural String order compares UTF-16 code units and is case-sensitive, so "Z" sorts
        // before "a".
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        // Only values are joined, with no keys or separators, and a null value appends "null".
        // Example: {ts:"5", a:"x", nonce:"n"} sorts to a, nonce, ts and hashes "xn5" followed by
        // branch.
        for(String k : list){
            sb.append(params.get(k));
        }
        sb.append(branch);
        return (UCommUtil.md5(sb.toString()));
    }

    /**
     * 调用SDKUserInfo来添加用户信息
     */
    public static void handlerLoginResult(JSONObject json) {
        try {
            SDKLog.d(TAG, "handlerLoginResult... ");
            // Updates the user info object in place; when there is none yet, a new one is handed to
            // the user module first.
            SDKUserInfo info = getSDKUser().getUserInfo();
            if(info == null){
                info = new SDKUserInfo();
                getSDKUser().setUserInfo(info);
            }
            // "userid" and "username" are required. If either is missing, the exception is logged
            // and later fields stay unset, though the info object is already attached.
            info.setAccount(json.getString("userid"));
            info.setUserName(json.getString("username"));
            // "extra" holds JSON as text and is parsed a second time. Without "thirdid", the uid
            // keeps its earlier value.
            if (json.has("extra")) {
                String extra = json.getString("extra");
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has("thirdid")) {
                    info.setUid(jsonObject.getString("thirdid"));
                }
            }

        } catch (Exception e) {
            SDKLog.e(TAG, "json error", e);
        }
    }

    public static void handlerSDKLoginFailed() {
        //登录失败
    }

    public static void handlerSDKLoginCancel() {
        //登录取消
    }

    /**
     * Calls the loaded class's static no-argument getInstance; the receiver passed to invoke is
     * ignored for a static method. On any failure it logs and returns null.
     */
    public static ISDKUser getSDKUser() {
        if (mISDKUser == null) {
            try {
                String className = "com.gm88.thirdskeleton.SDKUser";
                Class<?> c = Class.forName(className);
                Method method = c.getDeclaredMethod("getInstance");
                mISDKUser = (ISDKUser) method.invoke(c);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error，" + " model name:" + "com.gm88.thirdskeleton.SDKUser", e);
            }
        }
        return mISDKUser;
    }

    /**
     * Same lazy reflective lookup as getSDKUser, for the pay module.
     */
    public static ISDKPay getSDKPay() {
        if (mISDKPay == null) {
            try {
                String className = "com.gm88.thirdskeleton.SDKPay";
                Class<?> c = Class.forName(className);
                Method method = c.getDeclaredMethod("getInstance");
                mISDKPay = (ISDKPay) method.invoke(c);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error，" + " model name:" + "com.gm88.thirdskeleton.SDKPay", e);
            }
        }
        return mISDKPay;
    }

    /**
     * Same lazy reflective lookup as getSDKUser. If this returns null, both parameter builders
     * throw when they read the app id.
     */
    public static ISDKCentral getSDKCentral() {
        if (mISDKCentral == null) {
            try {
                String className = "com.gm88.thirdskeleton.SDKCentral";
                Class<?> c = Class.forName(className);
                Method method = c.getDeclaredMethod("getInstance");
                mISDKCentral = (ISDKCentral) method.invoke(c);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error，" + " model name:" + "com.gm88.thirdskeleton.SDKCentral", e);
            }
        }
        return mISDKCentral;
    }

}
