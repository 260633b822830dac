/*
 * Stand-in for com.google.maps.android.ui.IconGenerator (android-maps-utils, served only on top of
 * Google Play services maps). Draws the content view that a subclass sets, on the background it
 * sets, into a bitmap for a map marker.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class IconGenerator {

    private final FrameLayout container;

    public IconGenerator(Context context) {
        // This stub starts with no background and no content, while the real generator starts with
        // its bubble background and a text view.
        this.container = new FrameLayout(context);
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
    }

    /** The content at its own size (at least 1x1 pixel). */
    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
