// Stand-in for the Google Mobile Ads interstitial: the ad service is not part of this build, so
// no interstitial ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never becomes ready. Screens check {@code a.a()} before {@code a.c()}.
 */
public class InterstitialAd {

    /** Readiness check and show call, as the screens reach them. */
    public final Ad a = new Ad();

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

    /**
     * The ad's state: never ready.
     */
    public final class Ad {

        /** Whether an ad is ready to show; always false, since none loads. */
        public boolean a() {
            return false;
        }

        /** Shows the ad; with nothing to show, it reports the ad as closed right away. */
        public void c() {
            if (listener != null) {
                listener.c();
            }
        }
    }
}
