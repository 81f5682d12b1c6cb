/*
 * Acts as the home screen. Two main buttons open the editor and the sample screen, while small
 * icons and menu items share the app, open store pages or open the privacy policy. Navigation that
 * may sit behind an interstitial works through pendingAction: the click or back press records what
 * should happen, shows the ad if it is loaded, and onAdClosed reads pendingAction to finish the
 * navigation and then reloads the ad. If no ad is loaded, the target opens at once. The banner and
 * the interstitial both load in onCreate.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AdConfig;
import com.mitanor.sketchphotoeditor.Utils.AppState;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    InterstitialAd interstitialAd;
    // 101 marks a back press; otherwise the id of the clicked button
    int pendingAction;

    private void openDeveloperPage() {
        // Opens a store search by publisher name. If no app handles the market scheme,
        // startActivity throws ActivityNotFoundException, which becomes a toast.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + AppState.developerName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void openPrivacyPolicy() {
        // Hands the policy page to whatever app handles ACTION_VIEW for web Uris.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://policy.example/privacy"));
        startActivity(intent);
    }

    private void rateApp() {
        // Using this package's own name opens the store listing for this app.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void shareApp() {
        // Plain-text share of the app name and store listing. The intent goes straight to
        // startActivity, so the system shows its own picker when several apps match.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + getPackageName());
        share.setType("text/plain");
        startActivity(share);
    }

    final void openMainActivity() {
        Intent mainActivityIntent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(mainActivityIntent);
    }

    final void openSampleActivity() {
        Intent sampleActivityIntent = new Intent(StartActivity.this, SampleActivity.class);
        startActivity(sampleActivityIntent);
    }

    final void openGetMoreApps() {
        Intent intent = new Intent(getApplicationContext(), GetMoreActivity.class);
        startActivity(intent);
        // finish() closes the start screen once GetMoreActivity opens; this is how a back press
        // leaves the home screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // 101 can't collide with the button cases in onAdClosed, because generated resource ids
        // are far larger numbers.
        pendingAction = 101;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openGetMoreApps();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        AdView mAdView = findViewById(R.id.adView);

        AdRequest.Builder builder = new AdRequest.Builder();

        // In test mode the banner request registers a device id from resources, so that device
        // gets test ads.
        if (AdConfig.testMode) {
            builder.addTestDevice(getString(R.string.test_device_ashush));
        }
        AdRequest adRequest = builder.build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequestInterstitial = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequestInterstitial);

        // Replays the action stored before show(): the editor for the sketch button, the samples
        // for the sample button, and GetMoreActivity for a back press. Any other value opens
        // nothing, and the ad is reloaded in every case.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                switch (pendingAction) {
                    case R.id.btnSketchEffect:
                        openMainActivity();
                        break;
                    case R.id.btnSempleImg:
                        openSampleActivity();
                        break;
                    case 101:
                        openGetMoreApps();
                }
                // The shown interstitial is spent, so a new request is loaded for the next gated
                // action.
                AdRequest adRequestInterstitial = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequestInterstitial);
            }
        });
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clearing the title leaves the toolbar without text.
        getSupportActionBar().setTitle(null);
        findViewById(R.id.btnSketchEffect).setOnClickListener(this);
        findViewById(R.id.btnSempleImg).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        findViewById(R.id.imgLike).setOnClickListener(this);
        findViewById(R.id.imgRateUs).setOnClickListener(this);
        findViewById(R.id.imgPrivacy).setOnClickListener(this);
        findViewById(R.id.imgGetMoreApp).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_activity, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_more_app:
                openDeveloperPage();
                break;

            case R.id.action_privacy:
                openPrivacyPolicy();
                break;

            case R.id.action_rate:
                rateApp();
                break;
            case R.id.action_share_app:
                shareApp();
                break;

            default:
                break;
        }
        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSketchEffect:
                // The id is stored before show(), so onAdClosed can open the editor once the ad is
                // dismissed.
                pendingAction = R.id.btnSketchEffect;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openMainActivity();
                }

                break;
            case R.id.btnSempleImg:
                // The sample button records its id but opens SampleActivity directly, without
                // showing the interstitial.
                pendingAction = R.id.btnSempleImg;
                openSampleActivity();
                break;
            case R.id.imgShare:
                shareApp();
                break;
            // Like and Rate Us fall through to the same handler, and both open this app's store
            // listing.
            case R.id.imgLike:
            case R.id.imgRateUs:
                rateApp();
                break;
            case R.id.imgPrivacy:
                openPrivacyPolicy();
                break;
            // This icon opens the publisher search in the store, not GetMoreActivity, which only a
            // back press reaches.
            case R.id.imgGetMoreApp:
                openDeveloperPage();
                break;

        }
    }
}
