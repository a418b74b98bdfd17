/*
 * Talks to the SDK's server over HTTP GET for login verification, order creation, payment
 * completion, online-time reporting and real-name reporting. Most calls build a parameter map from
 * the SDK singleton and device details, sign it with RequestParamUtil, then add the signature
 * under "sign" before sending, so the signature never covers itself. Server replies are JSON with
 * a numeric status, where 0 means success and the payload sits under "datas"; parse helpers turn
 * them into KingToken, KingOrder or a message string. Failures are mapped to result objects
 * carrying a message rather than thrown, except in postTime, which has no catch.
 */
package com.dz.kingsdk.verify;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.PayParams;
import com.dz.kingsdk.log.KLog;
import com.dz.kingsdk.utils.EncryptUtils;
import com.dz.kingsdk.utils.GUtils;
import com.dz.kingsdk.utils.HttpUtils;
import com.dz.kingsdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KingProxy {

    /**
     * Verifies a channel login: data becomes channel_uid, and the reply is parsed into a
     * KingToken. A null data or any exception during the request ends in a token holding a fixed
     * network-error message.
     */
    @SuppressLint("DefaultLocale")
    public static KingToken auth(String data) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("channel_uid", data.toString());
            params.put("client", "1");
            // All SDK values are read from the KingSDK singleton at call time, so they reflect its
            // state when the request is built.
            params.put("version", KingSDK.getInstance().getSdkVersion() + "");
            params.put("device_id", GUtils.getDeviceID(KingSDK.getInstance().getContext()));
            params.put("imei", GUtils.getImei(KingSDK.getInstance().getContext()));
            params.put("android_id", GUtils.getAndroidId(KingSDK.getInstance().getContext()));
            // Taking the first 10 of the 13 millisecond digits is integer division by 1000, giving
            // Unix seconds, as long as the millisecond count stays 13 digits long.
            params.put("time", (System.currentTimeMillis() + "").substring(0, 10));
            params.put("game_id", KingSDK.getInstance().getGameID() + "");
            params.put("channel_id", KingSDK.getInstance().getCurrChannel() + "");
            params.put("sdk_id", KingSDK.getInstance().getSdkId() + "");
            params.put("device_type", android.os.Build.MODEL);
            params.put("os_version", android.os.Build.VERSION.RELEASE);
            params.put("game_version", KingSDK.getInstance().getGameVersion());
            params.put("sdk_version", KingSDK.getInstance().getChannelSdkVersion());
            params.put("channel_appid", KingSDK.getInstance().getChannelAppId());
            params.put("apptoken", KingSDK.getInstance().getAppToken());
            params.put("promote_id", KingSDK.getInstance().getPromoteId());

            // promtoe_account is the key exactly as sent and signed; because keys are sorted
            // before signing, its spelling also fixes its position in the signed string.
            params.put("promtoe_account", KingSDK.getInstance().getPromoteAccount());
            // The signature is computed before "sign" is put in, so it covers every other
            // parameter; adding, removing or renaming any key here changes the signed string.
            String paramString = RequestParamUtil.getRequestParamString(params);
            params.put("sign", paramString);


            String authResult = HttpUtils.httpGet(KingSDK.getInstance().getAuthURL(), params);

            // authResult.toString() throws on a null response, which the catch turns into the
            // network-error token.
            KLog.d("kingSDK", "authResult:" + authResult.toString());

            return parseAuthResult(authResult);

        } catch (Exception e) {
            KLog.e("kingSDK", "server auth exception.", e);
            e.printStackTrace();

            return new KingToken("网络错误");
        }

    }

    /**
     * Tells the server that a payment finished and returns true only when the body equals SUCCESS
     * ignoring case. Unlike the other requests it is not signed and sends a nanoTime value as t,
     * which is a relative counter rather than a wall-clock time.
     */
    @SuppressLint("DefaultLocale")
    public static boolean completePay(PayParams payParam) {
        if (payParam == null) {
            return false;
        }
        String result = "";
        try {

            String timestamp = System.nanoTime() + "";

            Map<String, String> params = new HashMap<String, String>();

            params.put("channelID", KingSDK.getInstance().getCurrChannel() + "");
            params.put("orderID", payParam.getOrderID());
            // A missing channel order id is sent as an empty string rather than omitted.
            String channelOrderID = payParam.getChannelOrderID() == null ? "" : payParam.getChannelOrderID();
            params.put("channelOrderID", channelOrderID);
            params.put("t", timestamp);


            result = HttpUtils.httpGet(KingSDK.getInstance().getPayCompleteURL(), params);


        } catch (Exception e) {
            KLog.e("kingSDK", "server completePay exception.", e);
            e.printStackTrace();
            return false;
        }

        // Any other body, including null, gives false.
        if ("SUCCESS".equalsIgnoreCase(result)) {
            return true;
        }

        return false;

    }


    /**
     * Builds a fixed-order query string from the token and payment fields, URL-encodes the whole
     * string as UTF-8 and returns its lowercase MD5. Null text fields become empty strings, and a
     * null token gives userID 0.
     */
    @SuppressLint("DefaultLocale")
    private static String generateSign(KingToken token, PayParams payParam) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append("userID=");
        builder.append(token == null ? "0" : token.getUserID() + "");
        builder.append("&");
        builder.append("productID=");
        builder.append(payParam.getProductId() == null ? "" : payParam.getProductId());
        builder.append("&");
        builder.append("productName=");
        builder.append(payParam.getProductName() == null ? "" : payParam.getProductName());
        builder.append("&");
        builder.append("productDesc=");
        builder.append(payParam.getProductDesc() == null ? "" : payParam.getProductDesc());
        builder.append("&");
        builder.append("money=");
        // The price is scaled by a float 100.0, so a price of 6 appends "600.0" with a decimal
        // part.
        builder.append(payParam.getPrice() * 100.0F);
        builder.append("&");
        builder.append("roleID=");
        builder.append(payParam.getRoleId() == null ? "" : payParam.getRoleId());
        builder.append("&");
        builder.append("roleName=");
        builder.append(payParam.getRoleName() == null ? "" : payParam.getRoleName());

        builder.append("&");
        builder.append("roleLevel=");
        builder.append(payParam.getRoleLevel());

        builder.append("&");
        builder.append("serverID=");
        builder.append(payParam.getServerId() == null ? "" : payParam.getServerId());
        builder.append("&");
        builder.append("serverName=");
        builder.append(payParam.getServerName() == null ? "" : payParam.getServerName());
        builder.append("&");
        builder.append("extension=");
        builder.append(payParam.getExtend() == null ? "" : payParam.getExtend());

        // notifyUrl is included only when set, and channelID only in single-game mode, so both the
        // field list and the hash depend on these settings.
        if (!TextUtils.isEmpty(payParam.getPayNotifyUrl())) {
            builder.append("&");
            builder.append("notifyUrl=");
            builder.append(payParam.getPayNotifyUrl());
        }

        if (KingSDK.getInstance().isSingleGame()) {
            builder.append("&");
            builder.append("channelID=");
            builder.append(KingSDK.getInstance().getCurrChannel() + "");
        }

        String unencodeSign = builder.toString();
        // Encoding the whole string also escapes the separators: "userID=5&" becomes
        // "userID%3D5%26", and that encoded text is what gets hashed.
        String encoded = URLEncoder.encode(unencodeSign, "UTF-8");

        KLog.d("kingSDK", "The encoded getOrderID sign is " + encoded);
        String sign = EncryptUtils.md5(encoded).toLowerCase();
        KLog.d("kingSDK", "The getOrderID sign is " + sign);

        return sign;
    }


    /**
     * Requests a new order for a payment. Outside single-game mode a logged-in token is required;
     * in single-game mode a missing token sends user id and channel uid as 0. Any exception,
     * including a null payParam, returns an order holding a fixed parameter-error message.
     */
    public static KingOrder getOrder(PayParams payParam) {

        try {

            KingToken token = KingSDK.getInstance().getKToken();
            // The token guard runs before any payment field is read, so a logged-out user gets a
            // message-only order without a network call.
            if (token == null && !KingSDK.getInstance().isSingleGame()) {
                KLog.e("kingSDK", "The user not KLogined. the token is null");
                return new KingOrder("请先登录");
            }

            Map<String, String> params = new HashMap<String, String>();

            params.put("user_id", token == null ? "0" : token.getUserID() + "");
            params.put("channel_uid", token == null ? "0" : token.getSdkUserID() + "");
            // pay_amount sends the raw price, not the value scaled by 100 that generateSign uses.
            params.put("pay_amount", payParam.getPrice() + "");
            // Null payment fields go into the map as null and are joined into the signed string as
            // the text null.
            params.put("extend", payParam.getExtend());

            params.put("product_id", payParam.getProductId());
            params.put("product_name", payParam.getProductName());
            params.put("product_desc", payParam.getProductDesc());
            params.put("server_id", payParam.getServerId());
            params.put("server_name", payParam.getServerName());
            params.put("role_id", payParam.getRoleId());
            params.put("role_name", payParam.getRoleName());
            params.put("role_level", payParam.getRoleLevel() + "");

            params.put("client", "1");
            params.put("version", KingSDK.getInstance().getSdkVersion() + "");
            params.put("sdk_version", KingSDK.getInstance().getChannelSdkVersion());
            params.put("device_id", GUtils.getDeviceID(KingSDK.getInstance().getContext()));
            params.put("imei", GUtils.getImei(KingSDK.getInstance().getContext()));
            params.put("android_id", GUtils.getAndroidId(KingSDK.getInstance().getContext()));
            params.put("time", (System.currentTimeMillis() + "").substring(0, 10));
            params.put("game_id", KingSDK.getInstance().getGameID() + "");
            params.put("channel_id", KingSDK.getInstance().getCurrChannel() + "");
            params.put("sdk_id", KingSDK.getInstance().getSdkId() + "");
            params.put("device_type", android.os.Build.MODEL);
            params.put("os_version", android.os.Build.VERSION.RELEASE);
            params.put("game_version", KingSDK.getInstance().getGameVersion());
            params.put("apptoken", KingSDK.getInstance().getAppToken());
            params.put("channel_appid", KingSDK.getInstance().getChannelAppId());
            params.put("promote_id", KingSDK.getInstance().getPromoteId());

            params.put("promtoe_account", KingSDK.getInstance().getPromoteAccount());


            String paramString = RequestParamUtil.getRequestParamString(params);

            params.put("sign", paramString);

            String orderResult = HttpUtils.httpGet(KingSDK.getInstance().getOrderURL(), params);

            KLog.d("kingSDK", "The order result is " + orderResult);

            // A null or non-JSON reply throws inside parseOrderResult and is caught there,
            // producing a parse-error order.
            return parseOrderResult(orderResult);
        } catch (Exception e) {
            e.printStackTrace();

            return new KingOrder("参数错误");
        }

    }

    /**
     * Turns the auth reply into a KingToken: an empty reply gives a token with an empty message, a
     * non-zero status gives a token with the server's msg, and status 0 builds a logged-in token
     * from the datas object. A missing status or datas throws JSONException and falls through to
     * the parse-error token.
     */
    private static KingToken parseAuthResult(String json) {

        if (json == null || TextUtils.isEmpty(json)) {

            return new KingToken("");

        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            int state = jsonObject.getInt("status");
            String msg = jsonObject.optString("msg");

            if (state != 0) {
                KLog.d("kingSDK", "auth failed. the state is " + state);
                return new KingToken(msg);
            } else {
                JSONObject jsonData = jsonObject.getJSONObject("datas");

                // Only user_id, channel_sdk_uid and login_token come from the reply; optString
                // yields empty strings for absent keys, and the remaining constructor arguments
                // are left empty.
                return new KingToken(jsonData.optString("user_id"), jsonData
                        .optString("channel_sdk_uid"), "", "", jsonData
                        .optString("login_token"), "", "");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new KingToken("数据解析错误");

    }

    /**
     * Same status convention as the auth reply: a non-zero status returns a message-only order
     * with msg, and status 0 builds the order from datas. It catches every Exception, so even a
     * null reply ends in the parse-error order.
     */
    private static KingOrder parseOrderResult(String json) {

        try {

            JSONObject jsonObject = new JSONObject(json);

            int state = jsonObject.getInt("status");

            if (state != 0) {
                KLog.d("kingSDK", "get order failed. the state is " + state);

                return new KingOrder(jsonObject.optString("msg"));
            } else {
                JSONObject jsonData = jsonObject.getJSONObject("datas");

                return new KingOrder(jsonData.optString("new_extend"), jsonData
                        .optString("new_extend"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new KingOrder("数据解析错误");
    }

    /**
     * Returns the server's msg for both success and failure, logging which case occurred; the
     * caller cannot tell them apart from the return value. Empty input or malformed JSON gives an
     * empty string.
     */
    private static String parsePostTimeResult(String json) {

        if (TextUtils.isEmpty(json)) {
            return "";
        }

        try {

            JSONObject jsonObject = new JSONObject(json);

            int state = jsonObject.getInt("status");
            String msg = jsonObject.optString("msg");

            if (state != 0) {
                KLog.d("kingSDK", "online time failed. the msg is " + msg);
                return msg;
            } else {

                KLog.d("kingSDK", "online time" + msg);
                return msg;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Reports online time for the current user, sending the KingTime up and down values alongside
     * the usual device and SDK fields. A null time returns an empty string before any request;
     * with no token user_id is 0.
     */
    public static String postTime(KingTime time) {

        if (time == null) {
            return "";
        }
        KingToken token = KingSDK.getInstance().getKToken();
        Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", token == null ? "0" : token.getUserID() + "");
        params.put("client", "1");
        params.put("version", KingSDK.getInstance().getSdkVersion() + "");
        params.put("sdk_version", KingSDK.getInstance().getChannelSdkVersion());
        params.put("device_id", GUtils.getDeviceID(KingSDK.getInstance().getContext()));
        params.put("imei", GUtils.getImei(KingSDK.getInstance().getContext()));
        params.put("android_id", GUtils.getAndroidId(KingSDK.getInstance().getContext()));
        params.put("time", (System.currentTimeMillis() + "").substring(0, 10));
        params.put("game_id", KingSDK.getInstance().getGameID() + "");
        params.put("channel_id", KingSDK.getInstance()
                .getCurrChannel() + "");
        params.put("sdk_id", KingSDK.getInstance().getSdkId() + "");
        params.put("device_type", android.os.Build.MODEL);
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("game_version", KingSDK.getInstance().getGameVersion());
        params.put("sdk_version", KingSDK.getInstance().getChannelSdkVersion());
        params.put("apptoken", KingSDK.getInstance().getAppToken());
        params.put("channel_appid", KingSDK.getInstance().getChannelAppId());

        // time_up and time_down are part of the signed parameters, so they must be set before
        // getRequestParamString runs; null values are signed as the text null.
        params.put("time_up", time.getTimeUp());
        params.put("time_down", time.getTimeDown());

        params.put("promote_id", KingSDK.getInstance().getPromoteId());

        params.put("promtoe_account", KingSDK.getInstance().getPromoteAccount());


        String paramString = RequestParamUtil.getRequestParamString(params);

        params.put("sign", paramString);

        String postResult = HttpUtils.httpGet(KingSDK.getInstance().getUserOnlineURL(), params);

        return parsePostTimeResult(postResult);

    }

    /**
     * Sends a real-name report with the user's ids and optional age, logs the reply, and always
     * returns an empty string whether the call succeeds or fails.
     */
    public static String realName(String age) {

        try {
            Map<String, String> params = new HashMap<String, String>();
            KingToken token = KingSDK.getInstance().getKToken();
            params.put("channel_uid", token == null ? "0" : token.getSdkUserID() + "");
            params.put("user_id", token == null ? "0" : token.getUserID() + "");
            // An empty age leaves user_age out entirely, so it is absent from both the request and
            // the signed string rather than sent empty.
            if (!TextUtils.isEmpty(age)) {

                params.put("user_age", age);

            }

            params.put("client", "1");
            params.put("version", KingSDK.getInstance().getSdkVersion() + "");
            params.put("device_id", GUtils.getDeviceID(KingSDK.getInstance().getContext()));
            params.put("imei", GUtils.getImei(KingSDK.getInstance().getContext()));
            params.put("android_id", GUtils.getAndroidId(KingSDK.getInstance().getContext()));
            params.put("time", (System.currentTimeMillis() + "").substring(0, 10));
            params.put("game_id", KingSDK.getInstance().getGameID() + "");
            params.put("channel_id", KingSDK.getInstance()
                    .getCurrChannel() + "");
            params.put("sdk_id", KingSDK.getInstance().getSdkId() + "");
            params.put("device_type", android.os.Build.MODEL);
            params.put("os_version", android.os.Build.VERSION.RELEASE);
            params.put("game_version", KingSDK.getInstance().getGameVersion());
            params.put("sdk_version", KingSDK.getInstance().getChannelSdkVersion());
            params.put("channel_appid", KingSDK.getInstance().getChannelAppId());
            params.put("apptoken", KingSDK.getInstance().getAppToken());

            params.put("promote_id", KingSDK.getInstance().getPromoteId());

            params.put("promtoe_account", KingSDK.getInstance().getPromoteAccount());

            String paramString = RequestParamUtil.getRequestParamString(params);
            params.put("sign", paramString);
            String authResult = HttpUtils.httpGet(KingSDK.getInstance().getRealNameURL(), params);

            // A null reply throws here and is only logged by the catch; the method's result does
            // not depend on the reply.
            KLog.d("kingSDK", "realNameResult:" + authResult.toString());

        } catch (Exception e) {
            KLog.e("kingSDK", "server auth exception.", e);
            e.printStackTrace();

        }

        return "";

    }
}
