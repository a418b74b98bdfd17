package com.gm88.gmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dz.ljxd.AppHost;
import com.dz.ljxd.AppTestBase;
import com.dz.ljxd.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Local notifications queued by the game through GmPush appear at their time. */
public class PushTest extends AppTestBase {

    private Application app;

    @Before
    public void hostAnswersAppIcon() {
        app = AppHost.app();
        // The OS answers getApplicationIcon with the manifest's icon (a bitmap here); Robolectric
        // answers a default adaptive icon unless told what the manifest says.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getResources().getDrawable(R.drawable.ic_launcher));
    }

    // Application start (GMConfig modules) starts the service; startPush → store + alarm → due → shown (a tap opens the launcher screen), gone from store
    @Test
    public void queuedNotificationIsShownAtItsTimeAndLeavesTheStore() throws Exception {
        assertEquals(SDKNativeNotificationDroadcast.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        AppHost.runStartedServices();
        long at = System.currentTimeMillis() + 3000;
        GmPush.startPush(push(5, at, 0, "Daily gift", "Come back", "Day 3").toString());
        idle();
        assertEquals(1, stored().size());
        assertEquals(at, alarms().get(0).getTriggerAtMs());
        assertEquals(1, alarms().size());
        assertEquals(0, AppHost.fireDueAlarms());
        assertTrue(shown().isEmpty());

        assertTrue(AppHost.waitFor(() -> AppHost.fireDueAlarms() > 0, 10000));
        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("Daily gift", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Day 3", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("push_icon", app.getResources().getResourceEntryName(n.getSmallIcon().getResId()));
        assertEquals("com.dz.ljxd.OverSeaFaceActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(stored());
        assertTrue(alarms().isEmpty());
    }

    // service not running → every command only logs; JSON lacking a key → nothing queued
    @Test
    public void commandsWithoutServiceAndIncompleteJsonQueueNothing() throws Exception {
        long at = System.currentTimeMillis() + 3000;
        Map<String, String> map = new HashMap<>();
        JSONObject json = push(6, at, 0, "t", "c", "s");
        for (String key : new String[] {"id", "time", "intervalTimer", "title", "content", "subContent", "icon"}) {
            map.put(key, json.getString(key));
        }
        GmPush.startPush(json.toString());
        GmPush.startPush(map);
        GmPush.stopPush();
        GmPush.startAlreadyPush();
        GmPush.cancelPush();
        idle();
        assertNull(stored());
        assertTrue(alarms().isEmpty());

        AppHost.runStartedServices();
        json.remove("subContent");
        GmPush.startPush(json.toString());
        idle();
        assertNull(stored());
        assertTrue(alarms().isEmpty());
    }

    // two queued → one alarm for the earlier; it fires first, then the alarm is re-armed for the later
    @Test
    public void earlierOfTwoNotificationsFiresFirst() throws Exception {
        AppHost.runStartedServices();
        long now = System.currentTimeMillis();
        GmPush.startPush(push(2, now + 6000, 0, "second", "c2", "s2").toString());
        GmPush.startPush(push(1, now + 3000, 0, "first", "c1", "s1").toString());
        idle();
        assertEquals(2, stored().size());
        assertEquals(1, alarms().size());
        assertEquals(now + 3000, alarms().get(0).getTriggerAtMs());

        assertTrue(AppHost.waitFor(() -> AppHost.fireDueAlarms() > 0, 10000));
        assertEquals(1, shown().size());
        assertEquals("first", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, stored().size());
        assertEquals(now + 6000, alarms().get(0).getTriggerAtMs());

        assertTrue(AppHost.waitFor(() -> AppHost.fireDueAlarms() > 0, 10000));
        assertEquals(2, shown().size());
        assertNull(stored());
    }

    // non-zero intervalTimer → shown, stored again one interval later and re-armed, and shown again then
    @Test
    public void repeatingNotificationIsStoredAgainAndReArmed() throws Exception {
        AppHost.runStartedServices();
        long at = System.currentTimeMillis() + 2000;
        GmPush.startPush(push(3, at, 3000, "energy", "full", "again").toString());
        idle();

        assertTrue(AppHost.waitFor(() -> AppHost.fireDueAlarms() > 0, 10000));
        assertEquals(1, shown().size());
        assertEquals(at + 3000, new JSONObject(stored().iterator().next()).getLong("time"));
        assertEquals(1, alarms().size());
        assertEquals(at + 3000, alarms().get(0).getTriggerAtMs());

        assertTrue(AppHost.waitFor(() -> AppHost.fireDueAlarms() > 0, 10000));
        assertEquals(1, stored().size());
        assertEquals(at + 6000, new JSONObject(stored().iterator().next()).getLong("time"));
        assertEquals(at + 6000, alarms().get(0).getTriggerAtMs());
    }

    // stopPush cancels the alarm and keeps the store; startAlreadyPush re-arms; cancelPush clears both
    @Test
    public void stopRestartAndCancel() throws Exception {
        AppHost.runStartedServices();
        long at = System.currentTimeMillis() + 60000;
        GmPush.startPush(push(4, at, 0, "t", "c", "s").toString());
        idle();
        assertEquals(1, alarms().size());

        GmPush.stopPush();
        idle();
        assertTrue(alarms().isEmpty());
        assertEquals(1, stored().size());

        GmPush.startAlreadyPush();
        idle();
        assertEquals(1, alarms().size());
        assertEquals(at, alarms().get(0).getTriggerAtMs());

        GmPush.cancelPush();
        idle();
        assertTrue(alarms().isEmpty());
        assertNull(stored());
    }

    private static JSONObject push(int id, long time, long interval, String title, String content, String sub)
            throws Exception {
        return new JSONObject().put("id", id).put("time", time).put("intervalTimer", interval)
                .put("title", title).put("content", content).put("subContent", sub).put("icon", "push_icon");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Set<String> stored() {
        return app.getSharedPreferences("milisdkpush", Context.MODE_PRIVATE).getStringSet("PushData", null);
    }

    private List<ScheduledAlarm> alarms() {
        return new ArrayList<>(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
