/*
 * Builds SpannableStrings that cover the whole text with one span: either a CustomTypefaceSpan
 * loaded from a string-resource font path, or a ClickSpan attached to a TextView.
 */
package com.brimebex.connectedcar.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.List;

/**
 * Builds texts styled with the app's fonts, and clickable texts.
 */
public class SpannableStringUtils {

    /**
     * The whole text in the font whose asset path the string resource fontResId holds.
     */
    public static SpannableString getStringCustomFont(Context context, String text, int fontResId) {
        // Null text becomes an empty span, so the span covers from 0 to 0.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new CustomTypefaceSpan(context, context.getString(fontResId)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static CharSequence[] getStringsCustomFont(Context context, List<String> texts, int fontResId) {
        // A null list gives an empty array; each entry is built by getStringCustomFont.
        CharSequence[] result = new CharSequence[texts == null ? 0 : texts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getStringCustomFont(context, texts.get(i), fontResId);
        }
        return result;
    }

    /**
     * Shows text in the view, all of it clickable: a tap calls the listener.
     */
    public static void makeTextClickable(Context context, TextView view, String text, ClickSpan.OnClickListener listener) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ClickSpan(listener), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
