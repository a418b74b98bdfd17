/*
 * Puts itself in front of the process-wide uncaught-exception handler, writes each crash with
 * device, app and the latest user and role details to a timestamped file under files/crash, then
 * passes the crash on to the handler that was in place before. init must run before a crash so a
 * context exists; set can be called any number of times to update the identity that later records
 * carry.
 */
package com.gm88.gmutils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records an uncaught exception, with the device, user and role it happened to, in a file under
 * the app's files dir (crash/), then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getName();
    private static CrashHandler mInstance;

    /**
     * The handler found at init; it is called after the record is written so the usual crash
     * handling still happens, and it stays null when catching is off or no handler was set.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private String mAppId;
    private String mUserId;
    private String mSessionId;
    private String mRoleId;
    private String mZoneId;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * @param catchCrash when false nothing is installed and crashes go to the current handler only
     */
    public void init(Context context, String appId, String appKey, boolean catchCrash) {
        mContext = context;
        mAppId = appId;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The identity check keeps a second init from recording this handler as its own
        // predecessor, which would make a crash call itself without end.
        if (catchCrash && current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Keeps the user and role that a crash record names; a null context keeps the one from init.
     */
    public void set(Context context, String userId, String sessionId, String roleId, String zoneId) {
        if (context != null) {
            mContext = context;
        }
        mUserId = userId;
        mSessionId = sessionId;
        mRoleId = roleId;
        mZoneId = zoneId;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing, including a null context when init never ran, is logged and
        // swallowed so the previous handler still runs.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            SDKLog.e(TAG, "save crash info error", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        // Millisecond precision keeps two crashes in the same second from sharing a file name of
        // the form crash-yyyyMMdd-HHmmss-SSS.log.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File dir = new File(mContext.getFilesDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "crash-" + time + ".log");
        // Fields never set print as "null"; closing in finally flushes what was written even when
        // a later line throws.
        PrintWriter writer = new PrintWriter(new FileWriter(file));
        try {
            writer.println("time=" + time);
            writer.println("appId=" + mAppId);
            writer.println("device=" + Build.MANUFACTURER + " " + Build.MODEL);
            writer.println("osVersion=" + Build.VERSION.RELEASE);
            writer.println("deviceId=" + DeviceInfo.getDeviceId(mContext));
            writer.println("versionName=" + UCommUtil.getVersionName(mContext));
            writer.println("userId=" + mUserId);
            writer.println("sessionId=" + mSessionId);
            writer.println("roleId=" + mRoleId);
            writer.println("zoneId=" + mZoneId);
            writer.println("thread=" + thread.getName());
            ex.printStackTrace(writer);
        } finally {
            writer.close();
        }
        SDKLog.e(TAG, "crash saved to " + file.getAbsolutePath(), ex);
    }
}
