// Stand-in for the Google Mobile Ads AdListener: the ad service is not part of this build, so
// only the callbacks the screens override are kept.
package com.google.android.gms.ads;

/**
 * Receives ad events. Both callbacks do nothing here; screens override the ones they need.
 */
public class AdListener {

    /** Called when an ad request ends without an ad; errorCode 3 means no fill. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called once a shown interstitial has closed. */
    public void onAdClosed() {
    }
}
