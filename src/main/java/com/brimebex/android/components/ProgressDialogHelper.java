/*
 * Shows one non-cancelable progress dialog at a time with a custom layout and a transparent
 * window. A static reference lets any caller dismiss it later.
 */
package com.brimebex.android.components;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import app.resources.core.LayoutResources;
import d.f.a.utils.StringUtils;

public final class ProgressDialogHelper {

	/**
	 * Null until the first show, and it keeps the last dialog even after that dialog is dismissed.
	 */
	private static ProgressDialog progressDialog;

	public static void dismissProgressDialog() {
		// The catch also absorbs the NullPointerException from dismissing before any dialog has
		// been shown.
		try {

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		} catch (Exception e) { }
	}

	public static void showProgressDialog(Activity activity, CharSequence message, String title) {

		View contentView = LayoutInflater.from(activity).inflate(LayoutResources.view_progress_dialog, null);

		// Only the latest dialog is tracked. A second show dismisses the earlier dialog before
		// replacing the reference.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);

		if (!StringUtils.isEmpty(title)) {
			progressDialog.setTitle(title);
		}

		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.show();
		// The custom layout replaces the dialog's default content after show, so the message and
		// title set above are not drawn by it.
		progressDialog.setContentView(contentView);
	}
}
