/*
 * Shows one image in a full-screen, untitled dialog with a transparent background, plus a close
 * control that dismisses it. newInstance stores the image source string and a placeholder drawable
 * id in the arguments bundle. onCreateView inflates the layout, and bindViews reads those
 * arguments back, so the fragment needs to be built through newInstance or given the same keys.
 * onCreateDialog removes the title before any content is set, and onStart then stretches the
 * window to fill its parent.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.android.components.TextView;

public class PreviewDialogFragment extends DialogFragment {

    ImageView previewImage;
    TextView closeButton;

    private void bindViews(View root) {
        previewImage = (ImageView) root.findViewById(R.id.preview_image);
        closeButton = (TextView) root.findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // getArguments() must be non-null here, which holds when the fragment was created through
        // newInstance.
        String value = getArguments().getString("extra");
        int placeholder = getArguments().getInt("placeholder");
        // Bundle.getInt returns 0 for a missing key, so an absent, zero or negative id falls back
        // to R.drawable.placehoder.
        if (placeholder < 1) {
            placeholder = R.drawable.placehoder;
        }

        // A null or empty source skips loading and shows the placeholder directly; otherwise
        // loadImage also receives the placeholder.
        if (TextUtils.isEmpty(value)) {
            previewImage.setImageResource(placeholder);
        } else {
            previewImage.loadImage(value, placeholder);
        }
    }

    public static PreviewDialogFragment newInstance(String value, int placeholer){
        PreviewDialogFragment fragment =  new PreviewDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra",value);
        bundle.putInt("placeholder",placeholer);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_dialog_preview, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so the window covers the screen; this is reapplied
        // each time the fragment starts.
        dialog.getWindow().setLayout(width, height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is added, so it belongs here
        // rather than after the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
