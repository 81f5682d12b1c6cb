// Stand-in for the Google Mobile Ads AdRequest: the ad service is not part of this build, so a
// request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, built through {@link Builder}.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds requests; test devices are accepted and ignored, since no ad is ever fetched.
     */
    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
