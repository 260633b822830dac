/*
 * TextView that applies an asset font from XML attributes, falling back to a default font string,
 * when not in the layout editor. It also adds an HTML text setter and a text appearance setter
 * that choose the platform call by API level.
 */
package com.brimebex.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

import app.resources.StringResources;
import app.resources.core.StyleableResources;
import d.f.a.utils.FontUtils;
import d.f.a.utils.StringUtils;

public class TextView extends android.widget.TextView {

	public TextView(Context context, AttributeSet attrs) {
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

		// A value below zero means no resource reference was given, so the attribute is read as an
		// inline string.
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

	public void setHtml(String value) {
		Spanned spanned = null;
		// From API 24 fromHtml needs a mode flag; legacy mode keeps the block spacing of the older
		// single-argument call used below.
		if (Build.VERSION.SDK_INT >= 24) {
			spanned = Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
		} else {
			spanned = Html.fromHtml(value);
		}
		setText(spanned);
	}

	@Override
	public void setTextAppearance(int resid) {
		// The single-argument setTextAppearance exists only from API 23; older levels need the
		// Context variant.
		if (Build.VERSION.SDK_INT >= 23) {
			super.setTextAppearance(resid);
		} else {
			super.setTextAppearance(getContext(), resid);
		}
	}
}
