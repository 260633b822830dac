/*
 * Robolectric tests for the custom TextView's font attribute. Each test builds the view from an
 * attribute set that holds only the font path. It then reads the family name from the shadow of
 * the typeface the view ended up with.
 */
package com.brimebex.android.components;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;

import com.brimebex.connectedcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.resources.StringResources;

@RunWith(RobolectricTestRunner.class)
public class TextViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String fontOf(String fontPathAttribute) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.font_path_from_assets, fontPathAttribute)
                .build();
        TextView view = new TextView(context, attrs);
        // Robolectric's shadow typeface records the asset path the font was created from as its
        // family name. That lets the test compare paths instead of rendered glyphs.
        return Shadows.shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void fontAttributeLoadsThatFontFromAssets() {
        assertEquals("fonts/Avenir-Light.ttf", fontOf("fonts/Avenir-Light.ttf"));
    }

    @Test
    public void emptyFontAttributeFallsBackToTheDefaultFont() {
        // The two assertions together pin the fallback: the default comes from a string resource,
        // and that resource must still name the regular font file.
        assertEquals(context.getString(StringResources.font_default), fontOf(""));
        assertEquals("fonts/Avenir-Regular.ttf", fontOf(""));
    }
}
