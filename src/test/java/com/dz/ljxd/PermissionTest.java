/*
 * Runs the permission flow of the launcher face screen and the game screen under Robolectric.
 * AppHost.answerPermissions feeds the platform answer, either granted or refused with or without
 * rationale, and the tests read the toasts, dialogs, started intents and finishing state that
 * follow. launch() builds the face screen from the launcher intent, and openedGame() peeks at the
 * next started intent without creating the game screen. Timing rests on the main looper: a grant
 * opens the game only after one second, so the tests idle past or short of that delay.
 */
package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dz.ljxd.permission.PermissionDialog;
import com.dz.ljxd.permission.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Permissions; granting opens the game, refusing explains and leads to settings. */
public class PermissionTest extends AppTestBase {

    /**
     * The order matches the result arrays handed to onRequestPermissionsResult directly; the
     * dialog names these three as the storage and phone groups.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    // The launcher asks, the user grants, one second later the game screen opens and the face finishes.
    @Test
    public void grantOpensGameScreenOneSecondLater() throws Exception {
        OverSeaFaceActivity face = launch();
        // The launcher's request uses ResultCode1, the code the result handler acts on.
        assertEquals(PermissionUtils.ResultCode1, shadowOf(face).getLastRequestedPermission().requestCode);

        AppHost.answerPermissions(face, true, true);
        // 900 ms is short of the one-second delay, so nothing opens yet; 200 ms more (1100 ms)
        // crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(face.isFinishing());
        assertFalse(openedGame(face));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(face.isFinishing());
        assertTrue(openedGame(face));
    }

    // Refused with rationale: toast, the face stays, no dialog, also when one of them was granted; tapping the image asks again and a grant then opens the game.
    @Test
    public void refusalToastsAndTappingImageAsksAgain() throws Exception {
        OverSeaFaceActivity face = launch();
        ShadowActivity.PermissionsRequest first = shadowOf(face).getLastRequestedPermission();

        AppHost.answerPermissions(face, false, true);
        assertEquals("请给APP授权，否则功能无法正常使用！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // With the granted entry reporting no rationale, a mixed answer must still not count as
        // refused for good, so no dialog appears.
        shadowOf(face.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], false); // as for a granted one
        face.onRequestPermissionsResult(PermissionUtils.ResultCode1, ASKED, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
        // 1.5 s is past the delay a grant would need, so the face staying and no game opening are
        // real.
        AppHost.settle(1500);
        assertFalse(face.isFinishing());
        assertFalse(openedGame(face));

        face.findViewById(R.id.img_main).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(face).getLastRequestedPermission();
        // A new request object shows the tap asked again rather than leaving the old request.
        assertNotSame(first, again);
        assertEquals(PermissionUtils.ResultCode1, again.requestCode);

        AppHost.answerPermissions(face, true, true);
        assertTrue(AppHost.waitFor(face::isFinishing, 3000));
        assertTrue(openedGame(face));
    }

    // Refused for good: the dialog names the permissions; commit opens this app's settings and closes, cancel closes.
    @Test
    public void refusedForGoodShowsDialogLeadingToSettings() throws Exception {
        OverSeaFaceActivity face = launch();
        AppHost.answerPermissions(face, false, false);
        assertEquals("请给APP授权，否则功能无法正常使用！", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.gm_permission_msg);
        // The message is built as tip one, the group names joined by "、", then tip two.
        assertEquals(PermissionUtils.PermissionTip1 + "存储、电话" + PermissionUtils.PermissionTip2,
                message.getText().toString());

        dialog.findViewById(R.id.gm_permission_commit).performClick();
        Intent settings = shadowOf(face).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own package.
        assertEquals(Uri.parse("package:com.dz.ljxd"), settings.getData());
        assertFalse(dialog.isShowing());

        // Tapping the image after the dialog asks again; refused for good a second time gives a
        // fresh dialog instance.
        face.findViewById(R.id.img_main).performClick();
        AppHost.answerPermissions(face, false, false);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        assertTrue(second.isShowing());
        second.findViewById(R.id.gm_permission_cancel).performClick();
        assertFalse(second.isShowing());
        // Cancel leads to no settings screen and leaves the face open.
        assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(face).peekNextStartedActivity().getAction());
        assertFalse(face.isFinishing());
    }

    // Game screen: a refusal toasts and GM setup waits; a grant under another code does not start it, under ResultCode1 it logs in.
    @Test
    public void gameScreenWaitsForGrantBeforeGmSetup() throws Exception {
        // Built directly, the game screen makes its own request under ResultCode1.
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        assertEquals(PermissionUtils.ResultCode1, shadowOf(game).getLastRequestedPermission().requestCode);

        AppHost.answerPermissions(game, false, true);
        assertEquals("请授予相关权限给APP", ShadowToast.getTextOfLatestToast());
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        // All three granted, but under another code, so GM setup must not start.
        game.onRequestPermissionsResult(PermissionUtils.ResultCode1 + 1, ASKED, granted);
        AppHost.settle(1500);
        assertNull(server.last("/king/user/auth"));
        assertNull(server.last("user.login_by_union"));
        // The engine keeps its placeholder URL, as no login ran.
        assertEquals("www.game.example", AppHost.engine(game).getUrl());

        AppHost.answerPermissions(game, true, true);
        assertTrue(AppHost.loggedIn(game));
        assertNotNull(server.last("/king/user/auth"));
        assertNotNull(server.last("user.login_by_union"));
    }

    // Launched from the launcher while the task already runs: the extra face screen finishes without asking.
    @Test
    public void extraFaceScreenFromLauncherFinishesItself() throws Exception {
        ActivityController<OverSeaFaceActivity> controller =
                Robolectric.buildActivity(OverSeaFaceActivity.class, AppHost.launcherIntent());
        // Must be set before setup(), since setup runs onCreate, where the task-root check
        // happens.
        shadowOf(controller.get()).setIsTaskRoot(false);
        OverSeaFaceActivity face = controller.setup().get();
        assertTrue(face.isFinishing());
        assertNull(shadowOf(face).getLastRequestedPermission());
        // The extra screen leaves no face screen recorded in BaseActivity.
        assertNull(BaseActivity.getFaceActivity());
        AppHost.settle(1500);
        assertFalse(openedGame(face));
    }

    /** Whether the face screen's last started activity is the game screen (not created here, so no login is left running). */
    private static boolean openedGame(OverSeaFaceActivity face) {
        // peek does not consume the intent, so repeated calls in one test see the same one.
        Intent next = shadowOf(face).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && OverSeaGameActivity.class.getName().equals(next.getComponent().getClassName());
    }



    private static OverSeaFaceActivity launch() {
        return Robolectric.buildActivity(OverSeaFaceActivity.class, AppHost.launcherIntent()).setup().get();
    }
}
