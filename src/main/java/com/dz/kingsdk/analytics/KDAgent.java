/*
 * Front-end entry point that turns game-side calls into background analytics requests. init and
 * submitActiveInfo send a device activation record. submitUserInfo first copies the login token
 * and the caller's role data into a KUserLog. Each path wraps a call to the KDManager singleton in
 * an ISubmitListener and runs it on an AsyncTask, so the HTTP work leaves the calling thread. URLs
 * are read from KingSDK inside the task when it runs, not when the method is called.
 */
package com.dz.kingsdk.analytics;

import android.app.Activity;
import android.os.AsyncTask;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.UserExtraData;
import com.dz.kingsdk.log.KLog;
import com.dz.kingsdk.utils.GUtils;
import com.dz.kingsdk.verify.KingToken;

/*************************************
 *  Category：Analytics， 前端数据收集
 *  事件：初始化，更新角色信息
 *****************************************/
public class KDAgent {
	/**
	 * Lazily created single instance, shared by all callers through getInstance.
	 */
	private static KDAgent instance;

	private KDAgent() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static KDAgent getInstance() {
		if (instance == null) {
			instance = new KDAgent();
		}
		return instance;
	}

	/**
	 * Sends an activation record with an empty extra string; KDManager leaves the extroData
	 * parameter out when it is empty, so no such key reaches the server.
	 */
	public void init(final Activity context) {
		// This catch only sees errors raised while creating or starting the task; errors from the
		// request itself are caught and logged inside KDManager on the worker thread.
		try {
			submitActiveInfo(context, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交激活信息
	 * 
	 * @param context
	 * @param extroData
	 *            渠道透传的信息
	 */
	public void submitActiveInfo(final Activity context, final String extroData) {
		SubmitTask submitTask = new SubmitTask(new ISubmitListener() {
			@Override
			public void run() {
				KDManager.getInstance().submitActiveInfo(context,
						KingSDK.getInstance().getActiveURL(), extroData);
			}
		});
		// execute() returns at once; the request runs later on the AsyncTask worker.
		submitTask.execute();
	}

	/**
	 * 提交用户角色信息
	 * 
	 * @param context
	 * @param extraData
	 *            可以选择的信息
	 */
	public void submitUserInfo(final Activity context,
			final UserExtraData extraData) {
		try {
			// Without a token there is no user id to report, so the method logs and returns before
			// any task is created.
			KingToken kToken = KingSDK.getInstance().getKToken();
			if (kToken == null) {
				KLog.e("kingSDK", "utoken is null. submit user info failed.");
				return;
			}
			// Built on the calling thread and declared final so the anonymous listener can read it
			// once the task runs.
			final KUserLog userLog = new KUserLog();
			switch (extraData.getDataType()) {
			case KUserLog.OP_LOGIN:
				userLog.setType(KUserLog.OP_LOGIN);
				break;
			case KUserLog.OP_SERVER_SELECT:
				userLog.setType(KUserLog.OP_SERVER_SELECT);
				break;
			case KUserLog.OP_CREATE_ROLE:
				userLog.setType(KUserLog.OP_CREATE_ROLE);
				break;
			case KUserLog.OP_ENTER_GAME:
				userLog.setType(KUserLog.OP_ENTER_GAME);
				break;
			case KUserLog.OP_LEVEL_UP:
				userLog.setType(KUserLog.OP_LEVEL_UP);
				break;
			case KUserLog.OP_EXIT:
				userLog.setType(KUserLog.OP_EXIT);
				break;
			default:
				userLog.setType(extraData.getDataType());
				break;
			}

			userLog.setType(extraData.getDataType());
			userLog.setUser_id(kToken.getUserID());
			userLog.setChannel_uid(kToken.getSdkUserID());
			userLog.setServer_id(extraData.getServerID());
			userLog.setServer_name(extraData.getServerName());
			userLog.setRole_id(extraData.getRoleID());
			userLog.setRole_name(extraData.getRoleName());
			userLog.setRole_level(extraData.getRoleLevel());
			// The device id comes from the context held by KingSDK, not from the Activity passed
			// in.
			userLog.setDeviceID(GUtils.getDeviceID(KingSDK.getInstance()
					.getContext()));
			userLog.setVip_level(extraData.getVip());
			userLog.setRole_levelup_time(extraData.getRoleLevelUpTime());
			userLog.setRole_create_time(extraData.getRoleCreateTime());

			SubmitTask submitTask = new SubmitTask(new ISubmitListener() {
				@Override
				public void run() {
					KDManager.getInstance().submitUserInfo(context,
							KingSDK.getInstance().getAnalyticsURL(), userLog);
				}
			});
			submitTask.execute();
		} catch (Exception e) {
			// A null extraData fails at getDataType and ends up here, so nothing is sent.
			KLog.e("kingSDK", "submit user info failed.\n"
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Callback that holds the blocking work; SubmitTask calls it from the background thread.
	 */
	interface ISubmitListener {
		void run();
	}

	/**
	 * Inner AsyncTask with no input, progress or result; its only job is to run its listener off
	 * the calling thread.
	 */
	class SubmitTask extends AsyncTask<Void, Void, Void> {
		private ISubmitListener runListener;

		public SubmitTask(ISubmitListener runListener) {
			this.runListener = runListener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A null listener makes the task do nothing instead of throwing.
			if (runListener != null) {
				runListener.run();
			}
			return null;
		}
	}
}
