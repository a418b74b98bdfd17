/*
 * Schedules local notifications from a set of JSON strings kept under "PushData" in the
 * "milisdkpush" preferences, with one alarm armed at a time. Requests arrive on the static
 * mHandler created in onCreate. ADD_NOTIFICATION stores an entry and re-arms, NOTIFICATION_START
 * re-arms from the store, NOTIFICATION_STOP cancels the alarm, NOTIFICATION_CANCEL also clears the
 * store, and NOTIFICATION_BACK shows the notification passed in the message. Arming parses every
 * stored entry, sorts the entries by time and sets an RTC_WAKEUP alarm for the earliest; its
 * broadcast to SDKReceiver carries that entry's JSON. After a notification is shown, its entry is
 * removed, stored again moved forward by intervalTimer when that is non-zero, and the next
 * earliest entry is armed.
 */
package com.gm88.gmpush;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gm88.gmutils.UCommUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SDKNativeNotificationDroadcast extends Service {

	private static final String	TAG	= SDKNativeNotificationDroadcast.class.toString();

	/** 当前推送的Action，取推送Id */
	protected static String		ACTION;

	public AlarmManager			mAlarmManager;

	/**
	 * The PendingIntent from the latest setBroadcast in this instance; stopBroadcast and
	 * cancelBroadcast cancel only the alarm it matches. Null until the first alarm is armed.
	 */
	private PendingIntent		sender	= null;

	/** 新增提示 */
	public final static int		ADD_NOTIFICATION		= 1;
	/** 返回提示内容 */
	public final static int		NOTIFICATION_BACK		= 2;
	/** 暂停提示 */
	public final static int		NOTIFICATION_STOP		= 3;
	/** 取消提示 */
	public final static int		NOTIFICATION_CANCEL		= 4;
	/** 启动已经停止提示 */
	public final static int		NOTIFICATION_START		= 5;

	/**
	 * Static so GmPush can reach the service. It is created in onCreate on the main thread, so
	 * messages are handled there one at a time.
	 */
	public static Handler		mHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 初始化
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case NOTIFICATION_CANCEL:
						cancelBroadcast();
						break;
					case NOTIFICATION_STOP:
						stopBroadcast();
						break;
					case NOTIFICATION_START:
						isNotificationInfo();
						break;
					case ADD_NOTIFICATION:
						// For ADD_NOTIFICATION and NOTIFICATION_BACK, msg.obj must hold an
						// SDKNotificationInfo.
						addNotificationInfo((SDKNotificationInfo) msg.obj);
						break;
					case NOTIFICATION_BACK:
						NotificationInfoBack((SDKNotificationInfo) msg.obj);
						break;
					default:
						break;
				}
			}
		};

	}

	/**
	 * 处理返回的提示内容
	 */
	private void NotificationInfoBack(SDKNotificationInfo sdkNotificationInfo) {

		// 显示提示
		pushNotification(sdkNotificationInfo);

		//删除返回的提示信息
		delPushData(sdkNotificationInfo);

		// Removing before this matters: entries are matched by exact JSON text, so once the time
		// changes the old entry could no longer be found. With time 1000 and intervalTimer 60000,
		// the entry is stored again with time 61000; an interval of 0 leaves it deleted, as a
		// one-shot.
		if (0 != sdkNotificationInfo.getIntervalTimer()) {
			sdkNotificationInfo.setTime(sdkNotificationInfo.getTime() + sdkNotificationInfo.getIntervalTimer());
			setPushData(sdkNotificationInfo);
		}

		//查看对比
		isNotificationInfo();
	}

	/**
	 * 增加提示内容
	 * 
	 */
	private void addNotificationInfo(SDKNotificationInfo sdkNotificationInfo) {
		// Storing first lets the re-arm below choose the earliest of all entries, the new one
		// included. An entry whose JSON equals a stored one adds nothing, since the store is a
		// set.
		setPushData(sdkNotificationInfo);
		stopBroadcast();

		//查看对比
		isNotificationInfo();
	}

	/**
	 * 获取存储的推送数据
	 * 
	 * @return 推送内容的JSON字符串集合
	 */
	@SuppressLint("NewApi")
	protected Set<String> getPushData() {
		SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("milisdkpush", Context.MODE_PRIVATE);
		// Null when nothing was ever stored or after the file was cleared; callers treat null as
		// empty.
		return sharedPreferences.getStringSet("PushData", null);
	}

	@SuppressLint("NewApi")
	protected void setPushData(SDKNotificationInfo sdkNotificationInfo) {

		Set<String> pushSet = getPushData();
		// 复制一份，直接修改返回的集合不会被写入存储
		pushSet = pushSet == null ? new HashSet<String>() : new HashSet<>(pushSet);
		pushSet.add(sdkNotificationInfo.toJson().toString());
		SharedPreferences.Editor pushEdit = getBaseContext().getSharedPreferences("milisdkpush", Context.MODE_PRIVATE).edit();
		pushEdit.putStringSet("PushData", pushSet);
		// commit writes synchronously, so the re-arm that follows reads the updated set.
		pushEdit.commit();

	}

	/**
	 * 删除已有的数据
	 */
	@SuppressLint("NewApi")
	private void delPushData(SDKNotificationInfo sdkNotificationInfo) {
		Set<String> pushSet = getPushData();
		if(pushSet == null){
			Log.d(TAG, "已经没有保存的数据了");
		}else{
			pushSet = new HashSet<>(pushSet);
			// Matches only an entry whose JSON text equals toJson of this object, field for field.
			pushSet.remove(sdkNotificationInfo.toJson().toString());
			SharedPreferences.Editor pushEdit = getBaseContext().getSharedPreferences("milisdkpush", Context.MODE_PRIVATE).edit();
			// Removing the last entry clears the whole preferences file, so later reads get null
			// rather than an empty set.
			if (pushSet.size() != 0) {
				pushEdit.putStringSet("PushData", pushSet);
			}else{
				pushEdit.clear();
			}
			pushEdit.commit();
		}
	}

	/**
	 * 删除所有数据
	 */
	private void delAllPushData(){
		SharedPreferences.Editor pushEdit = getBaseContext().getSharedPreferences("milisdkpush", Context.MODE_PRIVATE).edit();
		pushEdit.clear();
		pushEdit.commit();
	}

	/**
	 * 返回bitmap对象
	 * 
	 * @return bitmap对象
	 */
	private Bitmap getIcon() {
		// The application's own launcher icon as a bitmap, used as the large notification icon.
		ApplicationInfo icon = null;
		PackageManager pm = null;
		try {
			pm = getBaseContext().getApplicationContext().getPackageManager();
			icon = pm.getApplicationInfo(getBaseContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) pm.getApplicationIcon(icon);
		return (bitmapDrawable.getBitmap());
	}

	/**
	 * 判断是否有提示内容，有的话开启广播推送
	 * 
	 */
	private void isNotificationInfo() {

		Set<String> pushSet = getPushData();

		// With nothing stored, the method returns without arming, and any alarm already set is
		// left as it is.
		if (pushSet == null || pushSet.size() == 0) {
			Log.d(TAG, "已经没有推送内容");
			return;
		}

		//取出存储的数据，并转化为SDKNotificationInfo对象
		SDKNotificationInfo[] pushArray = new SDKNotificationInfo[pushSet.size()];
		SDKNotificationInfo[] pushArrayCompare;
		int i = 0;
		// Array order follows the set's iteration order, which a HashSet does not define; only the
		// sort below gives it meaning.
		for(String str : pushSet){
			try {
				JSONObject object = new JSONObject(str);
				pushArray[i] = new SDKNotificationInfo();
				pushArray[i].JsonTothis(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			i++;
		}

		//从小到大排序
		pushArrayCompare = compareTo(pushArray);

		//开启push
		setBroadcast(pushArrayCompare[0]);
	}

	/**
	 * 设置闹钟,开启广播推送
	 * 
	 * @param sdkNotificationInfo 提示内容对象
	 */
	protected void setBroadcast(SDKNotificationInfo sdkNotificationInfo) {


		Intent intent = new Intent(getBaseContext(), SDKReceiver.class);

		// The action is the id as text, so entries with different ids get distinct PendingIntents;
		// ACTION keeps the id of the last entry armed.
		ACTION = String.valueOf(sdkNotificationInfo.getId());
		intent.setAction(ACTION);
		intent.putExtra("json", sdkNotificationInfo.toJson().toString());

		// Request code 0 reuses the PendingIntent of the same action (the id); FLAG_UPDATE_CURRENT
		// puts this notification's JSON into it, so a re-armed repeat carries its new time.
		sender = PendingIntent.getBroadcast(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		final long triggerAtTime = sdkNotificationInfo.getTime();
		// A time that has already passed, such as a repeat that fell behind, is armed for now, so
		// it fires at once.
		if (triggerAtTime > System.currentTimeMillis()) {
			am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sender);
		}

	}

	/**
	 * 根据通知内容发送通知
	 * 
	 * @param sdkNotificationInfo 通知内容
	 */
	private void pushNotification(SDKNotificationInfo sdkNotificationInfo) {

		// A tap opens the app as its launcher icon does.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

		PendingIntent pit = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext());

		//图标的索引
		int iconId = UCommUtil.readResources(getBaseContext(), sdkNotificationInfo.getIcon(), "drawable");
		// The stored icon string is looked up through UCommUtil.readResources as a "drawable"
		// resource when the notification is shown.
		mBuilder.setSmallIcon(iconId);
		mBuilder.setContentIntent(pit);
		mBuilder.setAutoCancel(true);
		mBuilder.setLargeIcon(getIcon());
		mBuilder.setContentTitle(sdkNotificationInfo.getTitle());
		mBuilder.setContentText(sdkNotificationInfo.getContent());
		mBuilder.setSubText(sdkNotificationInfo.getSubContent());
		NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(Service.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();
		// With the tag "notification", posting again under the same id replaces the notification
		// already shown for that id.
		manager.notify("notification", sdkNotificationInfo.getId(), notification);

	}

	/**
	 * 停止推送
	 */
	private void stopBroadcast() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Stored entries stay, so NOTIFICATION_START can re-arm them later.
		am.cancel(sender);
	}

	/**
	 * 删除所有推送内容
	 */
	private void cancelBroadcast(){
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);

		// With the store cleared, nothing remains for NOTIFICATION_START to re-arm.
		delAllPushData();
	}

	/**
	 * 按照推送时间由小到大排序
	 *
	 * @param sdkNotificationInfos SDKNotificationInfo数组
	 * @return SDKNotificationInfo 推送时间从小到大排序后的数组
	 */
	private SDKNotificationInfo[] compareTo(SDKNotificationInfo[] sdkNotificationInfos) {

		// Sorts a copy and leaves the input untouched. After outer pass i, slot i holds the i-th
		// smallest time: times [30, 10, 20] become [10, 30, 20] after i=0 and [10, 20, 30] after
		// i=1. Equal times may change order, and the caller uses only slot 0.
		SDKNotificationInfo[] pushArray = new SDKNotificationInfo[sdkNotificationInfos.length];
		System.arraycopy(sdkNotificationInfos, 0, pushArray, 0, sdkNotificationInfos.length);
		SDKNotificationInfo sdkNotificationInfo;

		for (int i = 0; i < pushArray.length - 1; i++) {
			for (int j = i + 1; j < pushArray.length; j++) {
				if (pushArray[i].getTime() > pushArray[j].getTime()) {
					sdkNotificationInfo = pushArray[i];
					pushArray[i] = pushArray[j];
					pushArray[j] = sdkNotificationInfo;
				}
			}
		}

		return pushArray;
	}

}
