/*
 * Runs a payment in two steps once the user is logged in. First it posts an order.create request
 * to the configured API URL to get an order id from the server. Then it starts the KingPlatform
 * payment on the UI thread, passing that id as extend. Each failure in the order step (a refusal,
 * a missing id or an unparsable reply) reaches the game as a pay failure callback. A missing login
 * shows a toast and sends no callback.
 */
package com.gm88.thirdskeleton;

import android.text.TextUtils;

import com.dz.kingsdk.PayParams;
import com.dz.kingsdk.platform.KingPlatform;
import com.gm88.gmcore.GmStatus;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKPay implements ISDKPay {
    private static final String URL_PAY_CALLBACK = "/gss/payment/callback";
    private static SDKPay mInstance;
    private static final String TAG = SDKPay.class.toString();
    private String mOrderId = "";

    private SDKPay() {
    }

    /**
     * Lazily created single instance, reached through SDKCentral's pay methods.
     */
    protected static SDKPay getInstance() {
        if (mInstance == null) {
            mInstance = new SDKPay();
        }
        return mInstance;
    }

    @Override
    public void pay(final SDKPayInfoBean payInfo) {
        if (!SDKUser.getInstance().isLogin()) {
            ToastHelper.toast(SDKCentral.getActivity(), "请先登录");
            SDKLog.w(TAG, "user is not login ...");
            return;
        }
        SDKLog.d(TAG, "do pay");
        getOrderID(payInfo);
    }

    /**
     * Builds the order request: the union code and union game id are fixed, coins carries the
     * product price as the game gave it, and game_id is the configured app id. notify_url is added
     * only when the EXT value is non-empty.
     */
    private void getOrderID(final SDKPayInfoBean payInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        params.put("union_code", "dianzhi");
        params.put("union_gameid", "34");
        // Reads the token from the stored user info, which pay reaches only after its login check.
        params.put("token", SDKUser.getInstance().getUserInfo().getToken());
        params.put("coins", payInfo.getProductPrice());
        params.put("game_id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        params.put("serverid", payInfo.getZoneId());
        params.put("roleid", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("item_name", payInfo.getProductName());
        params.put("developerinfo", payInfo.getGameReceipts());
        params.put("union_channel", "");
        if (!TextUtils.isEmpty(payInfo.getEXT())) {
            params.put("notify_url", payInfo.getEXT());
        }
        UCommUtil.testMapInfo(params);
        String apiUrl = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();
        // keep the user token out of the log
        Map<String, String> logMap = new HashMap<>(params);
        logMap.remove("token");
        SDKLog.d(TAG, UCommUtil.buildUrl(apiUrl, logMap));
        // The reply is handled in the listener; the request map still holds the token, unlike the
        // logged copy.
        new HttpInvoker().postAsync(apiUrl, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {
                String message;
                String orderIdText;
                try {
                    SDKLog.d(SDKPay.TAG, "get order info:" + response);
                    JSONObject json = new JSONObject(response);
                    // getString throws when order_id is absent, and a reply that is not JSON
                    // throws in the constructor; both land in the catch below.
                    String orderId = json.getString("order_id");
                    // Only the exact text "0" marks a refusal; any other id starts the platform
                    // payment.
                    if (!orderId.equals("0")) {
                        SDKPay.this.startPay(orderId, payInfo);
                        return;
                    }
                    if (json.has("message")) {
                        message = json.getString("message");
                    } else {
                        message = "";
                    }
                    if (json.has("order_id")) {
                        orderIdText = json.getString("order_id");
                    } else {
                        orderIdText = "";
                    }
                    // A refusal with the server's message reaches the game as 401 with that message.
                    if (!TextUtils.isEmpty(message)) {
                        SDKCentral.makeCallBack(GmStatus.PAY_FALIED, message);
                        return;
                    }
                    SDKLog.w(SDKPay.TAG, "orderid :" + orderIdText + "    message is null:" + message);
                    // Without a message, 401 says what came back.
                    SDKCentral.makeCallBack(GmStatus.PAY_FALIED, "pay failed, order_id is " + orderIdText + "   and message is null:" + message);
                } catch (Exception e) {
                    SDKLog.e(SDKPay.TAG, "get orderId error", e);
                    SDKCentral.makeCallBack(GmStatus.PAY_FALIED, "get orderId error");
                }
            }
        });
    }

    /**
     * Builds the platform pay request on the UI thread of the stored Activity, with role level
     * fixed at 0 and the server order id as extend.
     */
    private void startPay(final String orderId, final SDKPayInfoBean payInfo) {
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayParams payParams = new PayParams();
                // The price in yuan becomes fen, so "6" becomes 600 and "6.5" becomes 650.
                payParams.setPrice((int) Math.round(Double.parseDouble(payInfo.getProductPrice()) * 100));
                payParams.setRoleId(payInfo.getRoleId());
                payParams.setRoleLevel(0);
                payParams.setRoleName(payInfo.getRoleName());
                payParams.setServerId(payInfo.getZoneId());
                payParams.setServerName(payInfo.getZoneName());
                payParams.setVip(payInfo.getVipLevel());
                payParams.setProductId(payInfo.getProductId());
                payParams.setProductName(payInfo.getProductName());
                payParams.setProductDesc(payInfo.getProductDes());
                payParams.setExtend(orderId);
                KingPlatform.getInstance().pay(SDKCentral.getActivity(), payParams);
            }
        });
    }
}
