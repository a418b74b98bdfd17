/*
 * Follows the app from launch to the game screen. The first test builds the face activity with the
 * launcher intent, answers both permission prompts, lets time pass, then checks that the face
 * screen finished and that the started game screen holds the engine's root layout with the launch
 * image in it. The second test calls GM.init from a background thread and checks that the success
 * code 100 reaches the listener only after the main looper runs, by which time KingSDK's user
 * plugin exists.
 */
package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dz.kingsdk.KingSDK;
import com.gm88.gmcore.GM;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app starts from the launcher and, with the permissions allowed, opens the game screen. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsFaceThenGameScreenWithEngineAndLaunchImage() throws Exception {
        OverSeaFaceActivity face = Robolectric.buildActivity(OverSeaFaceActivity.class, AppHost.launcherIntent())
                .setup().get();
        ImageView image = face.findViewById(R.id.img_main);
        assertNotNull(image.getDrawable());

        // Both permission prompts are answered as allowed, then 1100 ms is settled before the face
        // screen is checked as finishing.
        AppHost.answerPermissions(face, true, true);
        AppHost.settle(1100);
        assertTrue(face.isFinishing());
        OverSeaGameActivity game = AppHost.startedActivity(face, OverSeaGameActivity.class);
        assertNotNull(game);

        FrameLayout root = AppHost.engine(game).getRootFrameLayout();
        // The engine's root must be the first child of the content view, with the launch image as
        // its first child.
        assertSame(root, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        ImageView launchImage = (ImageView) root.getChildAt(0);
        Drawable expected = game.getResources().getDrawable(R.drawable.web_background_);
        // Drawable instances differ, so the image is matched by intrinsic width.
        assertEquals(expected.getIntrinsicWidth(), launchImage.getDrawable().getIntrinsicWidth());
        assertFalse(game.isFinishing());
    }

    // GM.init called off the UI thread: init success (100) comes only once KingSDK's init has made the user plugin.
    @Test
    public void initSuccessWaitsForPlatformInit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> pluginAtInit = new CopyOnWriteArrayList<>();
        // Each callback records whether it was code 100 and the user plugin already existed at
        // that moment.
        GM.setListener(msg -> pluginAtInit.add(msg.what == 100 && KingSDK.getInstance().getUserPlugin() != null));
        Thread caller = new Thread(() -> GM.init(activity));
        caller.start();
        caller.join();
        // Nothing arrives while only the caller thread has run; the callback waits for the main
        // looper.
        assertTrue(pluginAtInit.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback, and the plugin was present when it came.
        assertEquals(List.of(true), pluginAtInit);
    }
}
