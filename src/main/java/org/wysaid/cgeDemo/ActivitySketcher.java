/*
 * Shows the shared source image on a GL surface, offers a horizontal strip of 22 effect
 * thumbnails, and passes the rendered result on to the text and sticker editor. onCreate
 * optionally loads banner and interstitial ads, styles the toolbar, may replace
 * AppState.sourceBitmap with an image read from the IMAGE_PATH extra, and calls loadImages, which
 * onResume calls again. loadImages registers a surface callback that draws either
 * AppState.editedBitmap or originalBitmap, then runs FilterLoadTask, whose three steps fill the
 * thumbnail fields in turn and finally build filterBitmaps and the adapter. ApplyFilterRunnable
 * applies a FilterConfigs entry to the surface and sets filterApplied. Saving writes the surface
 * result to AppState.editedBitmap and opens the editor, after an interstitial when one is loaded.
 */
package org.wysaid.cgeDemo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.Utils.FilterConfigs;
import com.mitanor.sketchphotoeditor.activity.AddTextAndStickerActivity;
import com.mitanor.sketchphotoeditor.adapter.EffectListAdapter;

import org.wysaid.view.ImageGLSurfaceView;

import java.io.FileNotFoundException;

public class ActivitySketcher extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * Set in onCreate from the layout; loadImages, the save action and ApplyFilterRunnable all act
     * on this one surface.
     */
    public ImageGLSurfaceView glSurfaceView;

    /**
     * Built in FilterLoadTask.onPostExecute with 22 entries, filter0Bitmap at index 0 through
     * filter21Bitmap at 21; null until the first task finishes, and replaced by a new array each
     * time a later task finishes.
     */
    Bitmap[] filterBitmaps;
    EffectListAdapter filterAdapter;



    /**
     * Stays null when AppState.adsEnabled is false, which is why the save action checks it for
     * null before use.
     */
    InterstitialAd adInterstitial;
    String TAG = "SKETCHER";
    /**
     * Set to 101 by the save action before an interstitial shows; the close listener opens the
     * editor only for that value. Nothing resets it, so once it is 101 it stays 101 for every
     * later ad close.
     */
    int pendingAction;
    public Bitmap originalBitmap;

    /**
     * Kept on the activity, unlike filter1Bitmap to filter21Bitmap, which live in each
     * FilterLoadTask; every task overwrites it twice.
     */
    Bitmap filter0Bitmap;

    /**
     * Set by ApplyFilterRunnable once any position above 0 is chosen. Nothing in this class sets it
     * back to false.
     */
    public boolean filterApplied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketcher);

        // Both ads are set up only here, so with ads disabled adInterstitial stays null for the
        // whole activity.
        if (AppState.adsEnabled) {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adInterstitial = new InterstitialAd(this);
            adInterstitial.setAdUnitId(getString(R.string.admob_inter));
            AdRequest adRequest2 = new AdRequest.Builder().build();
            adInterstitial.loadAd(adRequest2);
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A close after a save opens the editor; a new interstitial is then requested
                    // so the next save can show one too.
                    if (pendingAction == 101){
                        openTextAndSticker();
                    }
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    adInterstitial.loadAd(adRequest2);

                }
            });
        }

        toolbar = findViewById(R.id.tbSketcher);
        glSurfaceView = findViewById(R.id.gl_surface_view);
        recyclerView = findViewById(R.id.recycler);
        toolbar.setTitle(getResources().getString(R.string.apply_effect));
        toolbar.setTitleTextColor(getResources().getColor(R.color.header_text_color));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        // setTitle has already added the title TextView, so this loop finds it among the toolbar's
        // children and applies the app font to each TextView there.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                AppState.applyFont(getApplicationContext(),tv);
            }
        }
        setSupportActionBar(toolbar);
        // The displayed image and the placeholder thumbnails both start from the shared
        // AppState.sourceBitmap; an image shared to the app or opened with it comes as "IMAGE_PATH".
        String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        if (imagePath != null) {
            try {
                // If the data can't be decoded, decodeStream returns null and that null becomes
                // the shared bitmap; FilterLoadTask.onPreExecute needs a non-null source to scale.
                // On FileNotFoundException the earlier shared bitmap is kept.
                AppState.sourceBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imagePath)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Same object as the shared bitmap at this point, so onDestroy recycles it only if
        // AppState.sourceBitmap has since been replaced.
        originalBitmap = AppState.sourceBitmap;

        loadImages();

    }

    /**
     * Called from onCreate and again from onResume, so on first start two tasks run and the
     * callback is registered twice. The image is set from the callback, so it is drawn once the
     * surface reports it was created.
     */
    private void loadImages() {
        FilterLoadTask filterLoadTask = new FilterLoadTask();
        glSurfaceView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                Bitmap bitmap;
                ImageGLSurfaceView glView;
                // An edited result takes precedence over the original image; both branches use the
                // same view, only the bitmap differs.
                if (AppState.hasEditedBitmap){
                    glView = glSurfaceView;
                    bitmap = AppState.editedBitmap;
                }else {
                    glView = glSurfaceView;
                    bitmap = originalBitmap;
                }
                glView.setImageBitmap(bitmap);
                glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
            }
        });
        // AsyncTask runs onPreExecute here on the calling thread, then doInBackground on a worker
        // thread, then onPostExecute on the UI thread.
        filterLoadTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_save) {
            // The result arrives through this callback, which may run on the GL thread, and
            // AppState.editedBitmap holds it from the moment get runs. The editor reads it, so
            // the next step waits for it and runs on the UI thread.
            glSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback(){

                @Override
                public void get(Bitmap bmp) {
                    AppState.editedBitmap = bmp;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before show so that the close listener, which checks this value,
                            // opens the editor.
                            pendingAction = 101;
                            // When an interstitial is loaded, it is shown and opening the editor
                            // is left to the listener. Otherwise the editor opens right away.
                            if (adInterstitial!=null && adInterstitial.isLoaded()){
                                adInterstitial.show();
                            }else {
                                openTextAndSticker();
                            }
                        }
                    });
                }
            });

        }

        return true;
    }

    /**
     * Passes no extras; the result travels only through AppState.editedBitmap.
     */
    public final void openTextAndSticker(){
        Intent intent  = new Intent(ActivitySketcher.this,AddTextAndStickerActivity.class);
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Raw AsyncTask with Object parameters; fields are written in onPreExecute and doInBackground
     * and read in onPostExecute, which AsyncTask runs in that order.
     */
    final class FilterLoadTask extends AsyncTask {

        Bitmap filter1Bitmap , filter2Bitmap, filter3Bitmap, filter4Bitmap, filter5Bitmap,
                filter6Bitmap, filter7Bitmap, filter8Bitmap, filter9Bitmap, filter10Bitmap,
                filter11Bitmap, filter12Bitmap, filter13Bitmap,filter14Bitmap, filter15Bitmap ,filter16Bitmap,
                filter17Bitmap, filter18Bitmap, filter19Bitmap, filter20Bitmap, filter21Bitmap;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Scaled to a fixed 200 by 200 whatever the source shape, so a 4000 by 3000 photo
            // shrinks by 20 across and by 15 down; false skips bilinear filtering.
            Bitmap tempBitmap = Bitmap.createScaledBitmap(AppState.sourceBitmap, 200, 200, false);
            // The same placeholder object goes into all 22 fields, but doInBackground assigns
            // every one of them again, so the array built in onPostExecute holds the decoded
            // drawables, not this scaled copy.
            filter0Bitmap = tempBitmap;
            filter1Bitmap = tempBitmap;
            filter2Bitmap = tempBitmap;
            filter3Bitmap = tempBitmap;
            filter4Bitmap = tempBitmap;
            filter5Bitmap = tempBitmap;
            filter6Bitmap = tempBitmap;
            filter7Bitmap = tempBitmap;
            filter8Bitmap = tempBitmap;
            filter9Bitmap = tempBitmap;
            filter10Bitmap = tempBitmap;
            filter11Bitmap = tempBitmap;
            filter12Bitmap = tempBitmap;
            filter13Bitmap = tempBitmap;
            filter14Bitmap = tempBitmap;
            filter15Bitmap = tempBitmap;
            filter16Bitmap = tempBitmap;
            filter17Bitmap = tempBitmap;
            filter18Bitmap = tempBitmap;
            filter19Bitmap = tempBitmap;
            filter20Bitmap = tempBitmap;
            filter21Bitmap = tempBitmap;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Index order follows the filter_0 to filter_21 drawables, with filter0Bitmap taken
            // from the activity field.
            filterBitmaps = new Bitmap[]{
                    filter0Bitmap, filter1Bitmap , filter2Bitmap, filter3Bitmap, filter4Bitmap, filter5Bitmap,
                    filter6Bitmap, filter7Bitmap, filter8Bitmap, filter9Bitmap, filter10Bitmap,
                    filter11Bitmap, filter12Bitmap, filter13Bitmap,filter14Bitmap, filter15Bitmap ,filter16Bitmap,
                    filter17Bitmap, filter18Bitmap, filter19Bitmap, filter20Bitmap, filter21Bitmap
            };


            // A new adapter and layout manager are set each time a task finishes, replacing the
            // previous ones.
            filterAdapter = new EffectListAdapter(ActivitySketcher.this,filterBitmaps);
            RecyclerView.LayoutManager layoutManager = new
                    LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(filterAdapter);

        }

        @Override
        @SuppressLint("WrongThread")
        protected Object doInBackground(Object[] objects) {

            // Each field is overwritten with a bitmap decoded from its own drawable; the task
            // returns null, and onPostExecute does not use that value.
            filter0Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_0);

            filter1Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_1);
            filter2Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_2);
            filter3Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_3);
            filter4Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_4);
            filter5Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_5);
            filter6Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_6);
            filter7Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_7);
            filter8Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_8);
            filter9Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_9);
            filter10Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_10);
            filter11Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_11);
            filter12Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_12);
            filter13Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_13);
            filter14Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_14);
            filter15Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_15);
            filter16Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_16);
            filter17Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_17);
            filter18Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_18);
            filter19Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_19);
            filter20Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_20);
            filter21Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.filter_21);
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a fresh FilterLoadTask and re-registers the surface callback on every resume,
        // including right after onCreate; coming back after a save draws AppState.editedBitmap if
        // AppState.hasEditedBitmap is true by then.
        loadImages();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after recycle, so later null checks see the bitmap as gone. The
        // shared AppState.sourceBitmap is left for the other screens that still show it.
        if (null != originalBitmap && originalBitmap != AppState.sourceBitmap){
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    /**
     * Holds a strong reference to the activity and one index; the index goes straight into
     * FilterConfigs.configs, so it must be within that array.
     */
    public static final class ApplyFilterRunnable implements Runnable
    {
        final ActivitySketcher activity;
        final int position;

        public ApplyFilterRunnable(final ActivitySketcher activity, final int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public final void run() {
            // Position 0 leaves filterApplied as it was, but still applies configs[0].
            if (this.position > 0){
                activity.filterApplied = true;
            }
            this.activity.glSurfaceView.setFilterWithConfig(FilterConfigs.configs[this.position]);
        }
    }
}
