/*
 * Checks the reports the app sends: role data from the game's doSpot to /king/data/role, the
 * activation report to /king/data/active, GM launch and login events to /gm/gss/spot, and the
 * crash record CrashHandler writes. game() opens the game screen and, when asked, waits until
 * login has finished, since role reports need the KingSDK token. spot() builds the doSpot message
 * with its role fields nested as a JSON string, while roleReports() and event() filter the
 * recorded server requests by path.
 */
package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.SDKConst;
import com.gm88.gmutils.CrashHandler;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.LocalServer;

/** Role data, activation and events reach their servers; crashes are recorded. */
public class ReportTest extends AppTestBase {

    // logged in, the game's doSpot {spotType "2", role} → /king/data/role gets type 2 with that role, signed
    @Test
    public void gameRoleReportReachesAnalyticsAfterLogin() throws Exception {
        EgretNativeAndroid engine = AppHost.engine(game(true));
        engine.callNative("doSpot", spot("2", "r-1001", "Lancelot", "27", "s5"));
        // Role reporting runs off the calling thread, so the test waits up to 10 s for it.
        assertTrue(AppHost.waitFor(() -> server.last("/king/data/role") != null, 10000));

        LocalServer.Request role = server.last("/king/data/role");
        assertEquals("2", role.params.get("type"));
        assertEquals("r-1001", role.params.get("role_id"));
        assertEquals("Lancelot", role.params.get("role_name"));
        assertEquals("27", role.params.get("role_level"));
        assertEquals("s5", role.params.get("server_id"));
        // Both server fields come from the single roleServer value the message carries.
        assertEquals("s5", role.params.get("server_name"));
        // user_id is the union_uid that login sent to gss.
        assertEquals(server.last("user.login_by_union").params.get("union_uid"), role.params.get("user_id"));
        assertTrue(LocalServer.signed(role.params));
    }

    // SDKCentral maps the game's spotType "1" → 0 and "3" → 4 on the way to /king/data/role
    @Test
    public void spotTypesMapToPlatformTypes() throws Exception {
        EgretNativeAndroid engine = AppHost.engine(game(true));
        engine.callNative("doSpot", spot("1", "r-1", "A", "1", "s1"));
        // Waiting for each report before sending the next keeps roleReports() in send order, so
        // index 0 is the "1" report.
        assertTrue(AppHost.waitFor(() -> roleReports().size() == 1, 10000));
        engine.callNative("doSpot", spot("3", "r-1", "A", "2", "s1"));
        assertTrue(AppHost.waitFor(() -> roleReports().size() == 2, 10000));
        assertEquals("0", roleReports().get(0).params.get("type"));
        assertEquals("4", roleReports().get(1).params.get("type"));
    }

    // sign-in cancelled (no KingToken) → a role report sends nothing to /king/data/role
    @Test
    public void roleReportBeforeLoginSendsNothing() throws Exception {
        MiCommplatform.setLoginAnswer(-12);
        EgretNativeAndroid engine = AppHost.engine(game(false));
        // Waiting for activation shows KingSDK started before doSpot, so an absent role report is
        // due to the missing login.
        assertTrue(AppHost.waitFor(() -> server.last("/king/data/active") != null, 10000));
        engine.callNative("doSpot", spot("2", "r-2", "B", "3", "s2"));
        // 1.5 s gives a role report time to appear if one were sent.
        AppHost.settle(1500);
        assertNull(server.last("/king/user/auth"));
        assertTrue(roleReports().isEmpty());
    }

    // KingSDK starting with the game activity → /king/data/active gets the signed activation report
    @Test
    public void gameScreenStartSendsActivation() throws Exception {
        // Set before the game opens so the activation report reads this id as device_id.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MiCommplatform.setLoginAnswer(-12); // no login work outlives the test
        // Does not wait for login; activation only needs KingSDK to start.
        game(false);
        assertTrue(AppHost.waitFor(() -> server.last("/king/data/active") != null, 10000));
        LocalServer.Request active = server.last("/king/data/active");
        assertEquals("34", active.params.get("game_id"));
        assertEquals("12", active.params.get("channel_id"));
        assertEquals("5", active.params.get("sdk_id"));
        assertEquals("kingsdk-demo-app-token", active.params.get("apptoken"));
        assertEquals("a1b2c3d4", active.params.get("device_id"));
        assertTrue(LocalServer.signed(active.params));
    }

    // GM's events during launch and login (SDK_INIT, SDK_START_LOGIN, SDK_LOGIN_SUCC) → /gss/spot with the ANALYTICS_* fields
    @Test
    public void gmEventsReachSpotUrl() throws Exception {
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "e5f6a7b8");
        game(true);
        // SDK_LOGIN_SUCC is the last of the three, so the loop expects the earlier two to be
        // recorded already.
        assertTrue(AppHost.waitFor(() -> event("SDK_LOGIN_SUCC") != null, 10000));
        for (String name : new String[] {"SDK_INIT", "SDK_START_LOGIN", "SDK_LOGIN_SUCC"}) {
            LocalServer.Request r = event(name);
            assertEquals("34", r.params.get(SDKConst.ANALYTICS_APPID));
            assertEquals("e5f6a7b8", r.params.get(SDKConst.ANALYTICS_DEVICEID));
            // Only the presence of these keys is checked, as their values depend on login state.
            assertTrue(r.params.keySet().containsAll(Arrays.asList(SDKConst.ANALYTICS_USERID,
                    SDKConst.ANALYTICS_SESSIONID, SDKConst.ANALYTICS_PLATFORMID)));
        }
    }

    // GM.submitRoleInfo, then an uncaught exception → crash file under files/crash naming role and zone; handed to the previous handler
    @Test
    public void uncaughtExceptionIsRecordedWithRoleAndHandedOn() throws Exception {
        // The app's own install has already made CrashHandler the default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The handler before the Application's install is null here (Robolectric makes the
        // Application first), so a recorder goes in and the app's own install (GM.initApplication) runs again.
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // Reinstalling makes CrashHandler take the recorder as the handler it passes crashes on
        // to.
        GM.initApplication(AppHost.app());
        Map<String, String> role = new HashMap<>();
        role.put("dataType", "2");
        role.put("roleId", "r-crash-7");
        role.put("zoneId", "zone-42");
        // The role and zone given here end up in the crash record.
        GM.submitRoleInfo(role);

        RuntimeException boom = new RuntimeException("boom");
        // Called directly instead of thrown, so the test thread carries on to read the file.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        File[] files = new File(AppHost.app().getFilesDir(), "crash").listFiles();
        // Exactly one record, so one crash writes one file.
        assertEquals(1, files.length);
        String record = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(record, record.contains("roleId=r-crash-7"));
        assertTrue(record, record.contains("zoneId=zone-42"));
        assertTrue(record, record.contains("appId=34"));
        assertTrue(record, record.contains("java.lang.RuntimeException: boom"));
        assertEquals(1, handedOn.size());
        // The same exception object, not a copy or a wrapper, is handed on once.
        assertSame(boom, handedOn.get(0));
    }

    // The game screen as AppStart reaches it; with loggedIn, after the engine URL carries accessToken.
    private OverSeaGameActivity game(boolean loggedIn) throws Exception {
        OverSeaGameActivity game = AppHost.openGame();
        // Short-circuits: with loggedIn false no login wait happens.
        assertTrue(!loggedIn || AppHost.loggedIn(game));
        return game;
    }

    private static String spot(String type, String id, String name, String level, String server) throws Exception {
        JSONObject extra = new JSONObject().put("roleName", name).put("roleServer", server)
                .put("roleLevel", level).put("roleId", id);
        // extra is put as a string, not as a nested object, so the app must parse it a second
        // time.
        return new JSONObject().put("spotType", type).put("extra", extra.toString()).toString();
    }

    private List<LocalServer.Request> roleReports() {
        // Requests come back in recorded order, which the type-order test relies on.
        return server.requests().stream().filter(r -> r.path.equals("/king/data/role")).collect(Collectors.toList());
    }

    private LocalServer.Request event(String event) {
        // Returns the first matching event, or null while it has not arrived.
        return server.requests().stream().filter(r -> r.path.equals("/gm/gss/spot")
                && event.equals(r.params.get(SDKConst.ANALYTICS_SPOT))).findFirst().orElse(null);
    }
}
