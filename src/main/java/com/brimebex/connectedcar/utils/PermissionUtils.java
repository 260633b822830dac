/*
 * Checks runtime permissions for location and camera against the host's activity and requests any
 * that are missing.
 */
package com.brimebex.connectedcar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import d.f.a.contract.BaseView;

/**
 * Runtime permissions. Each check asks for what is missing; the answer reaches the activity's
 * onRequestPermissionsResult (BaseActivity hands it to the listener set with
 * setPermissionListener).
 */
public class PermissionUtils {

    /**
     * These codes tell the two kinds of answer apart in onRequestPermissionsResult.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 101;
    public static final int CAMERA_PERMISSION_REQUEST = 102;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * True when location may be read; otherwise asks for fine and coarse location and returns
     * false.
     */
    public static boolean checkAndRequestPermissionLocation(BaseView host) {
        return checkAndRequest(host, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
    }

    /**
     * Same check as checkAndRequestPermissionLocation; the callers wait for the answer to the
     * request it makes when location may not be read.
     */
    public static boolean isLocationPermissionAvailable(BaseView host) {
        return checkAndRequest(host, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
    }

    public static boolean checkAndRequestPermissionCamera(BaseView host) {
        return checkAndRequest(host, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
    }

    /**
     * Returns true only when every permission in the list is granted. Otherwise it requests the
     * whole list, including permissions already granted, and returns false. A null host or
     * activity returns false and requests nothing.
     */
    private static boolean checkAndRequest(BaseView host, String[] permissions, int requestCode) {
        Activity activity = host == null ? null : host.getBaseActivity();
        if (activity == null) {
            return false;
        }
        boolean granted = true;
        for (String permission : permissions) {
            // &= evaluates every permission, and a single denial makes the result false.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return granted;
    }
}
