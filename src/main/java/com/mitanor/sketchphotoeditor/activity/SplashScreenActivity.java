/*
 * Plays a four-step fade-in of the splash images, then opens StartActivity, possibly after an
 * interstitial ad. Each animation's end listener reveals and starts the next image. The fourth
 * listener finishes the activity, sets navigationState to 101, and then either shows a loaded
 * interstitial or starts StartActivity directly. When the interstitial closes, its listener sees
 * 101 and starts StartActivity. startAnimations runs in onCreate and again whenever the permission
 * check in onCreate or onResume reports a grant, so the sequence can restart. Each restart
 * detaches the older listeners, so only the newest run navigates.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AppState;

public class SplashScreenActivity extends AppCompatActivity {

    private Animation firstAnimation, secondAnimation, thirdAnimation, fourthAnimation;
    private ImageView firstImage, secondImage, thirdImage, fourthImage;
    /**
     * Stays null when ads are disabled, which is why the final listener checks for null before
     * showing it.
     */
    InterstitialAd interstitialAd;
    // set to 101 once the splash animation has finished and the start screen should open
    int navigationState;
    RelativeLayout mainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        // Loading starts at creation, so the ad has the whole animation to become ready.
        if (AppState.adsEnabled) {
            interstitialAd = new InterstitialAd(SplashScreenActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter));
            AdRequest adRequestInterstitial = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequestInterstitial);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    // Without this check, closing an ad would navigate even though the animation
                    // sequence hasn't finished.
                    if (navigationState == 101) {
                        Intent intent = new Intent(SplashScreenActivity.this, StartActivity.class);
                        startActivity(intent);
                    }
                    // A shown interstitial can't be shown again, so a fresh request is loaded
                    // after each close.
                    AdRequest adRequestInterstitial = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequestInterstitial);
                }
            });
        }


        mainLayout = findViewById(R.id.ll_main);
        firstImage = findViewById(R.id.ivImg1);
        secondImage = findViewById(R.id.ivImg2);
        thirdImage = findViewById(R.id.ivImg3);
        fourthImage = findViewById(R.id.ivImg4);

        // This first run starts before any permission result. A later grant replaces it with a new
        // run.
        startAnimations();

        // If the handler reports both permissions granted, onGranted restarts the sequence through
        // startAnimations.
        com.mitanor.sketchphotoeditor.permissions.Permissions.check(SplashScreenActivity.this, permissions, null, new com.mitanor.sketchphotoeditor.permissions.PermissionHandler() {
            @Override
            public void onGranted() {
                startAnimations();
            }
        });
    }

    /**
     * The first three listeners share one pattern: when the current fade ends, they make the next
     * image visible and start its animation, chaining the four fades in order.
     */
    private Animation.AnimationListener firstAnimL = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            secondImage.setVisibility(View.VISIBLE);
            secondImage.startAnimation(secondAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private Animation.AnimationListener secondAnimL = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            thirdImage.setVisibility(View.VISIBLE);
            thirdImage.startAnimation(thirdAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private Animation.AnimationListener thirdAnimL = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fourthImage.setVisibility(View.VISIBLE);
            fourthImage.startAnimation(fourthAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private Animation.AnimationListener fourthAnimL = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // navigationState is set to 101 before show(), so that onAdClosed knows the sequence
            // is complete when the ad is dismissed.
            finish();
            navigationState = 101;
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // With no loaded ad, StartActivity opens at once.
                Intent intent = new Intent(SplashScreenActivity.this, StartActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Loads fresh Animation objects on each call. The listeners are attached right after the first
     * start, which still works because they are only consulted when each animation ends.
     */
    private void startAnimations() {
        // A sequence already running stops chaining on, so only the new one reaches the fourth
        // end and opens StartActivity.
        if (firstAnimation != null) {
            firstAnimation.setAnimationListener(null);
            secondAnimation.setAnimationListener(null);
            thirdAnimation.setAnimationListener(null);
            fourthAnimation.setAnimationListener(null);
        }
        firstAnimation = AnimationUtils.loadAnimation(
                this, R.anim.alpha_1);
        secondAnimation = AnimationUtils.loadAnimation(
                this, R.anim.alpha_2);
        thirdAnimation = AnimationUtils.loadAnimation(
                this, R.anim.alpha_3);
        fourthAnimation = AnimationUtils.loadAnimation(
                this, R.anim.alpha_4);
        // Only the first image is made visible here. The others are revealed as the chain reaches
        // them.
        firstImage.setVisibility(View.VISIBLE);
        firstImage.startAnimation(firstAnimation);
        firstAnimation.setAnimationListener(firstAnimL);
        secondAnimation.setAnimationListener(secondAnimL);
        thirdAnimation.setAnimationListener(thirdAnimL);
        fourthAnimation.setAnimationListener(fourthAnimL);
    }

    @Override
    public void onDestroy() {
        // Asks for a garbage collection before teardown; the runtime is free to ignore the
        // request.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check repeats on every resume, so returning to this screen after a permission prompt
        // can restart the sequence.
        com.mitanor.sketchphotoeditor.permissions.Permissions.check(SplashScreenActivity.this, permissions, null, new com.mitanor.sketchphotoeditor.permissions.PermissionHandler() {
            @Override
            public void onGranted() {
                startAnimations();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both permissions are requested together in each check. As an instance field, the array is
     * filled at construction, before onCreate reads it.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE


    };

}
