/*
 * A plain mutable bean that the game fills and that KingPlatform.submitExtraData passes both to
 * the user plugin and to the analytics agent; setters store values without checks.
 */
package com.dz.kingsdk;

/**
 * Role data the game reports; dataType is one of KUserLog's OP_ codes.
 */
public class UserExtraData {
	/**
	 * Zero until it is set, so a report whose type was never set carries 0.
	 */
	private int dataType;
	private int moneyNum;
	private String serverName;
	private String serverID;
	private String roleName;
	private String roleID;
	/**
	 * Kept as a String, unlike the int role level in PayParams, so the game's own text is passed
	 * on unchanged.
	 */
	private String roleLevel;
	private int roleGender;
	private String vip;
	/**
	 * Both times are longs stored exactly as given; this class applies no unit or conversion.
	 */
	private long roleCreateTime;
	private long roleLevelUpTime;

	public int getDataType() {
		return dataType;
	}

	public String getServerName() {
		return serverName;
	}

	public String getServerID() {
		return serverID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getVip() {
		return vip;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleGender(int roleGender) {
		this.roleGender = roleGender;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}
}
