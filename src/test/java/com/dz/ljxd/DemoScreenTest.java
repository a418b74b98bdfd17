/*
 * Drives MainActivity's buttons with performClick and checks each one's effect through toasts, the
 * local server's recorded requests, MiCommplatform's last buy info, the killed-process flag, and
 * the push store in shared preferences together with the shadow AlarmManager. Asynchronous results
 * are polled with AppHost.waitFor up to a timeout, and AppHost.settle lets queued work run. The
 * first test clicks in a fixed order and presses the exit button last, since after it the process
 * is marked killed.
 */
package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import standin.LocalServer;

/** The SDK demo screen (MainActivity); each wired button reaches its path. */
public class DemoScreenTest extends AppTestBase {

    /**
     * One hour in milliseconds; the push test expects a one-hour interval and a time twelve hours
     * out.
     */
    private static final long HOUR = 3_600_000L;

    // Init toast (100), login → gss → toast 200, switch → 300, pay → order.create, toolbar and guide, logout → Xiaomi exit.
    @Test
    public void buttonsReachLoginSwitchPayAndExitPaths() throws Exception {
        // setup() runs the screen's create, start and resume, and the init toast is awaited before
        // any button is pressed.
        final MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("INIT_SUCCESS"), 3000));

        demo.findViewById(R.id.button).performClick();
        // The login toast is awaited, and then the server must hold the auth, union login and game
        // info requests.
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("登陆成功回调"), 10000));
        assertNotNull(server.last("/king/user/auth"));
        assertNotNull(server.last("user.login_by_union"));
        assertNotNull(server.last("game.info"));

        demo.findViewById(R.id.button5).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("注销账号成功回调"), 3000));

        demo.findViewById(R.id.button3).performClick();
        // Pay is asynchronous, so the test waits for the buy info before reading the created
        // order.
        assertTrue(AppHost.waitFor(() -> MiCommplatform.getInstance().getLastBuyInfo() != null, 10000));
        LocalServer.Request order = server.last("order.create");
        assertEquals("1", order.params.get("coins"));
        assertEquals("月卡", order.params.get("item_name"));
        assertEquals("78713", order.params.get("roleid"));
        // coins "1" on the order matches a buy amount of 1.
        assertEquals(1, MiCommplatform.getInstance().getLastBuyInfo().getAmount());

        demo.findViewById(R.id.button4).performClick();
        demo.findViewById(R.id.button6).performClick();
        // These clicks are only required not to throw.
        demo.findViewById(R.id.over_beginner_gruid).performClick();
        AppHost.settle(100);

        demo.findViewById(R.id.button2).performClick();
        // settle lets the exit flow run before the killed-process flag is read.
        AppHost.settle(100);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // Push button → GmPush.startPush(json) queues a push 12 h ahead; button10 → startPush(map) queues "米粒" 6 s ahead.
    @Test
    public void pushButtonsQueueNotificationsWithAlarm() throws Exception {
        AppHost.runStartedServices();
        final MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) demo.getSystemService(Context.ALARM_SERVICE));

        // The clock is read before the click; the 3000 ms delta in the time checks absorbs the gap
        // until the push code reads it.
        long now = System.currentTimeMillis();
        demo.findViewById(R.id.push).performClick();
        AppHost.settle(100);
        JSONObject push = stored(demo, "推送test Title");
        assertEquals("push_icon", push.getString("icon"));
        assertEquals(HOUR, push.getLong("intervalTimer"));
        assertEquals(now + 12 * HOUR, push.getLong("time"), 3000);
        // The alarm reported next fires exactly at the stored time.
        assertEquals(push.getLong("time"), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        now = System.currentTimeMillis();
        demo.findViewById(R.id.button10).performClick();
        AppHost.settle(100);
        JSONObject local = stored(demo, "米粒");
        assertEquals("ic_launcher", local.getString("icon"));
        assertEquals(now + 6000, local.getLong("time"), 3000);
        // The first push stays queued, so the set now holds two entries.
        assertEquals(2, demo.getSharedPreferences("milisdkpush", Context.MODE_PRIVATE)
                .getStringSet("PushData", null).size());
        // The six-second alarm is now the one reported next.
        assertEquals(local.getLong("time"), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    /** The queued notification with the given title in the push store. */
    private static JSONObject stored(Context context, String title) throws Exception {
        // The store is a string set of JSON entries; a null default makes a missing set fail
        // assertNotNull.
        Set<String> data = context.getSharedPreferences("milisdkpush", Context.MODE_PRIVATE)
                .getStringSet("PushData", null);
        assertNotNull(data);
        // Linear search by title, since set order is not fixed.
        for (String entry : data) {
            JSONObject json = new JSONObject(entry);
            if (title.equals(json.getString("title"))) {
                return json;
            }
        }
        // The message lists the whole set, showing what was queued instead.
        throw new AssertionError("no queued notification titled " + title + " in " + data);
    }
}
