/*
 * Builds and sends the analytics HTTP requests that KDAgent schedules inside AsyncTask workers.
 * submitActiveInfo and submitUserInfo each fill a string map with identifiers from KingSDK, GUtils
 * and Build. Each then adds a sign computed from that map, sends it through HttpUtils.httpGet, and
 * reads the JSON reply's status only to log success or failure. Every exception is caught and
 * logged, so callers never see a failure. collectDeviceInfo builds a KDevice from the same device
 * sources without any network call.
 */
package com.dz.kingsdk.analytics;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.log.KLog;
import com.dz.kingsdk.utils.GUtils;
import com.dz.kingsdk.utils.HttpUtils;
import com.dz.kingsdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据收集管理，依赖于网络存在
 * 
 */
public class KDManager {
	/**
	 * Lazily created singleton, shared by every KDAgent task.
	 */
	private static KDManager instance;

	private KDManager() {
	}

	public static KDManager getInstance() {
		if (instance == null) {
			instance = new KDManager();
		}
		return instance;
	}

	/**
	 * 收集设备数据
	 * 
	 * @param context
	 * @return
	 */
	public KDevice collectDeviceInfo(Activity context, Integer width,
			Integer height, Integer dpi) {
		// Returns null instead of throwing when a device lookup fails; version is left unset on
		// the returned object.
		try {
			KDevice ksdkDevice = new KDevice();
			// Client code 1 is the same value both requests below send as "client".
			ksdkDevice.setClient(1);
			ksdkDevice.setDevice_id(GUtils.getDeviceID(context));
			ksdkDevice.setDevice_type(Build.MODEL);
			ksdkDevice.setOs_version(Build.VERSION.RELEASE);
			return ksdkDevice;
		} catch (Exception e) {
			e.printStackTrace();
			KLog.e("kingSDK", e.getMessage());
		}
		return null;
	}

	/***
	 * 提交激活信息
	 * 
	 * @param context
	 * @param url
	 * @param extroData
	 */
	public void submitActiveInfo(Activity context, String url, String extroData) {
		try {
			KLog.d("kingSDK", "begin submit active info to server");
			Map<String, String> rdata = new HashMap<String, String>();
			rdata.put("device_id", GUtils.getDeviceID(context));
			rdata.put("android_id", GUtils.getAndroidId(context));
			rdata.put("imei", GUtils.getImei(context));
			rdata.put("client", "1");
			rdata.put("version", KingSDK.getInstance().getSdkVersion());
			rdata.put("device_id", GUtils.getDeviceID(context));
			// Keeps the first 10 digits of the millisecond clock, which is whole seconds for a
			// 13-digit value: 1234567890123 becomes "1234567890".
			rdata.put("time", (System.currentTimeMillis() + "").substring(0,
					10));
			rdata.put("game_id", KingSDK.getInstance().getGameID() + "");
			rdata.put("channel_id",
					KingSDK.getInstance().getCurrChannel() + "");
			rdata.put("sdk_id", KingSDK.getInstance().getSdkId() + "");

			rdata.put("device_type", Build.MODEL);
			rdata.put("os_version", Build.VERSION.RELEASE);
			rdata.put("game_version", KingSDK.getInstance().getGameVersion());
			rdata.put("sdk_version",
					KingSDK.getInstance().getChannelSdkVersion());
			rdata.put("apptoken", KingSDK.getInstance().getAppToken());
			rdata.put("channel_appid", KingSDK.getInstance().getChannelAppId());
			rdata.put("promote_id", KingSDK.getInstance().getPromoteId());
			rdata.put("promtoe_account",
					KingSDK.getInstance().getPromoteAccount());
			// A null or empty extroData leaves the key out entirely; init depends on this when it
			// passes "".
			if (!TextUtils.isEmpty(extroData)) {
				rdata.put("extroData", extroData);
			}
			// The sign is computed from the map as filled so far, so it must stay the last entry
			// added; a parameter put after this line would not be part of the signed input.
			rdata.put("sign", RequestParamUtil.getRequestParamString(rdata));

			String res = HttpUtils.httpGet(url, rdata);
			// An empty or blank reply ends the call silently, with nothing logged.
			if (res == null || res.trim().length() <= 0) {
				return;
			}
			JSONObject jobj = new JSONObject(res);
			// getInt throws if status is missing or not a number, and the catch below then logs a
			// failure. Activation counts as successful only when status is 1.
			int state = jobj.getInt("status");
			if (state != 1) {
				KLog.d("kingSDK", "submit active info failed. the state is "
						+ state);
			} else {
				KLog.d("kingSDK", "submit active info success");
			}
		} catch (Exception e) {
			e.printStackTrace();
			KLog.e("kingSDK", "submit active info failed.\n" + e.getMessage());
		}
	}

	/**
	 * 提交用户数据统计
	 * 
	 * @param context
	 * @param url
	 * @param log
	 */
	public void submitUserInfo(Activity context, String url, KUserLog log) {
		try {
			KLog.d("kingSDK",
					"begin submit user info to server:" + log.getType());
			Map<String, String> params = new HashMap<String, String>();
			// A null type would be sent as the text "null"; KDAgent always sets one before
			// calling.
			params.put("type", log.getType() + "");
			params.put("user_id", log.getUser_id() + "");
			params.put("channel_uid", log.getChannel_uid() + "");
			params.put("server_id", log.getServer_id());
			params.put("server_name", log.getServer_name());
			params.put("role_id", log.getRole_id());
			params.put("role_name", log.getRole_name());
			params.put("role_level", log.getRole_level());
			// Gender and the two times are primitives, so unset values go out as "0".
			params.put("role_gender", log.getRole_gender() + "");
			params.put("vip_level", log.getVip_level());
			params.put("role_create_time", log.getRole_create_time() + "");
			params.put("role_levelup_time", log.getRole_levelup_time() + "");

			params.put("client", "1");
			params.put("version", KingSDK.getInstance().getSdkVersion());
			params.put("sdk_version",
					KingSDK.getInstance().getChannelSdkVersion());
			params.put("device_id", GUtils.getDeviceID(context));
			params.put("time", (System.currentTimeMillis() + "").substring(0,
					10));
			params.put("game_id", KingSDK.getInstance().getGameID() + "");
			params.put("channel_id",
					KingSDK.getInstance().getCurrChannel() + "");
			params.put("sdk_id", KingSDK.getInstance().getSdkId() + "");

			params.put("device_type", Build.MODEL);
			params.put("os_version", Build.VERSION.RELEASE);
			params.put("game_version", KingSDK.getInstance().getGameVersion());
			params.put("apptoken", KingSDK.getInstance().getAppToken());
			params.put("channel_appid", KingSDK.getInstance().getChannelAppId());
			params.put("promote_id", KingSDK.getInstance().getPromoteId());
			params.put("promtoe_account",
					KingSDK.getInstance().getPromoteAccount());
			// Same rule as for activation: the sign input holds only the entries added before this
			// line.
			params.put("sign", RequestParamUtil.getRequestParamString(params));

			String result = HttpUtils.httpGet(url, params);

			// Recomputes the sign string for the log after the request, over a map that now also
			// holds the sign entry.
			KLog.d("kingSDK", "The sign is "
					+ RequestParamUtil.getRequestParamString(params)
					+ " The result is " + result);

			if (result == null || result.trim().length() <= 0) {
				return;
			}
			JSONObject obj = new JSONObject(result);
			// optString gives "" for a missing status, which falls to the failure branch; unlike
			// activation, success here means status "0".
			String state = obj.optString("status");
			if (state.equals("0")) {
				KLog.d("kingSDK", "submit user info success");
			} else {
				KLog.d("kingSDK", "submit user info failed. the state is "
						+ state);
			}
		} catch (Exception e) {
			KLog.e("kingSDK", "submit user info failed.\n"
					+ e.getMessage());
			e.printStackTrace();
		}
	}

}
