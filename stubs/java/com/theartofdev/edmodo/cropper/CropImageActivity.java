/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (Android-Image-Cropper), the
 * screen that CropImage.activity(uri).start(...) opens. It crops nothing: it hands the picked
 * image back as the crop result (RESULT_OK with a CropImage.ActivityResult whose uri is the
 * source uri), or the error result code 204 when no image was given.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_ROTATION = "CROP_IMAGE_EXTRA_ROTATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        Uri uri = source.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        int rotation = source.getIntExtra(EXTRA_ROTATION, 0);

        Intent result = new Intent();
        if (uri != null) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new CropImage.ActivityResult(uri, uri, null, rotation));
            result.setData(uri);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, null,
                    new IllegalArgumentException("no image to crop"), rotation));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
