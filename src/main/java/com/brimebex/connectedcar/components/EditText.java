/*
 * Edit text whose font comes from XML: the constructor reads attribute 0 of
 * StyleableResources.Generic and applies the resolved typeface. getTypeface reports the font_light
 * typeface whatever typeface was set.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.brimebex.android.components.CustomEditText;
import com.brimebex.connectedcar.R;
import app.resources.core.StyleableResources;
import d.f.a.utils.FontUtils;
import d.f.a.utils.StringUtils;

/**
 * Edit text that applies the font named by attribute 0 of StyleableResources.Generic, falling back to
 * font_light.
 */
public class EditText extends CustomEditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // In layout preview, or when no attributes are given, nothing is loaded and the inherited
        // typeface stays.
        if (isInEditMode()) {
            return;
        }

        if (attrs == null) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableResources.Generic, defStyle, 0);

        setCustomTypefaceEditText(a);

        // The TypedArray is recycled only after setCustomTypefaceEditText has finished reading it.
        a.recycle();
    }

    @Override
    public Typeface getTypeface() {
        return FontUtils.getTypeface(getContext().getString(R.string.font_light), getContext());
    }

    public void setCustomTypefaceEditText(TypedArray a) {
        String fontName = null;
        // The attribute may be a string resource reference or a literal: a valid resource id is
        // resolved with getString, otherwise the raw string is used.
        int id = a.getResourceId(0, -1);
        if (id < 0) {
            fontName = a.getString(0) ;
        } else {
            fontName = getContext().getString(id);
        }

        if (StringUtils.isEmpty(fontName)) {
            fontName = getContext().getString(R.string.font_light);
        }

        if (StringUtils.isEmpty(fontName)) {
            return;
        }

        Typeface typeface = FontUtils.getTypeface(fontName, getContext());
        // A font that FontUtils cannot load leaves the current typeface in place.
        if (typeface == null) {
            return;
        }

        setTypeface(typeface, Typeface.NORMAL);
    }

    public void setTypefaceForArabic(Typeface typeface){
        setTypeface(typeface, Typeface.NORMAL);
    }
}
