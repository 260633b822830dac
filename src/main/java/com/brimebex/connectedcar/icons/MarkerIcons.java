/*
 * Maps a speed status code to a map marker drawable. 1 gives orange, 2 red, 3 green and 4
 * disabled. Any other value falls back to green.
 */
package com.brimebex.connectedcar.icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;

/**
 * Declared abstract with only a static method, so it is never instantiated.
 */
public abstract class MarkerIcons {


    public static Drawable getMarkerDrawable(Context ctx, int speedStatus) {
        Drawable drawable;
        switch (speedStatus) {
            case 1:
                drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_marker_orange);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_marker_red_updated);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_marker_green);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_marker_disabled);
                break;
            // The default reuses the green marker of case 3. For example, status 0 or 5 looks like
            // status 3.
            default:
                drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_marker_green);
                break;
        }
        return drawable;
    }

}
