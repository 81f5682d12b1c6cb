/*
 * Covers the launch screen, the start screen and the screens and links reached from it, checking
 * each target by the intent the shadow activity records instead of running it. In-app screens are
 * compared by component class; store and web links by action and data string. The splash screen's
 * timed fade is driven by pausing the Choreographer and stepping the clock in 16 ms frames through
 * frames(), while images loaded by Glide are awaited by polling the main looper.
 */
package com.mitanor.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.activity.GetMoreActivity;
import com.mitanor.sketchphotoeditor.activity.MainActivity;
import com.mitanor.sketchphotoeditor.activity.SampleActivity;
import com.mitanor.sketchphotoeditor.activity.SplashScreenActivity;
import com.mitanor.sketchphotoeditor.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launcher screen, the start screen and the screens reached from it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the click started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertView(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private static void frames(int millis) {
        // Runs one 16 ms step per started 16 ms of the span: frames(700) takes 44 steps and moves
        // the clock 704 ms.
        for (int t = 0; t < millis; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void launcherFadesInTheImagesThenOpensTheStartScreen() {
        // Both permissions are granted first, so this test follows the fade and the hand-off to
        // the start screen rather than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        ShadowChoreographer.setPaused(true);   // a frame comes each 16 ms that frames() moves the clock
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        frames(700);
        // The pause and resume come partway through the fade; afterwards the fade must still
        // finish with the fourth image visible and StartActivity started once, not twice.
        controller.pause().resume();   // e.g. a dialog closes while the images fade in
        frames(3000);

        SplashScreenActivity splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg4).getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());   // opened once
    }

    @Test
    public void launcherAsksForThePermissionsOnceOnly() {
        // No permissions are granted here, so setup makes the splash ask for both camera and
        // storage in one request.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);

        // The permission dialog pauses and resumes the screen; it must not ask again.
        controller.pause().resume();
        // The same request object after pause and resume shows that no new request was made.
        assertSame(request, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void startScreenButtonsAndMenuOpenTheirTargets() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), click(start, R.id.btnSketchEffect).getComponent().getClassName());
        assertEquals(SampleActivity.class.getName(), click(start, R.id.btnSempleImg).getComponent().getClassName());

        String details = "market://details?id=" + app.getPackageName();
        // The store search link is built from AppState.developerName, the same value the get-more
        // screen uses below.
        String search = "market://search?q=pub:" + com.mitanor.sketchphotoeditor.Utils.AppState.developerName;
        assertView(click(start, R.id.imgLike), details);
        assertView(click(start, R.id.imgRateUs), details);
        assertView(click(start, R.id.imgPrivacy), "https://policy.example/privacy");
        assertView(click(start, R.id.imgGetMoreApp), search);
        Intent share = click(start, R.id.imgShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(details.replace("market://", "https://play.google.com/store/apps/")));

        ShadowActivity shadow = shadowOf(start);
        // The overflow menu items open the same targets as the buttons above them.
        shadow.clickMenuItem(R.id.action_rate);
        assertView(shadow.getNextStartedActivity(), details);
        shadow.clickMenuItem(R.id.action_privacy);
        assertView(shadow.getNextStartedActivity(), "https://policy.example/privacy");
        shadow.clickMenuItem(R.id.action_more_app);
        assertView(shadow.getNextStartedActivity(), search);
        shadow.clickMenuItem(R.id.action_share_app);
        assertEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void storeLinksWithoutAStoreAppShowAToast() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With activity checking on, the shadow refuses to start intents that no installed app
        // resolves, so the market links fail and the app falls back to a toast; the expected text
        // includes its leading space.
        shadowOf(app).checkActivities(true);
        start.findViewById(R.id.imgRateUs).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        start.findViewById(R.id.imgGetMoreApp).performClick();
        // The get-more button fails in the same way, bringing the toast count to 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void samplesShowFourLabelledImages() throws InterruptedException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent intent = click(start, R.id.btnSempleImg);
        SampleActivity samples = Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
        RecyclerView list = samples.findViewById(R.id.rvSample);
        String[] labels = {"Light Pencil", "Grain", "Sketch Effect", "Dark Fx"};
        assertEquals(labels.length, list.getAdapter().getItemCount());
        // Rows are checked in order, so both the labels and their positions must match.
        for (int i = 0; i < labels.length; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.tv)).getText().toString());
            ImageView image = row.findViewById(R.id.iv);
            // Each image gets at most 100 tries of 20 ms, about 2 seconds, before the drawable
            // must be present.
            for (int wait = 0; wait < 100 && image.getDrawable() == null; wait++) {
                Thread.sleep(20); // Glide decodes on its own threads
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(image.getDrawable());
        }
    }

    @Test
    public void backOnTheStartScreenOpensGetMore() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(GetMoreActivity.class.getName(), intent.getComponent().getClassName());
        // Back on the start screen opens GetMoreActivity and finishes the start screen instead of
        // closing the app directly.
        assertTrue(start.isFinishing());

        GetMoreActivity more = Robolectric.buildActivity(GetMoreActivity.class, intent).setup().get();
        assertView(click(more, R.id.btnMoreApps), "market://search?q=pub:" + com.mitanor.sketchphotoeditor.Utils.AppState.developerName);
        // The exit button finishes the get-more screen, the last screen in this back path.
        more.findViewById(R.id.btnExit).performClick();
        assertTrue(more.isFinishing());
    }
}
