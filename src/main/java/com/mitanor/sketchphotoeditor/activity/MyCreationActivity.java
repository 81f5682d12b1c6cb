/*
 * Shows the images saved in AppState.storageDir in a two-column grid and lets the user delete or
 * share a selection of them. LoadImagesTask fills the static imagePaths on a background thread
 * behind a modal progress dialog, then attaches a GalleryAdapter or shows the empty-state layout.
 * Selected grid positions are kept in the static selectedPositions, which index into imagePaths,
 * and selectionMode decides whether the delete and share menu items are visible. Deleting removes
 * the chosen files and rebuilds the list from disk; sharing sends every selected file in one
 * ACTION_SEND_MULTIPLE intent.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AdConfig;
import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.Utils.MediaScanner;
import com.mitanor.sketchphotoeditor.adapter.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    MenuItem deleteMenuItem,shareMenuItem;
    /**
     * Grid positions of the selected images, used as indexes into imagePaths by delete and share.
     * Being static, the list outlives any one instance; it is cleared after a delete and on back
     * in selection mode.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Absolute paths of the listed images, replaced as a whole by loadImagePaths. Being static, it
     * is shared between the worker thread that fills it and the UI code that reads it.
     */
    public static ArrayList<String> imagePaths;
    /**
     * 0 hides the delete and share menu items and any other value shows them; onBackPressed treats
     * 1 as an active selection.
     */
    public int selectionMode = 0;
    Toolbar toolbar;
    RecyclerView recyclerView;
    RelativeLayout noImageLayout;
    GalleryAdapter adapter;
    public int selectionCount;

    /**
     * Loads the image list off the UI thread. onPreExecute and onPostExecute run on the UI thread,
     * so the dialog and views are only touched there, while doInBackground only rebuilds
     * imagePaths.
     */
    public final class LoadImagesTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected final Object doInBackground(Object[] params) {
            loadImagePaths();
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            adapter = new GalleryAdapter(MyCreationActivity.this, imagePaths);
            GridLayoutManager grid = new GridLayoutManager(MyCreationActivity.this, 2);

            recyclerView.setLayoutManager(grid);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);

            // An empty list shows the no-image layout and hides the grid. A non-empty one hides
            // that layout and attaches the adapter, so the adapter is only set when there is
            // something to show.
            if (imagePaths.size() == 0 && noImageLayout.getVisibility() == View.GONE) {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            }
            if (imagePaths.size() > 0) {
                if (noImageLayout.getVisibility() == View.VISIBLE) {
                    noImageLayout.setVisibility(View.GONE);
                }

                recyclerView.setAdapter(adapter);
            }
            super.onPostExecute(o);
        }

        @Override
        @SuppressLint({"InlinedApi"})
        protected final void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // closes it.
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Preparing for Images");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }


    /**
     * Replaces imagePaths with a new list of .jpg, .jpeg and .png files from
     * AppState.storageDir. A missing folder leaves the list empty.
     */
    static void loadImagePaths() {
        imagePaths = new ArrayList<>();
        File folder = new File(AppState.storageDir);
        if (folder.exists()) {
            File listFile[] = folder.listFiles();
            // Only plain files whose names end in these lowercase extensions are kept, so
            // subfolders and a name such as PHOTO.JPG are skipped.
            for (File aListFile : listFile) {
                if (aListFile.isFile()) {
                    String path = aListFile.getAbsolutePath();

                    if (aListFile.getName().endsWith(".jpg") || aListFile.getName().endsWith(".jpeg") || aListFile.getName().endsWith(".png")) {
                        // Add path of the image to the array list
                        imagePaths.add(path);
                    }
                }
            }
            // Paths are sorted in reverse string order, so /x/b.png is listed before /x/a.jpg.
            Collections.sort(imagePaths, Collections.reverseOrder());
        }
    }

    /**
     * Leaves selection mode and hides the delete and share items; it dereferences the stored menu
     * items, so onCreateOptionsMenu must already have run.
     */
    public final void resetSelectionMode() {
        selectionMode = 0;
        updateMenuVisibility(selectionMode);
    }
    @Override
    public void onBackPressed() {
        // In selection mode the selection is dropped first. Back then always starts MainActivity
        // with flags asking to clear the task and finishes this screen.
        if(selectionMode == 1){
            selectedPositions.clear();
            resetSelectionMode();
        }
        Intent startMain = new Intent(MyCreationActivity.this,MainActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest;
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

        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar_myCreation);

        noImageLayout = findViewById(R.id.rlNoImage);
        toolbar.setTitle(getResources().getString(R.string.my_creation));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        setSupportActionBar(toolbar);

        // The list exists, empty, until the task replaces it.
        imagePaths = new ArrayList<>();
        imagePaths.clear();

        final LoadImagesTask loadImageTask = new LoadImagesTask();
        loadImageTask.execute();

        // The toolbar's back arrow goes through onBackPressed, so it clears the selection and
        // returns to MainActivity the same way the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // References to the delete and share items are kept so updateMenuVisibility can show or
        // hide them later.
        getMenuInflater().inflate(R.menu.multi_select_option, menu);
        deleteMenuItem = menu.findItem(R.id.action_Detele);
        shareMenuItem = menu.findItem(R.id.action_Share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_Detele:
                AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationActivity.this,R.style.AppDialogMain);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to Delete?");
                builder.setPositiveButton("Yes", new android.content.DialogInterface.
                        OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each selected file that still exists is deleted and passed to
                        // MediaScanner together with this activity.
                        for (int index = 0; index < selectedPositions.size(); index++) {
                            File file = new File(imagePaths.get(selectedPositions.get(index)));
                            if (file.exists()) {
                                file.delete();
                                imagePaths.remove(selectedPositions.get(index));
                                new MediaScanner(MyCreationActivity.this, file);
                                }
                        }
                        // The selection is cleared and the list is rebuilt from disk, here on the
                        // UI thread, rather than patched in place. A fresh adapter is then built
                        // and the same empty or non-empty view switch as in LoadImagesTask is
                        // applied.
                        selectedPositions.clear();
                        imagePaths.clear();
                        loadImagePaths();
                        adapter = null;
                        adapter = new GalleryAdapter(MyCreationActivity.this, imagePaths);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (imagePaths.size() == 0 && noImageLayout.getVisibility() == View.GONE) {
                            noImageLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        }
                        if (imagePaths.size() > 0) {
                            if (noImageLayout.getVisibility() == View.VISIBLE) {
                                noImageLayout.setVisibility(View.GONE);
                            }
                            recyclerView.setAdapter(adapter);
                        }
                        // Selection mode ends and the menu items are hidden once the delete is
                        // done.
                        resetSelectionMode();
                        return;
                    }
                });
                builder.setNegativeButton("No", new android.content.DialogInterface.
                        OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            case R.id.action_Share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+" Try it Now : https://play.google.com/store/apps/details?id="+getPackageName());
                shareIntent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<>();
                for (int index = 0; index < selectedPositions.size(); index++) {
                    File currentFile = new File(imagePaths.get(selectedPositions.get(index)));
                    Uri imgUri;
                    // As in MainActivity's camera path, file URIs are used up to KitKat and
                    // FileProvider content URIs on later versions, under the package name plus
                    // .provider authority.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        imgUri = Uri.fromFile(currentFile);
                    } else {
                        imgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", currentFile);
                    }
                    files.add(imgUri);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,files);
                startActivity(Intent.createChooser(shareIntent,"Share Image using"));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Takes the mode as a parameter rather than reading the field; any value other than 0 shows
     * both items.
     */
    public final void updateMenuVisibility(int selectionMode) {
        if(selectionMode == 0){
            deleteMenuItem.setVisible(false);
            shareMenuItem.setVisible(false);
        }else{
            deleteMenuItem.setVisible(true);
            shareMenuItem.setVisible(true);
        }
    }


    @Override
    public void onStop() {

        super.onStop();
    }
}
