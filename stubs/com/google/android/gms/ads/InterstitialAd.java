// Stand-in for the Google Mobile Ads interstitial: the ad service is not part of this build, so
// no interstitial ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never becomes ready. Screens check {@link #isLoaded()} before
 * {@link #show()}.
 */
public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Nothing is fetched; the ad stays not ready. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is ready to show; always false, since none loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad; with nothing to show, it reports the ad as closed right away. */
    public void show() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
