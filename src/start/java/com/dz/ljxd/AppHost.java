package com.dz.ljxd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LocalServer;

/**
 * The Android host's part that Robolectric leaves to the caller, done as the OS would: the user's
 * answer to a permission request, creating the services the app starts (and reporting them
 * running), firing due alarms; plus the server stand-in on loopback and waiting for the app's
 * background work. Used by the start (AppStart) and the tests.
 */
public final class AppHost {

    /**
     * Shared by everything run in the JVM; never stopped here.
     */
    private static LocalServer server;

    private AppHost() {
    }

    /** The server stand-in, started once on its fixed loopback port. */
    public static synchronized LocalServer server() throws Exception {
        // Started only once per JVM, so callers don't each try to bind the fixed port.
        if (server == null) {
            server = new LocalServer(LocalServer.PORT);
            server.start();
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (the app's
     * network calls run on threads of their own and come back through it); false after the
     * timeout.
     */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long last = System.nanoTime();
        long end = last + timeoutMs * 1_000_000L;
        while (true) {
            long now = System.nanoTime();
            // The looper clock moves by the real time since the last pass, so delayed posts fall
            // due as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            // Services started from callbacks are created in the same loop, so the work they start
            // is also waited on.
            runStartedServices();
            if (condition.call()) {
                return true;
            }
            // Checked after the condition, so even a timeout of 0 checks it once.
            if (System.nanoTime() > end) {
                return false;
            }
            // The pause gives the app's network threads time to run between passes.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for work that should not happen. */
    public static void settle(long ms) throws Exception {
        // A condition that never holds makes waitFor run for the whole given time.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, ms);
    }

    /**
     * The user's answer to the activity's last permission request: allow, or deny (with "don't ask
     * again" when rationale is false).
     */
    public static void answerPermissions(Activity activity, boolean grant, boolean rationale) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission; they all get the same answer.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Set before the result is delivered, so the activity sees it if it asks for the
            // rationale while handling the answer.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], rationale);
        }
        if (grant) {
            // Also granted in the app, so later checkSelfPermission calls see them as the OS would
            // after an allow.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        // Delivered directly, as the system calls back once the dialog closes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The intent a tap on the app icon sends. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), OverSeaFaceActivity.class);
    }

    /** Opens the launcher activity, allows the permissions and returns the game screen it opens. */
    public static OverSeaGameActivity openGame() throws Exception {
        final OverSeaFaceActivity face = Robolectric.buildActivity(OverSeaFaceActivity.class, launcherIntent())
                .setup().get();
        // Answers the request the activity made while it was set up.
        answerPermissions(face, true, true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return face.isFinishing();
            }
        }, 5000);
        // Null when the face screen did not start the game screen within 5 s.
        return startedActivity(face, OverSeaGameActivity.class);
    }

    /** Waits until login has given the game screen's engine the game URL with its token. */
    public static boolean loggedIn(final OverSeaGameActivity game) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // String.valueOf turns a null URL into "null", which does not match, instead of
                // throwing.
                return String.valueOf(engine(game).getUrl()).contains("accessToken=");
            }
        }, 15000);
    }

    /** The activity the given one started last, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The next started intent is used up even when it is not of the wanted type.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Creates each service the app has started, and reports it among the running services. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = app();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Copied so it can grow, and seeded with the services already reported so that each one is
        // created once.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            boolean known = false;
            for (ActivityManager.RunningServiceInfo info : running) {
                // A service already reported running is not built again.
                known |= info.service.equals(intent.getComponent());
            }
            // Resolved before the known check, so an unknown class name throws even on a repeated
            // start.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (known) {
                continue;
            }
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = intent.getComponent();
            info.started = true;
            running.add(info);
            // Updated inside the loop so isServiceRunning sees each service as soon as it exists.
            shadowOf(am).setServices(running);
        }
    }

    /** Fires the alarms whose time has come; returns how many. */
    public static int fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        // Iterates a copy, since firing an alarm can change the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // An alarm is due at or before the current wall-clock time.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        // Runs what the receivers posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return fired;
    }

    /** The engine stand-in the game screen holds now. */
    public static EgretNativeAndroid engine(OverSeaGameActivity activity) throws Exception {
        // Read by reflection, so renaming the field breaks this at run time, not at compile time.
        Field field = OverSeaGameActivity.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        return (EgretNativeAndroid) field.get(activity);
    }
}
