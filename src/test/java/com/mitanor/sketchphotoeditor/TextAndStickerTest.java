/*
 * Drives the text-and-sticker screen under Robolectric through real clicks, menu items and touch
 * events sent to the activity, then checks view state, drawn pixels and the next started screen.
 * Every test begins from a fresh 300 by 300 grey AppState.editedBitmap and an empty
 * AppState.savedBitmap. After each step the main looper is advanced 50 ms so posted work runs. The
 * save test waits for a background result in AppState.savedBitmap, then idles the looper before
 * checking the frame screen and the composite.
 */
package com.mitanor.sketchphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.activity.AddFrameActivity;
import com.mitanor.sketchphotoeditor.activity.AddTextAndStickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.cgeDemo.ActivitySketcher;

import java.time.Duration;

/** Texts and stickers over the sketched picture, and saving the composite (jobs 9, 10, 11). */
@RunWith(RobolectricTestRunner.class)
public class TextAndStickerTest {
    /**
     * Checked both in a sticker view's own drawing and in the saved composite, so both must draw
     * the sticker unscaled.
     */
    private static final int ANIMAL1 = 0xff8d6e63;   // colour of the 96 px sticker animalstickers/animal1.png
    private AddTextAndStickerActivity activity;

    /**
     * savedBitmap is cleared so the save test's polling loop waits for this run's result instead
     * of ending on an earlier test's bitmap.
     */
    @Before
    public void startScreen() {
        AppState.editedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);   // the sketch screen's result
        AppState.editedBitmap.eraseColor(Color.GRAY);
        AppState.savedBitmap = null;
        activity = Robolectric.buildActivity(AddTextAndStickerActivity.class).setup().get();
        // Runs the work posted during setup, so views have sizes and positions before a test reads
        // them.
        frame();
    }

    @Test
    public void textIsAddedRestyledDraggedAndRemoved() {
        ViewGroup container = view(R.id.flImageContainer);
        View removeBar = view(R.id.rlremoveview);
        int top = top(container);   // the picture area stays under the toolbar
        view(R.id.tvText).performClick();
        frame();
        assertEquals(top, top(container));
        RecyclerView fonts = view(R.id.rvFonts_final);
        // Picking a font before any text exists must not fail; nothing is asserted here.
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();   // no text to restyle yet
        shadowOf(activity).clickMenuItem(R.id.item_add_text);
        assertEquals("Please enter data..", ShadowToast.getTextOfLatestToast());
        // An empty input showed the first toast; whitespace-only text gives a second, so the count
        // reaches 2.
        typeText("  ").onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, ShadowToast.shownToastCount());

        typeText("Hello").onEditorAction(EditorInfo.IME_ACTION_DONE);
        frame();
        assertEquals(top, top(container));
        // Children 0 and 1 are the image and the sticker layer, so the first text is child 2.
        TextView hello = (TextView) container.getChildAt(2);   // after the image and the sticker layer
        assertEquals(Color.RED, hello.getCurrentTextColor());
        float y0 = hello.getY();
        int[] at = center(hello);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_MOVE, at[0], at[1] + 80);
        assertEquals(View.VISIBLE, removeBar.getVisibility());   // shown while a text is held
        touch(MotionEvent.ACTION_UP, at[0], at[1] + 80);
        // An 80 px drag moves the text by the same 80 px, within half a pixel.
        assertEquals(y0 + 80, hello.getY(), 0.5f);
        assertEquals(View.GONE, removeBar.getVisibility());

        view(R.id.tvText).performClick();
        typeText("World");
        // The second text is added from the menu item, not the keyboard's done action.
        shadowOf(activity).clickMenuItem(R.id.item_add_text);
        frame();
        TextView world = (TextView) container.getChildAt(3);
        // A non-null background marks the selected text.
        assertNull(hello.getBackground());   // the newest text is the selected one
        tap(center(hello));
        assertNotNull(hello.getBackground());
        assertNull(world.getBackground());

        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();   // DejaVuSans-Bold
        // Weight 700 is the bold weight.
        assertEquals(700, hello.getTypeface().getWeight());
        View colors = view(R.id.csbColorPicker_final);
        int[] bar = center(colors);
        // Centre plus a twentieth of the width lands in the middle of the sixth slot: for a 200 px
        // bar, 100 + 10 = 110, inside slot 5 (100 to 119).
        tap(new int[]{bar[0] + colors.getWidth() / 20, bar[1]});   // 6th of 10 colours: blue
        assertEquals(Color.BLUE, hello.getCurrentTextColor());
        tap(center(world));   // each text keeps its own colour
        assertEquals(Color.RED, world.getCurrentTextColor());
        assertEquals(Color.BLUE, hello.getCurrentTextColor());

        // Taken again, because hello was dragged earlier.
        at = center(hello);
        int[] onBar = center(removeBar);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_MOVE, at[0], at[1] - 10);
        touch(MotionEvent.ACTION_MOVE, onBar[0], onBar[1]);
        // Releasing over the remove bar takes hello out of the container while world stays.
        touch(MotionEvent.ACTION_UP, onBar[0], onBar[1]);
        assertNull(hello.getParent());
        assertSame(container, world.getParent());
    }

    @Test
    public void backCancelsTypingOtherwiseReturnsToTheSketchScreen() {
        view(R.id.tvText).performClick();
        typeText("unsent");
        // The first back only closes the input: the field is gone and no screen is started.
        activity.onBackPressed();
        assertNull(view(R.id.edtAddText));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertEquals(ActivitySketcher.class.getName(), started());
    }

    @Test
    public void stickersArePickedFromTheCategoriesDraggedAndDeleted() {
        // Categories are clicked in reverse order, with names matching by index; each holds 3
        // stickers.
        int[] categories = {R.id.imgC5, R.id.imgC4, R.id.imgC3, R.id.imgC2, R.id.imgC1};
        String[] names = {"party", "monster", "mix", "love", "animal"};
        Dialog dialog = openStickers();
        GridView grid = dialog.findViewById(R.id.gvStickerList);
        assertEquals("animalstickers/animal1.png", grid.getAdapter().getItem(0));
        for (int i = 0; i < categories.length; i++) {
            dialog.findViewById(categories[i]).performClick();
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals(names[i] + "stickers/" + names[i] + "1.png", grid.getAdapter().getItem(0));
        }
        pick(dialog, 0);
        assertFalse(dialog.isShowing());
        ViewGroup layer = view(R.id.flSticker);
        View first = layer.getChildAt(0);
        // A 96 px sticker is centred in the layer; (left, top) is its top-left corner in layer
        // coordinates.
        int left = (layer.getWidth() - 96) / 2, top = (layer.getHeight() - 96) / 2;   // centred
        assertEquals(ANIMAL1, px(first, left + 24, top + 24));
        // The red delete handle sits 15 px left of the corner of the sticker in edit.
        assertEquals(Color.RED, px(first, left - 15, top));   // delete handle: in edit

        int[] at = new int[2];
        layer.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + left + 48, at[1] + top + 48);
        // Grabbed at its centre (48, 48) and moved by (40, 30), so the handle's expected spot
        // shifts by the same amount.
        touch(MotionEvent.ACTION_MOVE, at[0] + left + 88, at[1] + top + 78);
        touch(MotionEvent.ACTION_UP, at[0] + left + 88, at[1] + top + 78);
        assertEquals(Color.RED, px(first, left + 40 - 15, top + 30));

        pick(openStickers(), 1);
        assertEquals(Color.RED, px(layer.getChildAt(1), left - 15, top));   // the newest is in edit
        // Transparent there once the newer sticker takes edit.
        assertEquals(0, px(first, left + 40 - 15, top + 30));
        tap(new int[]{at[0] + left, at[1] + top});   // its delete handle
        assertEquals(1, layer.getChildCount());
        assertSame(first, layer.getChildAt(0));
        // left + 88, top + 78 is the moved sticker's centre: 40 + 48 and 30 + 48.
        tap(new int[]{at[0] + left + 88, at[1] + top + 78});   // a touched sticker goes into edit
        assertEquals(Color.RED, px(first, left + 40 - 15, top + 30));
    }

    @Test
    public void saveMakesOnePictureAndOpensTheFrameScreen() throws Exception {
        pick(openStickers(), 0);
        ViewGroup container = view(R.id.flImageContainer);
        // Same centring as in the sticker test, taken from the container whose coordinates the
        // saved pixels are checked against.
        int left = (container.getWidth() - 96) / 2, top = (container.getHeight() - 96) / 2;
        view(R.id.tvText).performClick();
        typeText("Hi").onEditorAction(EditorInfo.IME_ACTION_DONE);
        frame();
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // Polls for up to 250 × 20 ms = 5 s, then idles the looper so posted completion work can
        // start the next screen.
        for (int i = 0; i < 250 && AppState.savedBitmap == null; i++) Thread.sleep(20);   // SaveTask
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddFrameActivity.class.getName(), started());

        Bitmap saved = AppState.savedBitmap;
        // Row 4 near the top centre shows the grey base picture.
        assertEquals(Color.GRAY, saved.getPixel(saved.getWidth() / 2, 4));
        assertEquals(ANIMAL1, saved.getPixel(left + 12, top + 48));
        assertEquals(Color.GRAY, saved.getPixel(left - 15, top));   // no delete handle in the picture
        View text = container.getChildAt(2);
        boolean red = false;
        int y = text.getTop() + text.getHeight() / 2;
        // Scans the text's middle row for any pure red pixel, since glyph positions are not fixed.
        for (int x = text.getLeft(); x < text.getRight(); x++) red |= saved.getPixel(x, y) == Color.RED;
        assertTrue("the text shows in the saved picture", red);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Consumes the next started intent, so each call sees a different one.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private Dialog openStickers() {
        view(R.id.tvSticker).performClick();
        frame();
        // The sticker chooser is read as the most recent dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void pick(Dialog dialog, int position) {
        ((GridView) dialog.findViewById(R.id.gvStickerList)).performItemClick(null, position, position);
        frame();
    }

    /**
     * Draws the view into a bitmap of its own size; x and y are view-local and must lie inside it.
     */
    private static int px(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private EditText typeText(String text) {
        EditText input = view(R.id.edtAddText);
        input.setText(text);
        return input;
    }

    private void frame() {
        // Advances the main looper's clock by 50 ms, running posted and delayed tasks due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Window coordinates, the same space as the events passed to dispatchTouchEvent.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /**
     * Down and up at one point with no move, each followed by a frame.
     */
    private void tap(int[] at) {
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
    }
}
