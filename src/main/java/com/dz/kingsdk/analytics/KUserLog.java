/*
 * Carries one player event for the analytics server. KDAgent.submitUserInfo fills it from the
 * login token and the game's UserExtraData, and KDManager.submitUserInfo turns its fields into
 * request parameters. The type field holds one of the OP_ codes below or any other value the game
 * passes.
 */
package com.dz.kingsdk.analytics;

/*************************************
 * 统计提交事件
 *****************************************/
public class KUserLog {
	/**
	 * Event codes matched in KDAgent's switch; codes 0 to 5 each have their own case there.
	 */
	public static final int OP_LOGIN = 0;
	public static final int OP_SERVER_SELECT = 1;
	public static final int OP_CREATE_ROLE = 2;
	public static final int OP_ENTER_GAME = 3;
	public static final int OP_LEVEL_UP = 4;
	public static final int OP_EXIT = 5;
	/**
	 * Codes 6 to 9 have no case in that switch and go through its default branch, which stores the
	 * value unchanged.
	 */
	public static final int OP_ENTER_COPY = 6;
	public static final int OP_EXIT_COPY = 7;
	public static final int OP_VIP_LEVELUP = 8;
	public static final int OP_USER_CHARGE = 9;

	/**
	 * Strings start as "" so a field that is never set is sent as an empty value rather than null.
	 */
	private String user_id = "";
	private String appID = "";
	private String channel_uid = ""; // sdk提供
	private String server_id = ""; // 区服ID
	private String server_name = ""; // 区服名称
	private String role_id = "";
	private String role_name = "";
	private String role_level = "";
	/**
	 * KDAgent never sets this, so requests carry "0" unless setRole_gender is called.
	 */
	private int role_gender = 0;
	private String vip_level = "";
	/**
	 * Both times are longs that KDManager sends as decimal text; they stay 0 until set.
	 */
	private long role_create_time = 0; // 角色创建时间
	private long role_levelup_time = 0; // 角色等级提升时间
	private String deviceID = ""; // 设备的唯一ID
	/**
	 * Unlike the other fields it has no default, so it is null until setType runs, and KDManager
	 * would then send "null".
	 */
	private Integer type;

	public String getAppID() {
		return appID;
	}

	public String getChannel_uid() {
		return channel_uid;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public long getRole_create_time() {
		return role_create_time;
	}

	public int getRole_gender() {
		return role_gender;
	}

	public String getRole_id() {
		return role_id;
	}

	public String getRole_level() {
		return role_level;
	}

	public long getRole_levelup_time() {
		return role_levelup_time;
	}

	public String getRole_name() {
		return role_name;
	}

	public String getServer_id() {
		return server_id;
	}

	public String getServer_name() {
		return server_name;
	}

	public Integer getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setChannel_uid(String channel_uid) {
		this.channel_uid = channel_uid;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setRole_create_time(long role_create_time) {
		this.role_create_time = role_create_time;
	}

	public void setRole_gender(int role_gender) {
		this.role_gender = role_gender;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setRole_levelup_time(long role_levelup_time) {
		this.role_levelup_time = role_levelup_time;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	@Override
	public String toString() {
		return "KUserLog [user_id=" + user_id + ", appID=" + appID
				+ ", channel_uid=" + channel_uid + ", server_id=" + server_id
				+ ", server_name=" + server_name + ", role_id=" + role_id
				+ ", role_name=" + role_name + ", role_level=" + role_level
				+ ", role_gender=" + role_gender + ", vip_level=" + vip_level
				+ ", role_create_time=" + role_create_time
				+ ", role_levelup_time=" + role_levelup_time + ", deviceID="
				+ deviceID + ", type=" + type + "]";
	}
}
