/*
 * Loads the font once, when the span is built. It applies the font to the paint both when the text
 * is measured and when it is drawn.
 */
package com.brimebex.connectedcar.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import d.f.a.utils.FontUtils;

/**
 * Draws its text in a font from the app's assets, given by its path (the font_* strings). A font
 * that can't be loaded leaves the text as it is.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Context context, String fontPath) {
        // A null context or path skips loading; the typeface stays null and apply changes nothing.
        this.typeface = context == null || fontPath == null ? null : FontUtils.getTypeface(fontPath, context);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Applying the font while measuring as well keeps the measured widths in line with the glyphs
     * that are drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
