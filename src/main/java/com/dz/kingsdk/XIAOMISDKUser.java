/*
 * Plugs the Xiaomi platform into KingUserAdapter. Building an instance runs XIAOMISDK.initSDK;
 * login and exit delegate to XIAOMISDK, and logout runs the same exit flow.
 */
package com.dz.kingsdk;

import android.app.Activity;
import android.util.Log;

import com.dz.kingsdk.utils.Arrays;

public class XIAOMISDKUser extends KingUserAdapter {
	private String[] supportedMethods = { "login", "loginCustom", "switchLogin", "logout", "exit" };

	public XIAOMISDKUser(Activity context) {
		XIAOMISDK.initSDK();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void exit() {
		Log.e("xiaomi", "exit");
		XIAOMISDK.exit();
	}

	@Override
	public void login() {
		Log.e("xiaomi", "login");
		XIAOMISDK.login();

	}

	@Override
	public void logout() {
		// Because logout goes through the exit flow, an exit result of 10001 kills the process.
		XIAOMISDK.exit();
	}

	@Override
	public void queryAntiAddiction() {

	}

	@Override
	public void submitExtraData(UserExtraData extraData) {

	}

}
