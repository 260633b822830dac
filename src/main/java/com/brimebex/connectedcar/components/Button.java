package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.brimebex.android.components.CustomButton;
import com.brimebex.connectedcar.R;
import app.resources.core.StyleableResources;
import d.f.a.utils.StringUtils;
import d.f.a.utils.FontUtils;

/**
 * Button that applies a custom typeface from the generic attribute at index 0, defaulting to the
 * light font.
 */
public class Button extends CustomButton {
	
	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(attrs, 0);
	}
	
	private void applyTypeface(AttributeSet attrs, int defStyle) {
		// Layout previews skip font loading.
		if (isInEditMode()) {
			return;
		}
		
		// Without attributes no typeface is applied and the default font stays.
		if (attrs == null) {
			return;
		}
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableResources.Generic, defStyle, 0);
        setCustomTypefaceButton(a);
        a.recycle();
	}
	
	private void setCustomTypefaceButton(TypedArray a) {
		// -1 means index 0 is absent or holds a literal string rather than a string resource.
		int typefaceResId = a.getResourceId(0, -1);
		String typefaceName = null;
		
		// The user is not using a font name from the strings.xml file, so go
		// with the name given.
        if (typefaceResId < 0) {
            typefaceName = a.getString(0);
        } else {
            // If the user is using the font name from strings.xml, let them pass it
        	// through as the official string.
            typefaceName = getContext().getString(typefaceResId);
        }
        
        // Fall back to the default light font.
        if (StringUtils.isEmpty(typefaceName)) {
        	typefaceName = getContext().getString(R.string.font_light);
        }
        
        // additional safety check to ensure our typeface retrieval cannot
        // blow up if no font name is available.
        if (StringUtils.isEmpty(typefaceName)) {
        	return;
        }
        
        Typeface typeface = FontUtils.getTypeface(typefaceName, getContext());
        // A failed lookup keeps the button's current font.
        if (typeface == null) {
            return;
        }
        
        setTypeface(typeface, Typeface.NORMAL);
	}
}
