/*
 * Lets the user take a photo or choose one from the gallery, and stores it as a Base64 JPEG string
 * with a "jpg" extension. showPicker must run first: it stores the size limit, tells the callback
 * which picker is open and shows the options dialog. The dialog choice starts the camera (request
 * code 1022) or gallery (1023) activity on the host, or clears the image and calls onEmpty. The
 * host must pass the activity result to onActivityResult, which loads, compresses and encodes the
 * picture and hands the bitmap to the callback.
 */
package com.brimebex.connectedcar.config;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.ImageCallback;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.utils.StorageManager;

import d.f.a.utils.ImageUtils;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

public class ImagePicker {
    private int pickerId = 0;
    private d.f.a.contract.BaseView host;
    private Uri imageUri;
    /**
     * Holds the compressed bitmap from the last successful result; clearImage sets it back to
     * null.
     */
    private Bitmap bitmap;
    /**
     * imageName holds the Base64 text of the JPEG, not a file name; it starts as "" and becomes
     * null after clearing.
     */
    private String imageName, imageExtension;
    private boolean extendedPicker = false;
    /**
     * Only clearImage sets this, and nothing resets it, so after one clear an extended picker
     * keeps counting as answered in isImageRequired.
     */
    private boolean cancelled = false;
    private ImageCallback callback;
    /**
     * Megabytes, set by showPicker and turned into a byte limit in onActivityResult; it stays 0
     * until showPicker runs.
     */
    private long maxSizeMb;

    public ImagePicker(d.f.a.contract.BaseView context, ImageCallback callback, int id) {
        this.host = context;
        this.callback = callback;
        this.pickerId = id;
        this.imageName = "";
        this.imageExtension = "jpg";
    }

    private boolean hasCameraPermission() {
        return hasPermission(Manifest.permission.CAMERA);
    }

    private boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * With no host this returns false, so checkPermissions reports missing permissions without
     * requesting any.
     */
    private boolean hasPermission(String accessType) {
        if (host == null)
            return false;
        return (androidx.core.content.ContextCompat.checkSelfPermission(host.getBaseActivity(), accessType) == PackageManager.PERMISSION_GRANTED);
    }


    private void openCamera() {
        if (host == null) return;


        if (Build.VERSION.SDK_INT > 23) {
            imageUri = FileProvider.getUriForFile(host.getBaseActivity(), host.getBaseActivity().getApplicationContext().getPackageName() + ".provider",
                    StorageManager.getFileObject());
        } else {
            imageUri = Uri.fromFile(StorageManager.getFileObject());
        }
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full picture to imageUri instead of
        // returning only a thumbnail.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        host.getBaseActivity().startActivityForResult(intentCamera, 1022);
    }


    private void openGallery() {

        if (host == null)
            return;
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        host.getBaseActivity().startActivityForResult(Intent.createChooser(i, host.getBaseActivity().getString(R.string.Gen_Gen_lbl_select_image)),
                1023);

    }

    private void clearImage() {

        imageName = null;
        bitmap = null;
        imageExtension = null;
        cancelled = true;
        if (callback != null)
            callback.onEmpty();
    }

    private void requestCameraPermission() {

        PermissionUtils.checkAndRequestPermissionCamera(host);
    }

    private void showImageSizeError() {
        String sMessage = DatabaseTasks.getErrorMessage("VehicleProfileImageSizeGreater", UserSession.getInstance().getLanguage());
        // The message template's ~value~ placeholder is replaced with the configured maximum
        // document size text.
        sMessage = sMessage.replace("~value~", ConfigurationReader.getDocumentMaxSize(host.getBaseActivity()));

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getBaseActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(sMessage);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    public Uri getImageUri() {
        return this.imageUri;
    }

    public String getImageName() {
        return StringUtils.nullToEmpty(imageName);
    }

    public String getImageExtension() {
        return StringUtils.nullToEmpty(imageExtension);
    }


    public void onActivityResult(Intent data, int resultCode) {
        // Only result code 203 is handled; any other code returns and leaves the stored image
        // unchanged. A null data Intent makes data.getData() throw, which the Exception handler
        // catches.
        if (host == null || resultCode != 203) return;
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.host.getBaseActivity().getBaseContext().getContentResolver(), data.getData());
            bitmap = com.brimebex.connectedcar.utils.BitmapUtil.adjustBitmap(this.host.getBaseActivity(), bitmap, data.getData());
        } catch (Exception ex) {
            Logger.log(ImagePicker.class.getName(), String.valueOf(ex.getMessage()));
        } catch (OutOfMemoryError ex) {
            Logger.log(ImagePicker.class.getName(), String.valueOf(ex.getMessage()));
        }
        // Any load failure, including running out of memory, leaves bitmap null, so the call ends
        // with no callback and no dialog.
        if (bitmap == null) return;

        try {


            int quality = 60;
            this.bitmap = ImageUtils.compress(bitmap, quality);

            // The limit is in binary megabytes here: showPicker(4) gives 4 × 1024 × 1024 =
            // 4,194,304 bytes.
            long maxSize = this.maxSizeMb * (long) 1024 * 1024;

            // If compressing or encoding throws, the catch shows the size error dialog. imageName
            // and imageExtension then keep their earlier values, and the callback is not called.
            imageName = ImageUtils.encodeToBase64(this.bitmap, Bitmap.CompressFormat.JPEG, quality, maxSize);
            imageExtension = "jpg";

            if (callback != null) {
                callback.onBitmapLoaded(this.bitmap, resultCode);
            }
        } catch (Exception ex) {
            Logger.log(ImagePicker.class.getName(), String.valueOf(ex.getMessage()));
            showImageSizeError();
        } catch (OutOfMemoryError ex) {
            Logger.log(ImagePicker.class.getName(), String.valueOf(ex.getMessage()));
            showImageSizeError();
        }

    }

    /**
     * Both camera and storage write permission are needed. If either is missing, this requests
     * permission through PermissionUtils and returns false, so the caller can stop before opening
     * the picker.
     */
    public boolean checkPermissions() {

        if (!hasCameraPermission() || !hasStoragePermission()) {

            if (host != null) {
                requestCameraPermission();
            }
            return false;
        }
        return true;
    }

    /**
     * With the extended picker, a picker the user cleared returns true through the cancelled flag,
     * even though imageName is null.
     */
    public boolean isImageRequired() {
        if (this.extendedPicker) {
            return cancelled || !StringUtils.isEmpty(imageName);
        } else {
            return !StringUtils.isEmpty(imageName);
        }
    }

    public void setExtendedPicker(boolean extended) {
        this.extendedPicker = extended;
    }

    public void showPicker(int maxSizeMb) {

        if (host == null) return;
        // Stored before the dialog opens because onActivityResult later reads it to limit the
        // encoded size.
        this.maxSizeMb = maxSizeMb;

        if (callback != null)
            callback.onResultCode(pickerId);

        AlertDialog.Builder builder = new AlertDialog.Builder
                (host.getBaseActivity(), R.style.AppCompatAlertDialogStyle);

        // The chosen string array sets which options are listed; the listener maps index 0 to the
        // camera, 1 to the gallery and 2 to clearing.
        String[] options = host.getBaseActivity().getResources()
                .getStringArray(this.extendedPicker ? R.array.Gen_Gen_lbl_image_picker_extended : R.array.Gen_Gen_lbl_image_picker);

        builder.setItems(options,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openGallery();
                                break;
                            case 2:
                                clearImage();

                                break;
                        }
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

}
