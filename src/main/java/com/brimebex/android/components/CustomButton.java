/*
 * Button that, outside the layout editor, takes a font path from its XML attributes and applies
 * the matching typeface in normal style. The path is read either as a string resource reference or
 * as an inline string, and then falls back to a default font string resource. An empty path or a
 * null typeface from FontUtils leaves the platform font unchanged.
 */
package com.brimebex.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import app.resources.StringResources;
import app.resources.core.StyleableResources;
import d.f.a.utils.FontUtils;
import d.f.a.utils.StringUtils;

public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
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

		a.recycle();
	}

	private void setCustomTypeface(TypedArray a) {
		// -1 means the attribute is absent or is not a resource reference, so an inline literal
		// path is tried through getString instead.
		int fontPathResId = a.getResourceId(
				StyleableResources.Generic_font_path_from_assets, -1);
		String fontPath = null;

		if (fontPathResId < 0) {
			fontPath = a.getString(StyleableResources.Generic_font_path_from_assets);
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
