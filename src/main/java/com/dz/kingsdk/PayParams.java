/*
 * A plain mutable bean that carries one purchase from the game to the order request and then to
 * the pay plugin. Setters store values as given with no checks, and unset fields stay null or 0.
 */
package com.dz.kingsdk;

/**
 * One payment: the price is in fen (1/100 yuan); extend carries the order data the
 * servers hand on.
 */
public class PayParams {
	/**
	 * An int in fen, so 6 yuan is stored as 600; the largest price it can hold is 2147483647 fen,
	 * just over 21.47 million yuan.
	 */
	private int price;
	private String roleId;
	/**
	 * The role level is an int here, whereas UserExtraData keeps it as a String.
	 */
	private int roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private String vip;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * KingPlatform.pay overwrites this with the extend from the server's order just before it
	 * calls the pay plugin, so a value set by the game does not reach the plugin.
	 */
	private String extend;
	private int coinNum;
	private String orderID;
	private String channelOrderID;
	private String payNotifyUrl;

	public int getPrice() {
		return price;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getVip() {
		return vip;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getExtend() {
		return extend;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getChannelOrderID() {
		return channelOrderID;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setChannelOrderID(String channelOrderID) {
		this.channelOrderID = channelOrderID;
	}
}
