/*
 * Hosts the home screen: the camera, gallery and creations buttons, a banner ad and an optional
 * interstitial. A photo from the camera or gallery goes to the cropper. The cropped result is
 * scaled to fit the display by decodeScaledBitmap, stored in AppState.sourceBitmap and handed to
 * ActivitySketcher. The interstitial defers the creations screen: onClick records pendingAction
 * and shows the ad, and the ad's close listener performs that action and loads the next ad. Images
 * shared to or opened by this activity from other apps are forwarded to ActivitySketcher from
 * onResume.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AdConfig;
import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.Utils.BitmapUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import org.wysaid.cgeDemo.ActivitySketcher;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    /**
     * Last URI chosen from the gallery, or rebuilt for the camera file, in onActivityResult; being
     * static, it outlives this instance and can be read from other classes.
     */
    public static Uri imageUri;



    /**
     * Stays null unless AppState.interstitialEnabled was set when onCreate ran; while it is null
     * or not loaded, onClick opens the creations screen directly.
     */
    InterstitialAd interstitialAd;
    /**
     * View id of the action to run once the interstitial closes; onClick sets it before showing
     * the ad and the close listener reads it.
     */
    int pendingAction;
    /**
     * Turns a content URI string into a bitmap sized to a box slightly smaller than the display,
     * keeping the image's aspect ratio and applying its EXIF rotation. It decodes twice: first
     * only the bounds, to choose a sample size, then the pixels, which are drawn scaled onto a
     * bitmap of the exact target size.
     */
    private Bitmap decodeScaledBitmap(String inputPath) {
        Uri uri=Uri.parse(inputPath);
        String filePath;
        // The media store is asked for the file path in its DATA column; when the resolver returns
        // no cursor, the URI's own path is used instead.
        Cursor cursor=getContentResolver().query(uri,null,null,null,null);
        if (cursor==null){
            filePath=uri.getPath();
        }else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            filePath= cursor.getString(index);
            cursor.close();
        }
        Bitmap bm = null;
        Bitmap decoded = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int w = options.outWidth;
        int h = options.outHeight;
        // The box height is the display height less a twentieth;
        // a 1920-pixel tall display gives 1920 - 96 = 1824.
        float boxHeight=getWindowManager().getDefaultDisplay().getHeight()-(getWindowManager().getDefaultDisplay().getHeight()/20);
        // The box width is the display width less a tenth; a 1080-pixel wide
        // display gives 1080 - 108 = 972.
        float boxWidth=getWindowManager().getDefaultDisplay().getWidth()-(getWindowManager().getDefaultDisplay().getWidth()/10);
        // Comparing width/height ratios decides which side of the box limits the size. A 4000x3000
        // photo (ratio 1.33) is wider than a 972x1824 box (0.53), so width is pinned to 972 and
        // height becomes 972/4000*3000 = 729. A 1000x4000 image (0.25) instead pins height to 1824
        // and gets width 1824/4000*1000 = 456.
        float ratioMain=(float)w/h;
        float ratioScreen=boxWidth/boxHeight;
        int finalWidth = 0;
        int finalHeight = 0;
        if(ratioMain<ratioScreen){
            // if main image height is greater than screen image height
            finalHeight=(int)boxHeight;
            finalWidth=(int)((boxHeight/h)*w);
        }else if(ratioMain>ratioScreen){
            // if main image Width is greater than screen image Width
            finalWidth=(int)boxWidth;
            finalHeight=(int)((boxWidth/w)*h);
        }else{
            finalWidth=(int)boxWidth;
            finalHeight=(int)boxHeight;
        }

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, finalWidth, finalHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        // An OutOfMemoryError here or in the next allocation is only printed, leaving that bitmap
        // null.
        try{
            decoded = BitmapFactory.decodeFile(filePath, options);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        //Create a sampled bitmap
        try{
            bm = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        // After the second decode, outWidth and outHeight hold the sampled size, so these ratios
        // stretch the decoded bitmap exactly onto finalWidth by finalHeight. The bitmap is scaled
        // about the centre and drawn centred on it, so it fills the new bitmap edge to edge.
        float ratioX = finalWidth / (float) options.outWidth;
        float ratioY = finalHeight / (float) options.outHeight;
        float middleX = finalWidth / 2.0f;
        float middleY = finalHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(bm);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the resampling when the bitmap is scaled up or down.
        canvas.drawBitmap(decoded, middleX - decoded.getWidth() / 2, middleY - decoded.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
            // The orientation tag is read from the source file, not the scaled copy, and only the
            // three rotation values are handled. Any other value, including a missing tag, leaves
            // the matrix as identity; a 90 or 270 rotation swaps the result's width and height.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            Matrix m = new Matrix();

            if ((orientation == ExifInterface.ORIENTATION_ROTATE_180)) {
                m.postRotate(180);
            } else if ((orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
                m.postRotate(90);
            } else if ((orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                m.postRotate(270);
            }
            // Recreating the bitmap through the matrix with filtering on applies the rotation; if
            // the EXIF read throws, this step is skipped and the unrotated bitmap is returned.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                    m, true);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return bm;

    }
    final void openGallery(){
        // Request code 1 marks a gallery pick for onActivityResult.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 1);
    }
    final void openMyCreation(){
        Intent intent=new Intent(this,MyCreationActivity.class);
        startActivity(intent);
    }
    /**
     * Only successful results are handled. Gallery (1) and camera (2) results both end at the
     * cropper below. The cropper's own result is scaled, stored in AppState.sourceBitmap and opens
     * ActivitySketcher; any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            Uri selectedUri;
            switch (requestCode) {
                case 1:
                    selectedUri = data.getData();
                    imageUri = selectedUri;
                    break;
                case 2:
                    // The camera was told to write to this same file in onClick, so its URI is
                    // rebuilt here with the same KitKat split and provider authority rather than
                    // read from the returned intent.
                    File photo = new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg");
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        imageUri = Uri.fromFile(photo);
                    } else {
                        imageUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", photo);
                    }
                    selectedUri = imageUri;
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImageView.CropResult result = data != null ? data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT) : null;
                    if (resultCode == Activity.RESULT_OK) {
                        AppState.sourceBitmap = decodeScaledBitmap(result.getUri().toString());
                        startActivity(new Intent(MainActivity.this, ActivitySketcher.class));
                    }
                    return;
                default:
                    return;
            }
            // Reached only from the gallery and camera cases, since the other cases return first.
            CropImage.activity(selectedUri).a().start(this);
        }
    }

    /**
     * Back opens StartActivity and finishes this activity instead of returning to whatever was
     * below it in the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, StartActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCamera:
                // The camera app is asked to save the photo to photo.jpg in external storage. Up
                // to KitKat a file URI is passed; later versions get a content URI from
                // FileProvider. If no camera app exists, the exception is printed and nothing else
                // happens.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg");
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".provider", photo));
                    }
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 2);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

            case R.id.btnGallery:
                openGallery();
                return;

            case R.id.btnMyCreation:
                // The action is recorded before the ad is shown because the ad's close listener,
                // not this method, then opens the creations screen; without a loaded ad it opens
                // at once.
                pendingAction = R.id.btnMyCreation;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    return;
                }
                openMyCreation();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title-bar feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);
        // The interstitial is created and its first load started only when enabled; its listener
        // reloads it after each close so a later click can show it again.
        if(AppState.interstitialEnabled) {


            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public final void onAdClosed() {
                    // Runs the action deferred by onClick, chosen by pendingAction.
                    switch (pendingAction) {
                        case R.id.btnGallery:
                            openGallery();
                            break;
                        case R.id.btnMyCreation:
                            openMyCreation();
                            break;
                        default:
                            break;
                    }
                    // load interstitial again
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);


                }
            });
        }
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest;
            // With AdConfig.testMode the banner request names a test device taken from the string
            // resources.
            if(AdConfig.testMode){
                adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_ashush))
                        .build();
            }else {
                adRequest = new AdRequest.Builder()
                        .build();
            }

        // Start loading the ad in the background
            adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        adView.loadAd(adRequest);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null title leaves the toolbar without title text.
        getSupportActionBar().setTitle(null);


        // All three buttons share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.btnCamera).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu resource is inflated here, so the options menu holds no items.
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled.
        item.getItemId();
        return true;


    }

    @Override
    public void onResume() {
        super.onResume();

        // Handles an image sent to or opened by this activity from another app. ACTION_SEND reads
        // the URI from EXTRA_STREAM and ACTION_VIEW reads it from the intent data; either is
        // passed to ActivitySketcher as an IMAGE_PATH string. Each branch breaks, so the loop body
        // runs at most once.
        if(getIntent() != null){

            final Intent mIntent = getIntent();
            final String action = mIntent.getAction();

            while(action != null){
                if(Intent.ACTION_SEND.equals(action)){
                    final Bundle extras = mIntent.getExtras();
                    if(extras != null && extras.containsKey(Intent.EXTRA_STREAM)){
                        final Uri uri = (Uri)extras.get(Intent.EXTRA_STREAM);
                        final Intent intent = new Intent(getApplicationContext(), ActivitySketcher.class);
                        intent.putExtra("IMAGE_PATH", uri.toString());
                        startActivity(intent);
                    }
                    break;
                }else if(Intent.ACTION_VIEW.equals(action)){
                    final Uri uri = mIntent.getData();
                    final Intent intent = new Intent(getApplicationContext(), ActivitySketcher.class);
                    intent.putExtra("IMAGE_PATH", uri.toString());
                    startActivity(intent);
                    break;
                }else
                    break;
            }

            // Replacing the intent with an empty one drops its action, so later resumes, such as
            // returning from ActivitySketcher, do not open the same image again.
            setIntent(new Intent());
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

}
