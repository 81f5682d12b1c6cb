// Stand-in for the image cropper library, which is not part of this build: starts the small
// CropImageActivity in this folder and defines the result it returns.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

/**
 * Entry point for cropping an image. The result comes back to onActivityResult with request
 * code 203 and the extra "CROP_IMAGE_EXTRA_RESULT".
 */
public final class CropImage {

    /** Request code the crop screen is started for. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Intent extra that holds the {@link ActivityResult}. */
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** Starts building a crop request for the image at source. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /**
     * Builds and starts a crop request.
     */
    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** A settings step; there is nothing to set, so it returns this builder. */
        public ActivityBuilder a() {
            return this;
        }

        /** Starts the crop screen for request code 203, with the source Uri as intent data. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(source);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * The result handed back by the crop screen.
     */
    public static final class ActivityResult extends CropImageView.CropResult {

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };

        public ActivityResult(Uri uri) {
            super(uri);
        }

        private ActivityResult(Parcel in) {
            super(in);
        }
    }
}
