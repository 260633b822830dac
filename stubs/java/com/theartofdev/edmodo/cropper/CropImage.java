/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android-Image-Cropper), whose served
 * versions are built on the old com.android.support library. Written from the app's callers:
 * CropImage.activity(uri) ... start(activity), and getActivityResult(data).getUri() for request
 * code 203. The activity it opens, CropImageActivity, hands the picked image back unchanged as
 * the crop result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

    /** Request code of the crop activity; the app checks it literally as 203. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code the crop activity returns when it fails. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** Starts building the crop activity for the given image. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result the crop activity put into its result intent, or null. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private int initialRotation;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Rotation in degrees applied to the image when the crop screen opens. */
        public ActivityBuilder setInitialRotation(int initialRotation) {
            this.initialRotation = initialRotation;
            return this;
        }

        Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CropImageActivity.EXTRA_GUIDELINES, guidelines.name());
            intent.putExtra(CropImageActivity.EXTRA_ROTATION, initialRotation);
            return intent;
        }

        /** Opens the crop activity; the result comes back to activity with request code 203. */
        public void start(Activity activity) {
            // The library validates its crop options before starting and throws
            // IllegalArgumentException on bad ones; this stub starts with no checks.
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** What the crop activity hands back: the source and result image, or the error. */
    public static class ActivityResult implements Parcelable {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;
        private final int rotation;

        /**
         * The library's result also carries crop points, the crop and whole-image rectangles and a
         * sample size; this one keeps only the two uris, the error and the rotation.
         */
        public ActivityResult(Uri originalUri, Uri uri, Exception error, int rotation) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.rotation = rotation;
        }

        protected ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = (Exception) in.readSerializable();
            rotation = in.readInt();
        }

        /** The cropped image. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
            dest.writeInt(rotation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
    }
}
