/*
 * Callback taking a request code plus permissions and grantResults arrays, matching Android's
 * permission-result signature.
 */
package com.brimebex.connectedcar.callbacks;

public interface PermissionResultListener {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
