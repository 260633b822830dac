/*
 * EditText that gets the same asset-font handling as the other custom widgets. The constructor
 * reads the font path once, from an attribute reference or an inline string, with a default string
 * resource as fallback. It loads the typeface through FontUtils and applies it only when a path
 * resolves and a typeface comes back.
 */
package com.brimebex.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import app.resources.StringResources;
import app.resources.core.StyleableResources;
import d.f.a.utils.FontUtils;
import d.f.a.utils.StringUtils;

public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomAttributes(attrs, 0);
	}

	@SuppressWarnings("unused")
	private void applyCustomAttributes(AttributeSet attrs, int defStyle) {

		if (isInEditMode()) {
			return;
		}

		if (attrs == null) {
			return;
		}

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableResources.Generic, defStyle, 0);

		setCustomTypeface(a);

		// Recycling after setCustomTypeface returns the array to the pool, so the array must not
		// be read after this line.
		a.recycle();
	}

	private void setCustomTypeface(TypedArray attributes) {
		int fontPathResId = attributes.getResourceId(
				StyleableResources.Generic_font_path_from_assets, -1);
		String fontPath = null;

		if (fontPathResId < 0) {
			fontPath = attributes.getString(StyleableResources.Generic_font_path_from_assets);
		} else {
			fontPath = getContext().getString(fontPathResId);
		}

		if (StringUtils.isEmpty(fontPath)) {
			fontPath = getContext().getString(StringResources.font_default);
		}

		if (StringUtils.isEmpty(fontPath)) {
			return;
		}

		Typeface tf = FontUtils.getTypeface(fontPath, getContext());

		if (tf == null) {
			return;
		}

		setTypeface(tf, Typeface.NORMAL);
	}
}
