/*
 * Shows one intro slide image, chosen by a resource id passed in the arguments under "resID". A
 * GIF resource plays in the GifImageView. Any other drawable goes to the plain ImageView, and the
 * GIF view is hidden. Load errors are logged and leave the slide blank.
 */
package com.brimebex.connectedcar.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brimebex.connectedcar.R;

import d.g.a.Logger;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class IntroFragment extends Fragment {
    private int imageResId;

    public IntroFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation. A missing "resID" reads as 0, and the slide then
        // stays empty.
        imageResId = getArguments().getInt("resID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_intro_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GifImageView gifImageView = view.findViewById(R.id.ivSlideBg);
        ImageView imageView = view.findViewById(R.id.ivSlideBg2);

        if(imageResId == 0)
            return;

        // GIF resources are animated slides, the rest are static drawables
        if (isGifResource(imageResId)) {
            try {
                GifDrawable drawable = new GifDrawable(getResources(), imageResId);
                // A loop count of 0 makes the GIF repeat without end.
                drawable.setLoopCount(0);
                gifImageView.setBackground(drawable);
            } catch (Exception ex) {
                Logger.logWithTag(IntroFragment.class.getName(), ex.getMessage().toString());
            }
        } else {
            try {
                // The GIF view is hidden first, so it stays hidden even if the drawable lookup
                // below throws.
                gifImageView.setVisibility(View.GONE);
                imageView.setBackground(ContextCompat.getDrawable(getContext(), imageResId));
            } catch (Exception ex) {
                Logger.logWithTag(IntroFragment.class.getName(), ex.getMessage().toString());
            }

        }
    }

    /**
     * Resolves the resource to its file path, for example res/drawable/a.gif, and checks for the
     * .gif ending. An unknown id, or a value without a path, counts as not a GIF and takes the
     * static path.
     */
    private boolean isGifResource(int resId) {
        try {
            TypedValue value = new TypedValue();
            getResources().getValue(resId, value, true);
            return value.string != null && value.string.toString().endsWith(".gif");
        } catch (Resources.NotFoundException ex) {
            return false;
        }
    }
}
