/*
 * Shows the last saved picture and hands it to other apps through ACTION_SEND intents. onCreate
 * fills the image view from AppState.finalBitmap, styles the toolbar and wires the four share rows
 * to onClick. onClick rebuilds the file reference from AddFrameActivity.savedImagePath on every
 * tap, so both static values must be set before a row is pressed. The toolbar arrow and the back
 * key both go through onBackPressed, which opens MyCreationActivity rather than the previous
 * screen. A banner ad loads only while AppState.adsEnabled is true.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AdConfig;
import com.mitanor.sketchphotoeditor.Utils.AppState;

import java.io.File;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView finalImage;
    private LinearLayout whatsappButton, facebookButton, instagramButton, shareMoreButton;
    private Toolbar toolbar;
    /**
     * Reassigned on every click, so it always holds the file behind the latest share attempt.
     */
    File imageFile;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MyCreationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish() takes this screen off the stack, so backing out of MyCreationActivity doesn't
        // land here again.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The path is read at click time rather than in onCreate, so a save made after this screen
        // was created is still the one shared.
        imageFile = new File(AddFrameActivity.savedImagePath);
        Uri imageUri;
        // Up to API 19 a plain file Uri is sent. Newer versions get a content Uri from the
        // FileProvider registered under the package name plus ".provider", because file Uris
        // handed to other apps are refused on newer releases.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            imageUri = Uri.fromFile(imageFile);
        } else {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Receivers that accept a text extra alongside the image post the app name and this
        // package's store listing with it.
        intent.putExtra(Intent.EXTRA_TEXT, AppState.appName + " Try it NOW! https://play.google.com/store/apps/details?id=" + getPackageName());
        // The wildcard image type lets any app that takes images match the intent.
        intent.setType("image/*");

        // The first three rows pin the intent to one app package. startActivity throws when that
        // package isn't installed, and the catch turns the failure into a short toast instead of a
        // crash.
        switch (view.getId()) {
            case R.id.llWhatsapp:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, R.string.whatsapp_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llFacebook:
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, R.string.facebook_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llInstagram:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, R.string.instagram_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llShareMore:
                // No package is set for this row, so the chooser lists every app that can take the
                // image intent.
                startActivity(Intent.createChooser(intent, "Share Image using"));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        finalImage = findViewById(R.id.imgFinalImg);
        toolbar = findViewById(R.id.tbShareImage);
        whatsappButton = findViewById(R.id.llWhatsapp);
        facebookButton = findViewById(R.id.llFacebook);
        instagramButton = findViewById(R.id.llInstagram);
        shareMoreButton = findViewById(R.id.llShareMore);

        // AddFrameActivity sets AppState.finalBitmap to the saved image before this screen opens.
        finalImage.setImageBitmap(AppState.finalBitmap);
        toolbar.setTitle(getResources().getString(R.string.share_image));
        toolbar.setTitleTextColor(getResources().getColor(R.color.header_text_color));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));


        // The toolbar creates its title TextView when setTitle receives text, so this loop must
        // run after the title is set. It gives that view the app font. The navigation icon is not
        // a TextView and is skipped.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                AppState.applyFont(getApplicationContext(), textView);
            }
        }

        setSupportActionBar(toolbar);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);
        // The arrow reuses onBackPressed, so both ways out lead to MyCreationActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        if (AppState.adsEnabled) {
            AdView mAdView = findViewById(R.id.adView);

            AdRequest.Builder builder = new AdRequest.Builder();

            // In test mode the request registers a device id from resources, so that device is
            // served test ads.
            if (AdConfig.testMode) {
                builder.addTestDevice(getString(R.string.test_device_ashush));
            }
            AdRequest adRequest = builder.build();
            // The failure callback only calls the base method, so a failed load just leaves the
            // banner empty.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
            mAdView.loadAd(adRequest);
        }
    }
}
