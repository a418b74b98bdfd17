/*
 * Result of an order request: the one-argument constructor carries a failure message, while the
 * two-argument constructor carries the server's order and extend values.
 */
package com.dz.kingsdk.verify;

public class KingOrder {

	private String msg;

	private String order;

	private String extend;

	public KingOrder(String msg) {
		this.msg = msg;
	}

	public KingOrder(String order, String extend) {
		this.order = order;
		this.extend = extend;
	}

	public String getExtend() {
		return extend;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrder() {
		return order;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOrder(String order) {
		this.order = order;
	}

}
