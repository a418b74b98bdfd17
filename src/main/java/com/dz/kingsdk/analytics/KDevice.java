/*
 * Plain holder for a device's id, model, OS release, version and client code;
 * KDManager.collectDeviceInfo fills all of these except version, which stays null.
 */
package com.dz.kingsdk.analytics;

/**
 * 设备信息
 */
public class KDevice {
	private String device_id;
	private String device_type;
	private String os_version;
	private String version;
	/**
	 * Boxed, so it reads null until setClient is called; collectDeviceInfo sets it to 1.
	 */
	private Integer client;

	public Integer getClient() {
		return client;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_type() {
		return device_type;
	}

	public String getOs_version() {
		return os_version;
	}

	public String getVersion() {
		return version;
	}

	public void setClient(Integer client) {
		this.client = client;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
