/*
 * Drives one user session under Robolectric and records it: server, launcher activity, permission
 * answer, game activity, login, then two calls from the game side. Each step calls show, which
 * prints what is on screen and saves PNGs numbered by a counter shared with save, so the files
 * sort in the order the screens were reached.
 */
package com.dz.ljxd;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start: Robolectric hosts the app. The server stand-in runs on loopback; the launcher
 * activity opens as a tap on the app icon does, the permissions are allowed as a user would, and
 * the app is followed to the game screen and through login. Each screen is printed (activity,
 * texts, dialog, toast, the engine's URL) and saved as a PNG under target/screens/.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Raised by show before saving, so a screen and its dialog shot share one number, as in
     * 2-game.png and 2-game-dialog.png.
     */
    private int screen = 0;

    @Test
    public void start() throws Exception {
        // Setting -Dstart.log=true also sends the app's Log output to standard out.
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppHost.server();
        final OverSeaFaceActivity face = Robolectric.buildActivity(OverSeaFaceActivity.class, AppHost.launcherIntent())
                .setup().get();
        show("face", face);

        System.out.println("-- the user allows the permissions");
        AppHost.answerPermissions(face, true, true);
        // The launcher finishes once it has started the game screen; after 3 seconds the run goes
        // on anyway, and startedActivity returns null if no game activity was started.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return face.isFinishing();
            }
        }, 3000);
        final OverSeaGameActivity game = AppHost.startedActivity(face, OverSeaGameActivity.class);
        show("game", game);

        System.out.println("-- login runs: sign-in stand-in, KingSDK auth, gss login, game.info");
        boolean loaded = AppHost.loggedIn(game);
        // Another 1.5 seconds of looper time lets work that follows the token show up first; the
        // screen name records whether login finished within its 15 seconds.
        AppHost.settle(1500);
        show(loaded ? "game-loading" : "game-login-failed", game);

        EgretNativeAndroid engine = AppHost.engine(game);
        System.out.println("-- the game calls doGetToken, then doCancelLoading");
        engine.callNative("doGetToken", "");
        engine.callNative("doCancelLoading", "");
        AppHost.settle(200);
        // Each call the native side made into the game is printed as name(argument).
        for (String[] sent : engine.getSentToGame()) {
            System.out.println("   native -> game: " + sent[0] + "(" + sent[1] + ")");
        }
        show("game-running", game);
    }

    private void show(String name, Activity activity) throws Exception {
        System.out.println("== screen " + (++screen) + ": " + name + " (" + activity.getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        System.out.println("   texts: " + texts(root, new ArrayList<String>()));
        if (activity instanceof OverSeaGameActivity) {
            System.out.println("   engine url: " + AppHost.engine((OverSeaGameActivity) activity).getUrl());
        }
        // Only the most recent dialog is looked at, and only while it is still showing; it is
        // saved under its own name with a -dialog suffix.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("   dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialogRoot, new ArrayList<String>()));
            save(name + "-dialog", dialogRoot);
        }
        // The latest toast is not cleared between screens, so the one printed may come from an
        // earlier step.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        save(name, root);
    }

    private static List<String> texts(View view, List<String> out) {
        // A hidden view skips its whole subtree; texts are gathered depth-first in child order,
        // and empty ones are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void save(String name, View view) throws Exception {
        // A view never laid out has zero size, which createBitmap rejects, so it is first measured
        // and laid out at a fixed 480x800.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, screen + "-" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   screenshot: " + file.getPath());
    }
}
