/*
 * Static front end for the local notification service. init stores the context and starts
 * SDKNativeNotificationDroadcast, and every other method hands its work to that service by posting
 * to its static mHandler. Each sender first asks UCommUtil whether the service is running and, if
 * it is not, only logs, so the request is dropped rather than queued. startPush turns a JSON
 * string or a string map into an SDKNotificationInfo and posts it as ADD_NOTIFICATION. stopPush
 * cancels the alarm, startAlreadyPush re-arms it from stored entries, and cancelPush cancels it
 * and erases the store. init has to run first, since the running check uses the stored context.
 */
package com.gm88.gmpush;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.util.Map;

import org.json.JSONObject;

public class GmPush {

    /**
     * Set by init; null before it.
     */
    private static Context mContext;
    private final static String TAG = GmPush.class.toString();

    /**
     * 停止所有推送
     */
    public static void cancelPush(){
        if(UCommUtil.isServiceRunning(mContext, SDKNativeNotificationDroadcast.class.getName())){
            SDKNativeNotificationDroadcast.mHandler.sendEmptyMessage(SDKNativeNotificationDroadcast.NOTIFICATION_CANCEL);
        }else{
            SDKLog.d(TAG, "SDKNativeNotificationDroadcast服务未运行，推送功能暂不能用");
        }
    }

    /**
     * 初始化
     */
    public static void init(Context context){
        SDKLog.d(TAG, "push module init ...");
        GmPush.mContext = context;
        // The service creates mHandler in its onCreate, which Android runs after startService
        // returns.
        Intent intent = new Intent(context, SDKNativeNotificationDroadcast.class);
        //启动服务
        context.startService(intent);
    }

    /**
     * 启动所有已暂停推送，不添加新的推送
     */
    public static void startAlreadyPush(){
        SDKLog.d(TAG, "启动已经暂停的推送，不添加新的推送");
        if(UCommUtil.isServiceRunning(mContext, SDKNativeNotificationDroadcast.class.getName())){
            // The service reads the stored entries and arms an alarm for the earliest one.
            SDKNativeNotificationDroadcast.mHandler.sendEmptyMessage(SDKNativeNotificationDroadcast.NOTIFICATION_START);
        }else{
            SDKLog.d(TAG, "SDKNativeNotificationDroadcast服务未运行，推送功能暂不能用");
        }
    }

    /**
     * 添加推送
     * @param json json对象
     */
    public static void startPush(String json){
        if(UCommUtil.isServiceRunning(mContext, SDKNativeNotificationDroadcast.class.getName())){
            try {
                JSONObject jsonObject = new JSONObject(json);
                SDKNotificationInfo sdkNotificationInfo = new SDKNotificationInfo();
                // All seven keys are required. A missing or non-numeric value throws, the
                // exception is logged below, and nothing is posted. A time earlier than now is
                // only logged by setTime and is still stored.
                sdkNotificationInfo.setTime(jsonObject.getLong("time"))
                                    .setIntervalTimer(jsonObject.getLong("intervalTimer"))
                                    .setId(jsonObject.getInt("id"))
                                    .setTitle(jsonObject.getString("title"))
                                    .setContent(jsonObject.getString("content"))
                                    .setSubContent(jsonObject.getString("subContent"))
                                    .setIcon(jsonObject.getString("icon"));

                Message msg = new Message();
                msg.what = SDKNativeNotificationDroadcast.ADD_NOTIFICATION;
                msg.obj = sdkNotificationInfo;
                SDKNativeNotificationDroadcast.mHandler.sendMessage(msg);
            } catch (Exception e) {
                SDKLog.e(TAG, "start push error!!!", e);
            }
        }else{
            SDKLog.d(TAG, "SDKNativeNotificationDroadcast服务未运行，推送功能暂不能用");
        }

    }

    public static void startPush(Map<String, String> params){
        if(UCommUtil.isServiceRunning(mContext, SDKNativeNotificationDroadcast.class.getName())){
            SDKNotificationInfo sdkNotificationInfo = new SDKNotificationInfo();
            // A missing or non-numeric time, intervalTimer or id makes valueOf throw, and here the
            // exception reaches the caller.
            sdkNotificationInfo.setTime(Long.valueOf(params.get("time")))
                                .setIntervalTimer(Long.valueOf(params.get("intervalTimer")))
                                .setId(Integer.valueOf(params.get("id")))
                                .setTitle(params.get("title"))
                                .setContent(params.get("content"))
                                .setSubContent(params.get("subContent"))
                                .setIcon(params.get("icon"));

            Message msg = new Message();
            msg.what = SDKNativeNotificationDroadcast.ADD_NOTIFICATION;
            msg.obj = sdkNotificationInfo;
            SDKNativeNotificationDroadcast.mHandler.sendMessage(msg);
        }else{
            SDKLog.d(TAG, "SDKNativeNotificationDroadcast服务未运行，推送功能暂不能用");
        }
    }

    /**
     * 停止推送
     */
    public static void stopPush(){
        SDKLog.d(TAG, "停止推送");
        if(UCommUtil.isServiceRunning(mContext, SDKNativeNotificationDroadcast.class.getName())){
            // Cancels the alarm but keeps the stored entries, so startAlreadyPush can resume them.
            SDKNativeNotificationDroadcast.mHandler.sendEmptyMessage(SDKNativeNotificationDroadcast.NOTIFICATION_STOP);
        }else{
            SDKLog.d(TAG, "SDKNativeNotificationDroadcast服务未运行，推送功能暂不能用");
        }
    }

}
