// Stand-in for the image cropper library, which is not part of this build: only the crop result
// type the screens read is kept here.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holder of the crop result type.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /**
     * The outcome of a crop: the Uri of the cropped image file.
     */
    public static class CropResult implements Parcelable {

        public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
            @Override
            public CropResult createFromParcel(Parcel in) {
                return new CropResult(in);
            }

            @Override
            public CropResult[] newArray(int size) {
                return new CropResult[size];
            }
        };

        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        protected CropResult(Parcel in) {
            uri = Uri.CREATOR.createFromParcel(in);
        }

        /** The Uri of the cropped image file. */
        public Uri getUri() {
            return uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Uri.writeToParcel(dest, uri);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
