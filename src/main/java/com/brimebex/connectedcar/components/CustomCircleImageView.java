/*
 * Draws a round picture and, after the parent has drawn, strokes a ring over its edge when the
 * border has a visible colour and a positive width. The border starts 2 dp wide and fully
 * transparent, so no ring appears until setBorderColor gives it a colour with some alpha. Both
 * setters invalidate the view, so the next draw uses the new values.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round image (a CircleImageView) with a border ring of settable colour and width, drawn over the
 * picture's edge.
 */
public class CustomCircleImageView extends CircleImageView {

    /**
     * The stroke paint is read again on every draw, so the setters only need to change this
     * object.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CustomCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
        // Two dp rounded to whole pixels: at density 3.0 this gives 6 px.
        borderWidth = Math.round(2 * getResources().getDisplayMetrics().density);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Loads the picture at url, showing the placeholder meanwhile, or only the placeholder when
     * url is empty.
     */
    public void loadImage(String url, int placeholder) {
        setImageUrl(url, placeholder);
    }

    public void loadImageUrl(String url, int placeholder) {
        loadImage(url, placeholder);
    }

    /**
     * A colour value (not a resource id).
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Width in pixels; 0 hides the border.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No ring is drawn when the width is zero or negative or the colour's alpha is 0. That is
        // the state right after construction.
        if (borderWidth <= 0 || Color.alpha(borderPaint.getColor()) == 0) {
            return;
        }
        // A stroke is centred on its path, so half the width comes off the radius. A 100 × 80 px
        // view with a 4 px border gives (80 − 4) / 2 = 38, and the ring spans 36 to 40 px from the
        // centre, inside the view.
        float radius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
    }
}
