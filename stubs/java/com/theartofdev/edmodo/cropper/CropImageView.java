/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper), whose served
 * versions are built on the old com.android.support library. The app only names its Guidelines
 * (CropImageView.Guidelines.ON passed to CropImage.ActivityBuilder.setGuidelines); as a view it is
 * a plain ImageView.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The library's CropImageView extends FrameLayout, not ImageView, and draws a crop overlay.
 */
public class CropImageView extends ImageView {

    /** When the crop window's guidelines show. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
