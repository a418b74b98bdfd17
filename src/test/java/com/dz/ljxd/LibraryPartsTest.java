/*
 * Checks UrlUtils' query and page parsing, and the library's dialogs on plain Activities. The URL
 * tests compare parsed maps and strings for odd inputs. The exit and progress dialogs are clicked
 * through their found views. The one-image splash is timed on the wall clock with AppHost.waitFor.
 * The two-image splash is stepped on the main looper clock in 10 ms increments. Each splash test
 * runs portrait first and then adds the "+land" qualifier, so the dialog built next loads
 * landscape resources.
 */
package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gm88.thirdskeleton.SDKOneSplashDialog;
import com.gm88.thirdskeleton.SDKTwoSplashDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** UrlUtils and the dialogs. */
public class LibraryPartsTest extends AppTestBase {

    // UrlUtils.URLRequest / UrlPage: query split as their comments give
    @Test
    public void urlRequestAndUrlPageSplitTheUrl() {
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("b", "");
        expected.put("c", "p");
        // Worked: "b" with no '=' maps to "", and "c=p=q" keeps only "p", the text after the
        // second '=' being dropped.
        assertEquals(expected, UrlUtils.URLRequest("x?a=1&b&c=p=q"));
        // Surrounding spaces are trimmed, the empty pair between "&&" is skipped, and the later
        // a=2 replaces a=1.
        assertEquals(Collections.singletonMap("a", "2"), UrlUtils.URLRequest(" x?a=1&&a=2 "));
        // Only the text between the first and second '?' is parsed, so b=2 is lost.
        assertEquals(Collections.singletonMap("a", "1"), UrlUtils.URLRequest("x?a=1?b=2"));
        // No '?' or nothing after it gives an empty map.
        assertTrue(UrlUtils.URLRequest("http://h/p").isEmpty());
        assertTrue(UrlUtils.URLRequest("x?").isEmpty());

        // UrlPage trims, lowercases the whole URL and drops the query; with no '?' it returns
        // null.
        assertEquals("http://h/game/index.html", UrlUtils.UrlPage(" HTTP://H/Game/index.html?A=1 "));
        assertNull(UrlUtils.UrlPage("http://h/p"));
    }

    // GameExitDialog: confirm/out reach their listeners only when set; cancel closes it
    @Test
    public void gameExitDialogButtons() {
        GameExitDialog dialog = new GameExitDialog(activity());
        dialog.show();
        TextView confirm = dialog.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        TextView out = dialog.findViewById(R.id.tv_id_card_info_tips_out_gm);
        // With no listeners set, confirm and out do nothing and do not dismiss.
        confirm.performClick();
        out.performClick();
        assertTrue(dialog.isShowing());

        final List<Integer> clicked = new ArrayList<>();
        // Each listener gets the clicked view, so recorded ids show which one fired.
        dialog.setOnListener(v -> clicked.add(v.getId()));
        dialog.setOnListener2(v -> clicked.add(v.getId()));
        confirm.performClick();
        out.performClick();
        assertEquals(Arrays.asList(R.id.tv_id_card_info_tips_confirm_gm, R.id.tv_id_card_info_tips_out_gm), clicked);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_id_card_info_tips_cancel_gm).performClick();
        assertFalse(dialog.isShowing());
        // Cancel dismisses without calling either listener; the count stays at 2.
        assertEquals(2, clicked.size());
    }

    // CustomProgressDialog: setContent before show ignored, 42 → bar and "42%", back ignored, restart
    @Test
    public void progressDialogShowsPercentAndRestarts() {
        // An array so the lambda can count.
        final int[] restarts = {0};
        CustomProgressDialog dialog = new CustomProgressDialog(activity(), () -> restarts[0]++);
        // Before show() this call has no effect: the bar stays 0 and the label "0%".
        dialog.setContent(42);
        dialog.show();
        ProgressBar bar = dialog.findViewById(R.id.progress_bar);
        TextView label = dialog.findViewById(R.id.loadingTv);
        assertEquals(0, bar.getProgress());
        assertEquals("0%", label.getText().toString());

        dialog.setContent(42);
        assertEquals(42, bar.getProgress());
        assertEquals("42%", label.getText().toString());

        // Back does not dismiss the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.progress_dialog_restart).performClick();
        // Restart runs the callback once and leaves the dialog open.
        assertEquals(1, restarts[0]);
        assertTrue(dialog.isShowing());
    }

    // SDKOneSplashDialog: image by orientation, closed by its timer after 1.5 s
    @Test
    public void oneSplashShowsImageByOrientationAndClosesAfter1500ms() throws Exception {
        SDKOneSplashDialog portrait = new SDKOneSplashDialog(activity());
        // nanoTime before start() bounds the real time until the dialog's own timer dismisses it.
        long started = System.nanoTime();
        portrait.start();
        assertEquals(drawable("splash_portrait"), shownResId(portrait));
        assertTrue(portrait.isShowing());
        assertTrue(AppHost.waitFor(() -> !portrait.isShowing(), 10000));
        assertTrue((System.nanoTime() - started) / 1_000_000L >= 1500);

        // The "+land" qualifier applies to everything built afterwards, so the new Activity and
        // dialog load landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        SDKOneSplashDialog landscape = new SDKOneSplashDialog(activity());
        landscape.start();
        assertEquals(drawable("splash_landscape"), shownResId(landscape));
        assertTrue(AppHost.waitFor(() -> !landscape.isShowing(), 10000));
    }

    // SDKTwoSplashDialog: second image at 1.4 s, closed at 2.8 s on the looper clock, both orientations
    @Test
    public void twoSplashSwapsImageAt1400msAndClosesAt2800ms() {
        runTwoSplash("splash_portrait", "splash_portrait2");
        RuntimeEnvironment.setQualifiers("+land");
        runTwoSplash("splash_landscape", "splash_landscape2");
    }

    // Times are read off the looper clock from before start(); other work may move that clock on
    // between steps, so each time is checked to lie within 100 ms after its due time.
    private void runTwoSplash(String first, String second) {
        SDKTwoSplashDialog dialog = new SDKTwoSplashDialog(activity());
        long start = SystemClock.uptimeMillis();
        dialog.start();
        ImageView image = dialog.findViewById(id("sdk_imageView"));
        assertEquals(drawable(first), shadowOf(image.getDrawable()).getCreatedFromResId());
        long swapped = 0;
        // The 5000 ms cap ends the loop if the dialog never closes, and the closed check then
        // fails.
        while (dialog.isShowing() && SystemClock.uptimeMillis() - start < 5000) {
            idle(10);
            // The null check guards shadowOf; swapped is taken only the first time the second
            // image appears.
            if (swapped == 0 && image.getDrawable() != null
                    && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable(second)) {
                swapped = SystemClock.uptimeMillis() - start;
            }
        }
        long closed = SystemClock.uptimeMillis() - start;
        assertTrue("swapped at " + swapped, swapped >= 1400 && swapped < 1500);
        assertTrue("closed at " + closed, closed >= 2800 && closed < 2900);
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity activity() {
        // A fresh Activity each call, so one made after setQualifiers uses the new configuration.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int shownResId(Dialog dialog) {
        ImageView image = dialog.findViewById(id("sdk_imageView"));
        // Reads the resource id the shown drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    // The resource the app ships under that name, as its own drawable reports it.
    private static int drawable(String name) {
        int id = AppHost.app().getResources().getIdentifier(name, "drawable", "com.dz.ljxd");
        assertTrue(name, id != 0);
        // Confirms the shadow reports the same id for this drawable, so comparing against
        // shownResId is meaningful.
        assertEquals(id, shadowOf(AppHost.app().getResources().getDrawable(id)).getCreatedFromResId());
        return id;
    }

    private static int id(String name) {
        // Returns 0 when no id of that name exists.
        return AppHost.app().getResources().getIdentifier(name, "id", "com.dz.ljxd");
    }
}
