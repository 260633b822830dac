/*
 * Stand-in for com.google.maps.android.ui.IconGenerator (android-maps-utils, served only on top of
 * Google Play services maps). Keeps the content view and background that a subclass sets to draw a
 * marker label.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IconGenerator {

    private final Context context;
    private Drawable background;
    private View contentView;

    public IconGenerator(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }
}
