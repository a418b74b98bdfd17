package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.platform.KingInitListener;
import com.dz.kingsdk.verify.KingToken;
import com.gm88.gmcore.GM;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Exit, quit, account switch and the game screen's lifecycle. */
public class ExitLifecycleTest extends AppTestBase {

    // Back key on the game screen after login: KingSDK exit -> Xiaomi exit confirmed (10001) -> the process is killed.
    @Test
    public void backKeyOnGameScreenExitsThroughXiaomi() throws Exception {
        OverSeaGameActivity game = loggedInGame();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The back key is consumed, and the kill is already recorded when onKeyDown returns, with
        // no settle.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // Account switch (GM.loginSwitch -> 300) and the game's doLogout (from the engine's thread): each exits the engine, brings the launch image back and logs in anew.
    @Test
    public void switchAccountAndDoLogoutRebuildEngineAndLogInAgain() throws Exception {
        OverSeaGameActivity game = loggedInGame();

        // The reset makes assertRelogin see only the requests from the new login.
        server.reset();
        // The old engine is kept to check it exited. After the switch AppHost.engine returns the
        // rebuilt one.
        EgretNativeAndroid old = AppHost.engine(game);
        String before = old.getUrl();
        GM.loginSwitch();
        assertTrue(old.isExited());
        assertRelogin(game, before);

        server.reset();
        EgretNativeAndroid current = AppHost.engine(game);
        before = current.getUrl();
        // doLogout is called from a thread other than the UI thread, as the engine would call it.
        // After the join, idling the main looper runs whatever it posted.
        Thread engineThread = new Thread(() -> current.callNative("doLogout", ""));
        engineThread.start();
        engineThread.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(current.isExited());
        assertRelogin(game, before);
    }

    // Logout: GM.logout -> KingPlatform.logout -> the Xiaomi plugin's exit flow kills the process.
    @Test
    public void logoutRunsXiaomiExit() throws Exception {
        loggedInGame();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        GM.logout();
        // The exit flow runs through posted work, so the kill is only seen after the settle.
        AppHost.settle(200);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // Quit: GM.quit sends code 500, which finishes the demo screen.
    @Test
    public void quitSendsCode500() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the demo screen's startup work run before quit is sent.
        AppHost.settle(200);
        assertFalse(main.isFinishing());
        GM.quit();
        assertTrue(main.isFinishing());
    }

    // Demo screen back key: the quit dialog; cancel keeps the screen, confirm finishes it.
    @Test
    public void demoBackKeyAsksBeforeQuitting() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle(200);

        main.onBackPressed();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(cancelled.isShowing());
        assertEquals("是否确认退出游戏？", shadowOf(cancelled).getMessage().toString());
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        assertFalse(cancelled.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();
        // Each back press builds a new dialog rather than reshowing the cancelled one.
        assertNotSame(cancelled, confirmed);
        confirmed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertFalse(confirmed.isShowing());
        assertTrue(main.isFinishing());
    }

    // Lifecycle: KingSDK tells Xiaomi the game screen exists; the engine pauses and resumes with it; destroy sends 40 and clears it.
    @Test
    public void gameScreenLifecycleReachesKingSdkAndEngine() throws Exception {
        // This test builds the game screen directly rather than through the face screen, so the
        // permissions are granted up front.
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        ActivityController<OverSeaGameActivity> controller = Robolectric.buildActivity(OverSeaGameActivity.class).setup();
        OverSeaGameActivity game = controller.get();
        assertSame(game, MiCommplatform.getInstance().getMainActivity());
        // the login GM setup started ends here, so none of its requests outlives the test
        assertTrue(AppHost.loggedIn(game));
        // The recorder is installed after login, so only codes sent from here on are counted.
        List<Integer> results = recordKingResults();

        EgretNativeAndroid engine = AppHost.engine(game);
        assertFalse(engine.isPaused());
        controller.pause().stop();
        assertTrue(engine.isPaused());
        controller.restart().start().resume();
        assertFalse(engine.isPaused());

        controller.pause().stop().destroy();
        // Exactly one 40, so onDestroy ran once, and only on destroy, not on pause or stop.
        assertEquals(List.of(40), results);
        assertNull(MiCommplatform.getInstance().getMainActivity());
    }

    private void assertRelogin(OverSeaGameActivity game, String before) throws Exception {
        EgretNativeAndroid engine = AppHost.engine(game);
        // The rebuilt engine starts on the bare game URL, with the launch image showing until
        // login changes the URL.
        assertEquals("www.game.example", engine.getUrl());
        FrameLayout root = engine.getRootFrameLayout();
        assertSame(root, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(root.getChildAt(0) instanceof ImageView);
        assertTrue(AppHost.loggedIn(game));
        assertNotNull(server.last("/king/user/auth"));
        assertNotNull(server.last("user.login_by_union"));
        // The URL after the new login differs from the one before the switch.
        assertNotEquals(before, AppHost.engine(game).getUrl());
    }

    /** Wraps KingSDK's listener so the codes reaching onDestroy are recorded. */
    private static List<Integer> recordKingResults() throws Exception {
        // The test reaches the private field "listener", so renaming it breaks this test.
        Field field = KingSDK.class.getDeclaredField("listener");
        field.setAccessible(true);
        final KingInitListener app = (KingInitListener) field.get(KingSDK.getInstance());
        final List<Integer> destroyed = new ArrayList<>();
        field.set(KingSDK.getInstance(), new KingInitListener() {
            public void onInitResult(int code, String msg) { app.onInitResult(code, msg); }
            public void onLoginResult(int code, KingToken token) { app.onLoginResult(code, token); }
            public void onSwitchAccount(KingToken token) { app.onSwitchAccount(token); }
            public void onLogout() { app.onLogout(); }
            // The code is recorded before forwarding, so the app still receives its own onDestroy.
            public void onDestroy() { destroyed.add(KingSDK.CODE_DESTROY); app.onDestroy(); }
            public void onPayResult(int code, String msg) { app.onPayResult(code, msg); }
            public void onResult(int code, String msg) { app.onResult(code, msg); }
        });
        return destroyed;
    }

    /** Launch, allow the permissions, follow to the game screen and wait for login to load the game URL. */
    private OverSeaGameActivity loggedInGame() throws Exception {
        OverSeaGameActivity game = AppHost.openGame();
        assertTrue(AppHost.loggedIn(game));
        return game;
    }
}
