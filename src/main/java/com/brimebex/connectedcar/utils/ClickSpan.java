/*
 * Makes part of a Spannable clickable. The span's onClick forwards to the no-argument listener
 * given at construction.
 */
package com.brimebex.connectedcar.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable, underlined stretch of text that calls its listener.
 */
public class ClickSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick();
    }

    private final OnClickListener listener;

    public ClickSpan(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the click does nothing.
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // super applies the link colour and the underline, and the underline is then set again.
        super.updateDrawState(paint);
        paint.setUnderlineText(true);
    }
}
