package com.dz.kingsdk.verify;

/**
 * The KingSDK server's answer to a login: the user ids and login token, or only the reason why
 * there are none.
 */
public class KingToken {

	private String msg;

	private String userID;

	private String sdkUserID;

	private String token;

	/**
	 * Refusal form: only msg is set, so getToken is null and KingSDK counts the login as failed.
	 */
	public KingToken(String msg) {
		this.msg = msg;
	}

	public KingToken(String userID, String sdkUserID, String username, String sdkUsername, String token,
			String extension, String timestamp) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.token = token;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getToken() {
		return token;
	}

	public String getUserID() {
		return userID;
	}

	@Override
	public String toString() {
		// The token itself is left out of this text.
		return "KingToken [userID=" + userID + ", sdkUserID=" + sdkUserID + ", msg=" + msg + "]";
	}
}
