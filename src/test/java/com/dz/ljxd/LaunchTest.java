package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue: the app starts from the launcher and, with the permissions allowed, opens the game screen. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsFaceThenGameScreenWithEngineAndLaunchImage() throws Exception {
        OverSeaFaceActivity face = Robolectric.buildActivity(OverSeaFaceActivity.class, AppHost.launcherIntent())
                .setup().get();
        ImageView image = face.findViewById(R.id.img_main);
        assertNotNull(image.getDrawable());

        AppHost.answerPermissions(face, true, true);
        AppHost.settle(1100);
        assertTrue(face.isFinishing());
        OverSeaGameActivity game = AppHost.startedActivity(face, OverSeaGameActivity.class);
        assertNotNull(game);

        FrameLayout root = AppHost.engine(game).getRootFrameLayout();
        assertSame(root, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        ImageView launchImage = (ImageView) root.getChildAt(0);
        Drawable expected = game.getResources().getDrawable(R.drawable.web_background_);
        assertEquals(expected.getIntrinsicWidth(), launchImage.getDrawable().getIntrinsicWidth());
        assertFalse(game.isFinishing());
    }
}
