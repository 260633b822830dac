/*
 * Listens for Firebase instance-ID token refreshes; on each refresh it fetches the current token
 * and only writes it to the debug log.
 */
package com.brimebex.connectedcar.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class PushTokenService extends FirebaseInstanceIdService
{
	private static final String TAG = "PushTokenService";

	@Override public void onTokenRefresh()
	{
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token: " + refreshedToken);
	}
}
