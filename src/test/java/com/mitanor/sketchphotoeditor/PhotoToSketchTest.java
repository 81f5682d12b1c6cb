/*
 * Sends a picture into MainActivity by each route it accepts (gallery pick, camera capture, a
 * share intent and a view intent) and checks that it reaches ActivitySketcher, then exercises the
 * effect list and save there. Pick and camera go through the cropper: cropAndContinue builds the
 * CropImageActivity that MainActivity started and hands its result code and data back to
 * MainActivity, as the system would. The loaded picture ends up in AppState's static bitmaps,
 * which reset() clears together with storage before each test. Paused AsyncTasks are made to run
 * inline so thumbnail loading finishes before the asserts run.
 */
package com.mitanor.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.Utils.FilterConfigs;
import com.mitanor.sketchphotoeditor.activity.AddTextAndStickerActivity;
import com.mitanor.sketchphotoeditor.activity.MainActivity;
import com.mitanor.sketchphotoeditor.adapter.EffectListAdapter;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.cgeDemo.ActivitySketcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A photo from the gallery, the camera or another app reaches the sketch screen; the effects there. */
@RunWith(RobolectricTestRunner.class)
public class PhotoToSketchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These statics outlive a test, so clearing them is what lets
        // assertNull(AppState.sourceBitmap) in the unreadable-image test reflect only that test.
        AppState.sourceBitmap = null;
        AppState.editedBitmap = null;
        AppState.hasEditedBitmap = false;
        TestStorage.fresh();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // thumbnail tasks run in order, to the end
    }

    /** Writes a 600x400 JPEG, red on the left half and blue on the right. */
    private static void writeImage(OutputStream out) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        for (int x = 300; x < 600; x++) for (int y = 0; y < 400; y++) bmp.setPixel(x, y, Color.BLUE);
        // The stream passed in is closed here, so callers hand it over; the camera test relies on
        // this for the stream it opens through the content resolver.
        try (OutputStream o = out) { bmp.compress(Bitmap.CompressFormat.JPEG, 95, o); }
    }

    private static Uri imageFile(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        writeImage(new FileOutputStream(f));
        return Uri.fromFile(f);
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Plays the crop screen MainActivity started; returns what MainActivity starts next. */
    private static Intent cropAndContinue(MainActivity main) {
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertOpens(CropImageActivity.class, crop);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's own result code and result intent are passed back, so a cancelled crop
        // reaches MainActivity as a cancel.
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Returns null when MainActivity starts nothing after the crop, which the unreadable-image
        // test asserts.
        return shadowOf(main).getNextStartedActivity();
    }

    /** 600x400 fitted to the 320x470 screen's box (288x447) is 288x192, left red, right blue. */
    private static void assertScaledToScreen() {
        Bitmap src = AppState.sourceBitmap;
        // Comparing width and height as one string puts both numbers in the failure message.
        assertEquals("288x192", src.getWidth() + "x" + src.getHeight());
        assertTrue(Color.red(src.getPixel(0, 0)) > 200 && Color.blue(src.getPixel(287, 191)) > 200); // filled to the corners
    }

    @Test
    public void galleryPhotoIsCroppedScaledAndOpensTheSketcher() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(imageFile("picked.jpg")));
        assertOpens(ActivitySketcher.class, cropAndContinue(main));
        assertScaledToScreen();
    }

    @Test
    public void cameraPhotoIsCroppedScaledAndOpensTheSketcher() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names the output URI in advance; the test acts as the camera app by
        // writing the JPEG there, then returns OK with no data, so MainActivity has to read the
        // picture from the URI it chose.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(app.getContentResolver().openOutputStream(output)); // the camera app writes there
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertOpens(ActivitySketcher.class, cropAndContinue(main));
        assertScaledToScreen();
    }

    @Test
    public void cancelledPickOrUnreadableImageStartsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // A cancelled pick starts neither the cropper nor anything else.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A picked file that is no image: the crop screen cancels and the sketcher does not open.
        File notImage = new File(Environment.getExternalStorageDirectory(), "notes.jpg");
        try (OutputStream o = new FileOutputStream(notImage)) { o.write("not an image".getBytes()); }
        main.findViewById(R.id.btnGallery).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notImage)));
        // Text bytes under a .jpg name make the cropper cancel, so nothing follows and no source
        // bitmap is set.
        assertNull(cropAndContinue(main));
        assertNull(AppState.sourceBitmap);
    }

    /** Sends the intent to MainActivity, starts what it opens; returns the bitmap the sketcher shows. */
    private Bitmap sketcherShowing(Intent toMain) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertOpens(ActivitySketcher.class, next);
        // Share and view intents skip the cropper: the sketcher is the only thing started.
        assertNull(shadowOf(main).getNextStartedActivity()); // no crop
        ActivitySketcher sketcher = Robolectric.buildActivity(ActivitySketcher.class, next).setup().get();
        // The sketcher posts the work that puts the picture in its view, so the looper is idled
        // before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) sketcher.glSurfaceView.getDrawable()).getBitmap();
    }

    @Test
    public void sharedOrViewedImageOpensTheSketcherWithoutCrop() throws Exception {
        Uri file = imageFile("shared.jpg");
        Uri content = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", new File(file.getPath()));
        Bitmap shown = sketcherShowing(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, content));
        // The picture is shown at its full 600 px width, unlike the 288x192 of the crop routes,
        // and pixel (500, 200) lies in the blue right half.
        assertTrue(shown.getWidth() == 600 && Color.blue(shown.getPixel(500, 200)) > 200);

        Bitmap viewed = sketcherShowing(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "image/jpeg"));
        // Full 400 px height, and pixel (100, 200) lies in the red left half.
        assertTrue(viewed.getHeight() == 400 && Color.red(viewed.getPixel(100, 200)) > 200);
    }

    private static ImageView thumb(RecyclerView recycler, int position) {
        // Laying the recycler out 1000x80 creates the row views; the child index is used as the
        // adapter position, which holds while the list is laid out from its first row.
        recycler.layout(0, 0, 1000, 80);
        return recycler.getChildAt(position).findViewById(R.id.imgItem);
    }

    @Test
    public void sketcherShowsEffectsAppliesOneAndSaves() {
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        AppState.sourceBitmap = source;
        ActivitySketcher sketcher = Robolectric.buildActivity(ActivitySketcher.class,
                new Intent(app, ActivitySketcher.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(source, ((BitmapDrawable) sketcher.glSurfaceView.getDrawable()).getBitmap());
        RecyclerView recycler = sketcher.findViewById(R.id.recycler);
        EffectListAdapter adapter = (EffectListAdapter) recycler.getAdapter();
        // The effect list holds 22 entries, and row 0 starts with the out_line background, marking
        // it as selected.
        assertEquals(22, adapter.getItemCount());
        assertEquals(100, ((BitmapDrawable) thumb(recycler, 2).getDrawable()).getBitmap().getWidth()); // filter_2.png
        assertEquals(R.drawable.out_line, shadowOf(thumb(recycler, 0).getBackground()).getCreatedFromResId());

        // Row 0 stands for the picture without a filter, so choosing it leaves filterApplied
        // false.
        thumb(recycler, 0).performClick(); // the original picture: no filter counts as applied
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sketcher.filterApplied);
        thumb(recycler, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sketcher.filterApplied);
        // The chosen filter's config is read from glSurfaceView's field by reflection and must be
        // the entry of FilterConfigs.configs at the same index as the row.
        assertEquals(FilterConfigs.configs[2], ReflectionHelpers.getField(sketcher.glSurfaceView, "filterConfig"));
        assertEquals(2, adapter.selectedPosition);
        assertEquals(R.drawable.out_line, shadowOf(thumb(recycler, 2).getBackground()).getCreatedFromResId());
        // Selection moves: row 2 gets out_line and row 0 goes back to color_thumb.
        assertEquals(R.drawable.color_thumb, shadowOf(thumb(recycler, 0).getBackground()).getCreatedFromResId());

        shadowOf(sketcher).clickMenuItem(R.id.menu_save);
        // Saving hands the sketcher's picture on as AppState.editedBitmap, here the same object as
        // the source, then opens the text and sticker screen.
        assertSame(source, AppState.editedBitmap);
        assertOpens(AddTextAndStickerActivity.class, shadowOf(sketcher).getNextStartedActivity());

        // The text screen's back opens another sketcher; leaving it keeps the shared picture.
        Robolectric.buildActivity(ActivitySketcher.class).setup().pause().stop().destroy();
        // Destroying a second sketcher must not recycle the shared source bitmap, which other
        // screens still hold through AppState.
        assertFalse(source.isRecycled());
    }
}
