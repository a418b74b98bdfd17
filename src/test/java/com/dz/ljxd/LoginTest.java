package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LocalServer;

/** Login, from the launcher to the game's own URL and the game's token. */
public class LoginTest extends AppTestBase {

    /**
     * Every loaded game URL ends with this logo parameter, even one without accessToken, so
     * expected URLs here always add it last.
     */
    private static final String LOGO = "&logo=https://cdn.game.example/logo.png";
    private static final String GAME = "http://127.0.0.1:" + LocalServer.PORT + "/game/index.html";

    /**
     * Written from the GM listener and read by waitFor polling, so a copy-on-write list keeps
     * those reads consistent without locking.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * The game screen's own GM listener, kept by recordGmCodes so the test can also feed it
     * messages directly.
     */
    private GmListener gameListener;

    // Sign-in, KingSDK auth, gss login and game.info end with the engine on the URL carrying the server's token and the logo; GM.getUserId gives the gss uid; doGetToken answers that token.
    @Test
    public void loginLoadsServerUrlWithTokenAndDoGetTokenAnswersIt() throws Exception {
        OverSeaGameActivity game = AppHost.openGame();
        // Taken before login finishes so the launch image's parent can be checked afterwards; zero
        // children means the launch image was removed.
        FrameLayout launchRoot = AppHost.engine(game).getRootFrameLayout();
        assertTrue(AppHost.loggedIn(game));

        // The uid is read back from the request the app sent, and the expected token is derived
        // from it the way the server derives it.
        String kingUserId = server.last("user.login_by_union").params.get("union_uid");
        String token = LocalServer.gssTokenFor(kingUserId);
        EgretNativeAndroid engine = AppHost.engine(game);
        assertEquals(GAME + "?accessToken=" + token + "&gameid=34" + LOGO, engine.getUrl());
        assertEquals(0, launchRoot.getChildCount());
        assertEquals(kingUserId, GM.getUserId()); // the uid user.login_by_union answered

        CustomProgressDialog dialog = (CustomProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int first = percent(dialog);
        // Below 99 and then rising shows the dialog is still counting rather than parked at its
        // end value.
        assertTrue(first < 99);
        assertTrue(AppHost.waitFor(() -> percent(dialog) > first, 5000));

        engine.callNative("doGetToken", "");
        assertEquals(1, engine.getSentToGame().size());
        assertEquals("doGetTokenDone", engine.getSentToGame().get(0)[0]);
        assertEquals(token, engine.getSentToGame().get(0)[1]);
    }

    // Progress dialog: restart reloads the game URL in a new engine counting from 0; the game's doCancelLoading closes it and stops the count.
    @Test
    public void progressDialogRestartReloadsAndDoCancelLoadingClosesIt() throws Exception {
        OverSeaGameActivity game = AppHost.openGame();
        assertTrue(AppHost.loggedIn(game));
        EgretNativeAndroid before = AppHost.engine(game);
        CustomProgressDialog dialog = (CustomProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.waitFor(() -> percent(dialog) >= 10, 5000));

        // Restart must throw away the old engine, not reload it in place.
        dialog.findViewById(R.id.progress_dialog_restart).performClick();
        assertNotSame(before, AppHost.engine(game));
        assertTrue(before.isExited());
        assertEquals(before.getUrl(), AppHost.engine(game).getUrl());
        // The count starts again at 0 right after the restart.
        assertEquals(0, percent(dialog));
        assertTrue(AppHost.waitFor(() -> percent(dialog) > 0, 5000));

        AppHost.engine(game).callNative("doCancelLoading", "");
        AppHost.settle(200);
        assertFalse(dialog.isShowing());
        // Closing must also stop the counter: the value read now has to hold through the next 300
        // ms.
        int stopped = percent(dialog);
        AppHost.settle(300);
        assertEquals(stopped, percent(dialog));
    }

    // Error paths: sign-in cancel (-12) → 201 with no request; doCancelLoading before any game URL; gss refuses login → 201; KingSDK auth refused → 201; no game URL in each; a game URL without accessToken → doGetToken sends nothing.
    @Test
    public void cancelledOrRefusedLoginLoadsNoGameUrlAndTokenlessUrlAnswersNothing() throws Exception {
        // -12 makes sign-in answer as cancelled, so no auth request may follow.
        MiCommplatform.setLoginAnswer(-12);
        OverSeaGameActivity game = AppHost.openGame();
        recordGmCodes(); // after the activity's own listener; the logins below start from here
        EgretNativeAndroid engine = AppHost.engine(game);
        AppHost.settle(1000);
        assertNull(server.last("/king/user/auth"));
        assertNull(server.last("user.login_by_union"));
        assertTrue(codes.isEmpty());
        // Child 0 of the engine root is the launch image; tapping it starts login again, still
        // cancelled here.
        engine.getRootFrameLayout().getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> codes.contains(201), 5000));
        assertNull(server.last("/king/user/auth"));
        // doCancelLoading while no game URL has loaded must not disturb the later attempts.
        engine.callNative("doCancelLoading", "");
        AppHost.settle(100);

        // Cleared so each waitFor sees only the 201 of its own attempt.
        codes.clear();
        MiCommplatform.setLoginAnswer(0);
        server.refuse("user.login_by_union");
        engine.getRootFrameLayout().getChildAt(0).performClick(); // the launch image logs in again
        assertTrue(AppHost.waitFor(() -> codes.contains(201), 10000));
        assertNotNull(server.last("user.login_by_union"));
        assertNull(server.last("game.info"));

        // Empties the request log so the null and non-null checks below describe this attempt
        // only.
        server.reset();
        server.refuse("/king/user/auth");
        codes.clear();
        engine.getRootFrameLayout().getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> codes.contains(201), 10000));
        assertNotNull(server.last("/king/user/auth"));
        assertNull(server.last("game.info"));

        // No failed login replaced the engine, and it still shows its first URL.
        assertSame(engine, AppHost.engine(game));
        assertEquals("www.game.example", engine.getUrl());
        engine.callNative("doGetToken", "");
        assertTrue(engine.getSentToGame().isEmpty());

        // A 200 message carrying a tokenless game URL, handed straight to the game listener.
        Message loaded = new Message();
        loaded.what = 200;
        loaded.obj = GAME + "?gameid=34";
        gameListener.onCallBack(loaded);
        AppHost.settle(200);
        assertEquals(GAME + "?gameid=34" + LOGO, AppHost.engine(game).getUrl());
        AppHost.engine(game).callNative("doGetToken", "");
        AppHost.settle(200);
        // Without accessToken in the URL there is no token to answer with.
        assertTrue(AppHost.engine(game).getSentToGame().isEmpty());
    }

    // Puts a listener in front of the game screen's GM listener: it records each code and passes it on.
    private void recordGmCodes() throws Exception {
        // GM keeps its listener in a private static field; get(null) reads it because it is
        // static.
        Field field = GM.class.getDeclaredField("mGameListener");
        field.setAccessible(true);
        gameListener = (GmListener) field.get(null);
        GM.setListener(msg -> {
            codes.add(msg.what);
            // Passing every message on keeps the game screen behaving as it would without the
            // recorder.
            gameListener.onCallBack(msg);
        });
    }

    /**
     * Reads the dialog text such as "42%" as 42; text that is not digits plus "%" throws
     * NumberFormatException.
     */
    private static int percent(CustomProgressDialog dialog) {
        String text = ((TextView) dialog.findViewById(R.id.loadingTv)).getText().toString();
        return Integer.parseInt(text.replace("%", ""));
    }
}
