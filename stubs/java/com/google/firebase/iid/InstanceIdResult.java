/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase instance id, not served). What
 * FirebaseInstanceId.getInstanceId() finishes with: the app's registration token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
