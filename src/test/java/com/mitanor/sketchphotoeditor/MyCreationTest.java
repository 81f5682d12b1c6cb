/*
 * Drives the saved-pictures list and the single-picture viewer under Robolectric: each test seeds
 * real image files in the app's storage folder, then taps rows, toolbar menu items and dialog
 * buttons and checks files, views and started intents. Before each test, reset() gives fresh
 * storage and clears MyCreationActivity's static selection and path list, because those statics
 * outlive one activity and would carry over from test to test. The helpers follow one pattern: act
 * on a view, pump the main looper, then read what the shadow activity recorded as started or the
 * latest dialog. Loading and binding finish asynchronously, so openMyCreation and item block in
 * waitFor until the state they need shows up.
 */
package com.mitanor.sketchphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;

/** My Creation (the saved pictures) and the creation viewer. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * The folder the list screen reads, taken from AppState.storageDir after TestStorage.fresh()
     * has run; save() writes into it and the deletion asserts list it back.
     */
    File dir;

    @Before
    public void reset() {
        // Storage is reset before dir is read so that dir points into the fresh location rather
        // than the previous test's.
        TestStorage.fresh();
        dir = new File(AppState.storageDir);
        // These statics are cleared because a selection or path list left by an earlier test would
        // otherwise be picked up by the next activity.
        MyCreationActivity.selectedPositions.clear();
        MyCreationActivity.imagePaths = null;
    }

    /**
     * Every name gets the same 40x30 blank bitmap as JPEG data, whatever its extension, so names
     * ending in .png or .jpg still hold decodable images; mkdirs comes first because fresh storage
     * may not have the folder yet.
     */
    void save(String... names) throws Exception {
        dir.mkdirs();
        for (String name : names) {
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /**
     * Polls at most 250 times, idling the main looper and sleeping 20 ms between checks, so the
     * wait is capped at about 5 seconds; work posted back from background threads runs only when
     * the looper is idled. If the condition is still false after the last try, the final
     * assertTrue fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    MyCreationActivity openMyCreation() throws Exception {
        MyCreationActivity a = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Either outcome of loading ends the wait: a list with an adapter, or the no-image view
        // made visible for a missing or empty folder.
        waitFor(() -> list.getAdapter() != null || a.findViewById(R.id.rlNoImage).getVisibility() == View.VISIBLE);
        return a;
    }

    static View item(Activity a, int position, int id) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // A row's view holder may not exist until layout has bound it, so this waits for it before
        // looking up the child view by id.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(Activity a) {
        // Throws NullPointerException when nothing was started, so it is used only where a start
        // is expected.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void menu(Activity a, int bar, int item) {
        ((Toolbar) a.findViewById(bar)).getMenu().performIdentifierAction(item, 0);
    }

    static Intent chosen(Activity a) {
        // Share actions are wrapped in a chooser; the intent actually sent is the one held in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsSavedImagesNewestFirstAndTapOpensTheViewer() throws Exception {
        // The three names are saved in the order 1, 3, 2, while the asserts below expect the _3
        // file at index 0 and the _1 file at index 2, so the list order is the app's own and not
        // the order of saving.
        save("20260101_1.jpeg", "20260101_3.jpg", "20260101_2.png");
        new File(dir, "notes.txt").createNewFile();
        MyCreationActivity a = openMyCreation();

        // The .txt file is left out, so only the three image names count.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.rlNoImage).getVisibility());
        assertEquals(new File(dir, "20260101_3.jpg").getPath(), MyCreationActivity.imagePaths.get(0));
        assertEquals(new File(dir, "20260101_1.jpeg").getPath(), MyCreationActivity.imagePaths.get(2));
        ImageView thumb = (ImageView) item(a, 0, R.id.gallery_image_preview_item);
        // The thumbnail loads asynchronously, so the test waits for a drawable before tapping
        // another row.
        waitFor(() -> thumb.getDrawable() != null);

        item(a, 1, R.id.gallery_image_preview_item).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CreationViewerActivity.class.getName(), open.getComponent().getClassName());
        // Tapping row 1 passes its position as the "id" extra, and the viewer opens its pager on
        // that same page.
        assertEquals(1, open.getIntExtra("id", -1));
        CreationViewerActivity viewer = Robolectric.buildActivity(CreationViewerActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void missingOrEmptyFolderShowsNoImageAndBackOpensMain() throws Exception {
        // Nothing has been saved yet, so the storage folder does not exist; the second open checks
        // the case where the folder exists but is empty.
        MyCreationActivity a = openMyCreation();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlNoImage).getVisibility());
        dir.mkdirs();
        a = openMyCreation();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlNoImage).getVisibility());
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void longPressSelectsThenShareAndDeleteTheSelection() throws Exception {
        save("20260101_1.jpeg", "20260101_2.jpeg", "20260101_3.jpeg");
        MyCreationActivity a = openMyCreation();
        Toolbar bar = a.findViewById(R.id.toolbar_myCreation);
        assertFalse(bar.getMenu().findItem(R.id.action_Detele).isVisible());

        // A second long press on the same row leaves it selected, so the select button's tap then
        // removes the only selection and selection mode ends, hiding the delete item.
        item(a, 1, R.id.gallery_image_preview_item).performLongClick();
        item(a, 1, R.id.gallery_image_preview_item).performLongClick();
        item(a, 1, R.id.imgbtn_select).performClick();   // deselecting the only one ends the mode
        assertFalse(bar.getMenu().findItem(R.id.action_Detele).isVisible());

        // A long press on row 0 starts a new selection; plain taps on row 2 then add it, and a
        // second tap does not add it twice.
        item(a, 0, R.id.gallery_image_preview_item).performLongClick();
        item(a, 2, R.id.gallery_image_preview_item).performClick();
        item(a, 2, R.id.gallery_image_preview_item).performClick();   // stays selected once
        assertTrue(bar.getMenu().findItem(R.id.action_Detele).isVisible());
        assertTrue(bar.getMenu().findItem(R.id.action_Share).isVisible());

        menu(a, R.id.toolbar_myCreation, R.id.action_Share);
        Intent send = chosen(a);
        // With rows newest first, row 0 is the _3 file and row 2 the _1 file, so the two URIs come
        // in selection order through the app's FileProvider authority.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mitanor.sketchphotoeditor.provider/external_files/Sketch%20Photo%20Editor/20260101_3.jpeg", uris.get(0).toString());
        assertEquals("20260101_1.jpeg", uris.get(1).getLastPathSegment());
        assertEquals(2, uris.size());

        menu(a, R.id.toolbar_myCreation, R.id.action_Detele);
        // Cancelling the dialog deletes nothing; only the positive button removes the two selected
        // files and leaves the _2 file with one row and the delete item hidden again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, dir.list().length);

        menu(a, R.id.toolbar_myCreation, R.id.action_Detele);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"20260101_2.jpeg"}, dir.list());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertFalse(bar.getMenu().findItem(R.id.action_Detele).isVisible());
    }

    /**
     * Opens the list, taps the given row and builds the viewer from the intent that tap started,
     * so the viewer receives the same position extra; files must be saved first.
     */
    CreationViewerActivity openViewer(int position) throws Exception {
        MyCreationActivity a = openMyCreation();
        item(a, position, R.id.gallery_image_preview_item).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(CreationViewerActivity.class, open).setup().get();
    }

    @Test
    public void viewerSharesTheShownImage() throws Exception {
        save("20260101_1.jpeg", "20260101_2.jpeg");
        CreationViewerActivity v = openViewer(1);
        ViewPager pager = v.findViewById(R.id.pager);
        // Each page is tagged with its image path, which is how the page for position 1 is found
        // among the pager's children.
        ImageView photo = pager.findViewWithTag(MyCreationActivity.imagePaths.get(1)).findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() != null);

        // The first share target's app is not installed, so the button shows a toast and starts
        // nothing.
        v.findViewById(R.id.imgWhatsAppShare).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(v).getNextStartedActivity());

        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // Registering the target package with the shadow package manager lets the second button go
        // ahead and send through a chooser addressed to that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fb);
        v.findViewById(R.id.imgFbShare).performClick();
        Intent send = chosen(v);
        assertEquals("com.facebook.katana", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // With two files, page 1 holds the _1 file, so the shared URI ends in that name; the
        // generic share button below sends the same URI.
        assertEquals("20260101_1.jpeg", uri.getLastPathSegment());

        v.findViewById(R.id.imgMoreShare).performClick();
        send = chosen(v);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        v.onBackPressed();
        assertEquals(MyCreationActivity.class.getName(), next(v));
    }

    @Test
    public void viewerDeletesAfterOkKeepsOnCancelAndReturnsToMyCreation() throws Exception {
        save("20260101_1.jpeg", "20260101_2.jpeg");
        CreationViewerActivity v = openViewer(1);
        ViewPager pager = v.findViewById(R.id.pager);
        // Paging back to 0 makes the _2 file the one shown, so the delete below must remove that
        // file and not the one the viewer opened on.
        pager.setCurrentItem(0); // the user pages back to the newest

        menu(v, R.id.toolbar_viewPager, R.id.action_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, dir.list().length);

        menu(v, R.id.toolbar_viewPager, R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"20260101_1.jpeg"}, dir.list());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // After the first deletion one page remains and the viewer stays open; only deleting the
        // last picture starts MyCreationActivity.
        assertNull(shadowOf(v).getNextStartedActivity());

        menu(v, R.id.toolbar_viewPager, R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dir.list().length);
        assertEquals(MyCreationActivity.class.getName(), next(v));
    }
}
