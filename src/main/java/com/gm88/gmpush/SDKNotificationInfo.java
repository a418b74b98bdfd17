package com.gm88.gmpush;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scheduled notification. It is stored as JSON, and equality in the store is by the exact
 * toJson text.
 */
public class SDKNotificationInfo {

	private final static String	TAG			= SDKNotificationInfo.class.toString();

	/** 通知时间 */
	private long				time;
	/** 循环间隔时间 */
	private long				intervalTimer				= 0;
	/** 通知Id */
	private int					id				= 0;

	/** 标题内容 */
	private String				title			= "";
	/** 通知内容文本 */
	private String				content			= "";
	/** 设置第二行内容 */
	private String				subContent		= "";
	/** 通知图标 */
	private String				icon			= "";

	/**
	 * JSONObject转化为SDKNotificationInfo对象
	 * @param jsonObject jsonObject对象
	 * @return SDKNotificationInfo对象
	 */
	public SDKNotificationInfo JsonTothis(JSONObject jsonObject){
		try {
			time = jsonObject.getLong("time");
			intervalTimer = jsonObject.getLong("intervalTimer");
			// A text that was null is left out by toJson and reads as empty.
			title = jsonObject.optString("title");
			content = jsonObject.optString("content");
			subContent = jsonObject.optString("subContent");
			icon = jsonObject.optString("icon");
			id = jsonObject.getInt("id");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 获取通知内容文本
	 * 
	 * @return 通知消息文本
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 获取小图标索引
	 * 
	 * @return 小图标索引
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * 获取通知Id
	 * 
	 * @return 通知消息Id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 获取间隔时间
	 * @return 间隔时间
	 */
	public long getIntervalTimer() {
		return intervalTimer;
	}

	/**
	 * 内容第二行显示的文本
	 * 
	 * @return 内容第二行文本
	 */
	public String getSubContent() {
		return subContent;
	}

	/**
	 * 获取通知时间
	 * 
	 * @return 通知消息时间
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 获取标题内容
	 * 
	 * @return 标题消息内容
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置通知消息文本
	 * 
	 * @param content 通知消息文本
	 */
	public SDKNotificationInfo setContent(String content) {
		if (UCommUtil.isStrEmpty(content)) {
			SDKLog.d(TAG, "mText是空的");
		}
		this.content = content;
		return this;
	}

	/**
	 * 设置小图标索引
	 * 
	 * @param icon 小图标索引
	 */
	public SDKNotificationInfo setIcon(String icon) {
		if (UCommUtil.isStrEmpty(icon)) {
			SDKLog.d(TAG, "icon是空的");
		}
		this.icon = icon;
		return this;
	}

	/**
	 * 设置消息Id
	 * 
	 * @param Id 通知消息Id
	 */
	public SDKNotificationInfo setId(int Id) {
		this.id = Id;
		return this;
	}

	/**
	 * 设置间隔时间
	 * @param intervalTimer 间隔时间
	 */
	public SDKNotificationInfo setIntervalTimer(long intervalTimer) {
		this.intervalTimer = intervalTimer;
		return this;
	}

	/**
	 * 设置第二行显示的内容
	 * 
	 * @param subContent 第二行显示的内容文本
	 */
	public SDKNotificationInfo setSubContent(String subContent) {
		if (UCommUtil.isStrEmpty(subContent)) {
			SDKLog.d(TAG, "subContent是空的");
		}
		this.subContent = subContent;
		return this;
	}

	/**
	 * 设置通知时间
	 * 
	 * @param time 消息时间
	 */
	public SDKNotificationInfo setTime(long time) {
		// Only logs a past time; the value is still stored, and setBroadcast then fires it at
		// once.
		if (time < System.currentTimeMillis()) {
			SDKLog.d(TAG, "推送时间必须大于当前时间");
		}
		this.time = time;
		return this;
	}

	/**
	 * 设置标题文本
	 * 
	 * @param title 标题文本
	 */
	public SDKNotificationInfo setTitle(String title) {
		if (UCommUtil.isStrEmpty(title)) {
			SDKLog.d(TAG, "mTitleText是空的");
		}
		this.title = title;
		return this;
	}

	/**
	 * this对象转化为JSON对象
	 * @return JSON对象
	 */
	public JSONObject toJson(){
		// Key order must not change between calls, because stored entries are matched for removal
		// by this exact string.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("time", time);
			jsonObject.put("intervalTimer", intervalTimer);
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject.put("subContent", subContent);
			jsonObject.put("icon", icon);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
