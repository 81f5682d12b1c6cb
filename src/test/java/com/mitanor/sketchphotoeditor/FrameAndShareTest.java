/*
 * Robolectric tests for AddFrameActivity and the ShareImageActivity it opens. Each test starts
 * from a fixed composite in AppState.savedBitmap and checks the results on screen as pixels: the
 * selector moving between frame rows, the frame drawn over only the picture's rectangle, and save
 * writing a trimmed JPEG into AppState.storageDir. Save must also set savedImagePath and
 * finalBitmap, send a scan broadcast and start the share screen. The share screen must hand the
 * file's content URI to a chooser or to three named apps. The helpers redo the view's
 * fit-and-centre scaling so that assertions can find the picture on screen.
 */
package com.mitanor.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.activity.AddFrameActivity;
import com.mitanor.sketchphotoeditor.activity.MyCreationActivity;
import com.mitanor.sketchphotoeditor.activity.ShareImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The frame screen (frames, save) and the share screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAndShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AddFrameActivity frames;

    @Before
    public void setUp() {
        TestStorage.fresh();
        // These fields are static and outlive a test, so a leftover finalBitmap or savedImagePath
        // from an earlier save could let the save assertions pass without a new save.
        AppState.finalBitmap = null;
        AddFrameActivity.savedImagePath = null;
        // What the text and sticker screen's save leaves: a 200x100 composite whose portrait
        // picture, 60x100 and blue, lies between see-through bands.
        AppState.savedBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap picture = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Drawing at x 70 centres the 60-wide picture in the 200-wide composite (70 + 60 + 70 =
        // 200), leaving fully transparent 70-pixel bands on both sides.
        new Canvas(AppState.savedBitmap).drawBitmap(picture, 70, 0, null);
        frames = Robolectric.buildActivity(AddFrameActivity.class).setup().get();
        // Runs work queued on the main thread during setup before any test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture's rectangle in the drawn view, bands left out: left, top, width, height. */
    private float[] pictureRect() {
        View v = frames.findViewById(R.id.ivEditImage);
        // Worked example: for a 400x300 view, scale is min(2, 3) = 2 and the composite is drawn
        // 400x200 with a top offset of 50. The picture then starts at x 140 and is 120 wide and
        // 200 high.
        float scale = Math.min(v.getWidth() / 200f, v.getHeight() / 100f);
        return new float[]{(v.getWidth() - 200 * scale) / 2 + 70 * scale, (v.getHeight() - 100 * scale) / 2, 60 * scale, 100 * scale};
    }

    private Bitmap drawn() {
        View main = frames.findViewById(R.id.rlMainlayout);
        // Renders the whole main layout, so pixels include the frame overlay exactly as composed
        // on screen.
        Bitmap b = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(b));
        return b;
    }

    private View row(int position, int id) {
        RecyclerView list = frames.findViewById(R.id.rvFrameList);
        // findViewHolderForAdapterPosition gives null for rows not laid out, so only rows already
        // on screen can be used here.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tapFrame(int position) {
        row(position, R.id.ivFilterImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves through the menu and waits for the share screen's intent. */
    private Intent save() throws InterruptedException {
        shadowOf(frames).clickMenuItem(R.id.action_save);
        Intent next = null;
        // The save result may arrive from another thread. Each round idles the main looper, so
        // posted results run, and sleeps 20 ms, giving up after 250 rounds (about five seconds).
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(frames).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        assertNotNull("no screen started after save", next);
        return next;
    }

    @Test
    public void tappingAFrameDrawsItOverThePictureAndMovesTheSelector() {
        assertEquals(41, ((RecyclerView) frames.findViewById(R.id.rvFrameList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(0, R.id.selector).getVisibility());
        float[] r = pictureRect();
        // edgeX is two pixels inside the picture's left edge, where a frame draws; midX is the
        // centre, which a frame must leave blue.
        int edgeX = (int) r[0] + 2, midY = (int) (r[1] + r[3] / 2), midX = (int) (r[0] + r[2] / 2);
        assertEquals(Color.BLUE, drawn().getPixel(edgeX, midY));

        tapFrame(1);
        assertEquals(View.VISIBLE, row(1, R.id.selector).getVisibility());
        assertEquals(View.INVISIBLE, row(0, R.id.selector).getVisibility());
        Bitmap framed = drawn();
        // A red channel above 150 shows frame 1 covers the edge pixel rather than the blue
        // picture.
        assertTrue("frame at the edge", Color.red(framed.getPixel(edgeX, midY)) > 150);
        assertEquals(Color.BLUE, framed.getPixel(midX, midY));

        // Row 0 clears the frame, so the edge pixel must be plain blue again.
        tapFrame(0); // no frame
        assertEquals(Color.BLUE, drawn().getPixel(edgeX, midY));
        assertEquals(View.VISIBLE, row(0, R.id.selector).getVisibility());
        assertEquals(View.INVISIBLE, row(1, R.id.selector).getVisibility());
    }

    @Test
    public void saveTrimsWritesAndScansTheJpegThenOpensTheShareScreen() throws Exception {
        tapFrame(1);
        float[] r = pictureRect();
        Intent next = save();
        assertEquals(ShareImageActivity.class.getName(), next.getComponent().getClassName());

        File saved = new File(AddFrameActivity.savedImagePath);
        assertEquals(new File(AppState.storageDir), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG matches the picture's drawn rectangle at view scale, bands excluded; a delta of
        // 1 allows for rounding of the float size.
        assertEquals(r[2], jpeg.getWidth(), 1);
        assertEquals(r[3], jpeg.getHeight(), 1);
        assertEquals(jpeg.getWidth(), AppState.finalBitmap.getWidth());
        assertEquals(jpeg.getHeight(), AppState.finalBitmap.getHeight());
        // The frame lies around the picture, and no band is left beside it to turn black.
        int midY = jpeg.getHeight() / 2;
        // The frame must appear at both the left and the right edge of the saved picture.
        assertTrue(Color.red(jpeg.getPixel(1, midY)) > 150);
        assertTrue(Color.red(jpeg.getPixel(jpeg.getWidth() - 2, midY)) > 150);
        // A JPEG has no alpha, so any transparent band left in would decode near black. Every
        // pixel of the middle row must have at least one channel above 100.
        for (int x = 0; x < jpeg.getWidth(); x++) {
            int p = jpeg.getPixel(x, midY);
            assertTrue("black at x " + x, Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) > 100);
        }
        assertTrue(Color.blue(jpeg.getPixel(jpeg.getWidth() / 2, midY)) > 200);
        Bitmap trimmed = AppState.finalBitmap;
        // Opaque corners in finalBitmap show no transparent margin survived the trim.
        assertEquals(255, Color.alpha(trimmed.getPixel(0, 0)));
        assertEquals(255, Color.alpha(trimmed.getPixel(trimmed.getWidth() - 1, trimmed.getHeight() - 1)));

        // The saved file is checked through the legacy scan-file broadcast carrying the file's
        // Uri.
        assertTrue("media scan sent", shadowOf(app).getBroadcastIntents().stream().anyMatch(b ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction()) && Uri.fromFile(saved).equals(b.getData())));
    }

    @Test
    public void shareScreenSendsTheFileToEachAppOrToastsAndBackOpensMyCreation() throws Exception {
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, save()).setup().get();
        ImageView preview = share.findViewById(R.id.imgFinalImg);
        assertSame(AppState.finalBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // The expected URI comes from FileProvider with the authority package name + ".provider",
        // and every share path must send exactly this URI.
        Uri fileUri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider",
                new File(AddFrameActivity.savedImagePath));

        share.findViewById(R.id.llShareMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(fileUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking on, starting an intent that no activity resolves fails, so the
        // first click of each button must end in the not-installed toast.
        shadowOf(app).checkActivities(true);
        int[] buttons = {R.id.llWhatsapp, R.id.llFacebook, R.id.llInstagram};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        String[] names = {"WhatsApp", "Facebook", "Instagram"};
        for (int i = 0; i < 3; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " is not installed", ShadowToast.getTextOfLatestToast());

            ComponentName target = new ComponentName(packages[i], packages[i] + ".Share");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
            share.findViewById(buttons[i]).performClick();
            sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(fileUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // Leaving the share screen by back must open MyCreationActivity.
        share.onBackPressed();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
