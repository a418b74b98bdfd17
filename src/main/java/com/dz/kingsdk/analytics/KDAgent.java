package com.dz.kingsdk.analytics;

import android.app.Activity;
import android.os.AsyncTask;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.UserExtraData;
import com.dz.kingsdk.utils.GUtils;
import com.dz.kingsdk.verify.KingToken;

/*************************************
 *  Category：Analytics， 前端数据收集
 *  事件：初始化，更新角色信息
 *****************************************/
public class KDAgent {
	/**
	 * Lazily created without synchronization, so two threads calling getInstance at the same
	 * moment can each build an instance.
	 */
	private static KDAgent instance;

	private KDAgent() {
	}

	public static KDAgent getInstance() {
		if (instance == null) {
			instance = new KDAgent();
		}
		return instance;
	}

	/**
	 * Sends the activation report with no channel data; any exception thrown while scheduling it
	 * is only printed.
	 */
	public void init(final Activity context) {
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
		// The network call runs in doInBackground, off the calling thread, so this method returns
		// before the request finishes.
		SubmitTask submitTask = new SubmitTask(new ISubmitListener() {
			@Override
			public void run() {
				KDManager.getInstance().submitActiveInfo(context,
						KingSDK.getInstance().getActiveURL(), extroData);
			}
		});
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
			KingToken kToken = KingSDK.getInstance().getKToken();
			// Without a login token there is no user ID to report, so the event is dropped and
			// only logged.
			if (kToken == null) {
				com.dz.kingsdk.log.KLog.e("kingSDK", "utoken is null. submit user info failed.");
				return;
			}
			final KUserLog KLog = new KUserLog();
			switch (extraData.getDataType()) {
			case 0:
				KLog.setType(0);
				break;
			case 1:
				KLog.setType(1);
				break;
			case 2:
				KLog.setType(2);
				break;
			case 3:
				KLog.setType(3);
				break;
			case 4:
				KLog.setType(4);
				break;
			case 5:
				KLog.setType(5);
				break;
			default:
				KLog.setType(extraData.getDataType());
				break;
			}

			// This overwrites whatever the switch set, so the type sent is always
			// extraData.getDataType().
			KLog.setType(extraData.getDataType());
			KLog.setUser_id(kToken.getUserID());
			KLog.setChannel_uid(kToken.getSdkUserID());
			KLog.setServer_id(extraData.getServerID());
			KLog.setServer_name(extraData.getServerName());
			KLog.setRole_id(extraData.getRoleID());
			KLog.setRole_name(extraData.getRoleName());
			KLog.setRole_level(extraData.getRoleLevel());
			// The device ID comes from the SDK's stored context, not from the activity passed in.
			KLog.setDeviceID(GUtils.getDeviceID(KingSDK.getInstance()
					.getContext()));
			KLog.setVip_level(extraData.getVip());
			KLog.setRole_levelup_time(extraData.getRoleLevelUpTime());
			KLog.setRole_create_time(extraData.getRoleCreateTime());

			SubmitTask submitTask = new SubmitTask(new ISubmitListener() {
				@Override
				public void run() {
					KDManager.getInstance().submitUserInfo(context,
							KingSDK.getInstance().getAnalyticsURL(), KLog);
				}
			});
			submitTask.execute();
		} catch (Exception e) {
			com.dz.kingsdk.log.KLog.e("kingSDK", "submit user info failed.\n"
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * One unit of background work, run by SubmitTask.
	 */
	interface ISubmitListener {
		void run();
	}

	/**
	 * Each instance can execute only once, as AsyncTask allows; a fresh task is built for every
	 * submission.
	 */
	class SubmitTask extends AsyncTask<Void, Void, Void> {
		private ISubmitListener runListener;

		public SubmitTask(ISubmitListener runListener) {
			this.runListener = runListener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A null listener turns the task into a no-op.
			if (runListener != null) {
				runListener.run();
			}
			return null;
		}
	}
}
