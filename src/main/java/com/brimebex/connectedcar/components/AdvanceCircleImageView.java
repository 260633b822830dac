/*
 * Extends the circular image view with a coloured ring, drawn as the view background and chosen
 * from StrokeColor. Every entry point (attributes at inflation, setSelected, a numeric or text
 * status, or an explicit colour) turns into a StrokeColor ordinal. setupStroke maps that ordinal
 * to a circle drawable and passes it to the private setStroke. That last step acts only when
 * strokeEnabled is set; Empty clears the background and dims the view to 60% alpha, while any
 * drawable restores full alpha.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.resources.core.StyleableResources;
import com.brimebex.connectedcar.R;

public class AdvanceCircleImageView extends CircleImageView {

    /**
     * Read once from the styled attributes; strokeIndex picks the initial ring by StrokeColor
     * ordinal.
     */
    private boolean strokeEnabled;
    private int strokeResId;
    private int strokeIndex;

    public AdvanceCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupAttributesImage(attrs);
    }

    /**
     * Applies a drawable id as the background, with 0 meaning no ring and a dimmed view; when
     * strokeEnabled is false neither background nor alpha changes.
     */
    private void setStroke(int idResource) {

        if (strokeEnabled) {

            if (idResource == 0) {
                setBackground(null);
                setAlpha(0.6f);
                return;
            }

            // API levels below 16 lack setBackground, so the older setBackgroundDrawable is used
            // there.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(ContextCompat.getDrawable(getContext(), idResource));
            } else {
                setBackground(ContextCompat.getDrawable(getContext(), idResource));
            }

            setAlpha(1.0f);
        }
    }

    private void setupAttributesImage(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableResources.AdvanceCircleImageView, 0, 0);

        try {
            // Defaults give the Blue ring (ordinal 0), no image resource and an enabled stroke.
            strokeIndex = a.getInt(2, 0);
            strokeResId = a.getResourceId(0, 0);
            strokeEnabled = a.getBoolean(1, true);
        } finally {
            a.recycle();
        }

        // The resource read at index 0 becomes the image itself; the ring is chosen separately
        // from strokeIndex below.
        if (strokeResId != 0) {
            setImageResource(strokeResId);
        }

        setupStroke(strokeIndex);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selected shows a Blue ring, deselected a Gray one.
        setStroke(selected ? StrokeColor.Blue : StrokeColor.Gray);
    }

    public void setStroke(StrokeColor strokeColor) {
        setupStroke(strokeColor.ordinal());
    }

    /**
     * Maps status codes 1 Yellow, 2 Gray, 3 Green, 4 Empty, 5 Black; any other code gives Blue.
     */
    public void setStrokeForStatus(int status) {

        StrokeColor stroke = StrokeColor.Blue;
        switch (status) {
            case 1:
                stroke = StrokeColor.Yellow;
                break;
            case 2:
                stroke = StrokeColor.Gray;
                break;
            case 3:
                stroke = StrokeColor.Green;
                break;
            case 4:
                stroke = StrokeColor.Empty;
                break;
            case 5:
                stroke = StrokeColor.Black;
                setStroke(stroke);
                break;
            default:
                stroke = StrokeColor.Blue;
                break;

        }
        setStroke(stroke);
    }

    /**
     * Matches exact, case-sensitive text: Moving Green, Stopped Red, Idle Yellow,
     * Devicenotresponding Empty, anything else Blue; a null status throws NullPointerException, as
     * any switch on a String does.
     */
    public void setStrokeForStatus(String status) {

        StrokeColor stroke = StrokeColor.Blue;
        switch (status) {
            case "Moving":
                stroke = StrokeColor.Green;
                break;
            case "Stopped":
                stroke = StrokeColor.Red;
                break;
            case "Devicenotresponding":
                stroke = StrokeColor.Empty;
                break;
            case "Idle":
                stroke = StrokeColor.Yellow;

                break;
            default:
                stroke = StrokeColor.Blue;
                break;

        }
        setStroke(stroke);
    }

    public void setupStroke(int stroke) {
        // -1 leaves the current ring untouched, and an ordinal outside the enum falls through to
        // blue; for example setStroke(Gray) passes 4 and selects shape_gray_circle.
        if (stroke == -1) return;

        int idResource = R.drawable.shape_blue_circle;

        if (stroke == StrokeColor.Green.ordinal()) {
            idResource = R.drawable.shape_green_circle;
        } else if (stroke == StrokeColor.Yellow.ordinal()) {
            idResource = R.drawable.shape_yellow_circle;
        } else if (stroke == StrokeColor.Red.ordinal()) {
            idResource = R.drawable.shape_red_circle;
        } else if (stroke == StrokeColor.Gray.ordinal()) {
            idResource = R.drawable.shape_gray_circle;
        } else if (stroke == StrokeColor.Empty.ordinal()) {
            // No stroke drawable: background is cleared
            idResource = 0;
        } else if (stroke == StrokeColor.Black.ordinal()) {
            idResource = R.drawable.shape_black_circle;
        }

        setStroke(idResource);
    }

    /**
     * Order matters: setupStroke and the strokeIndex attribute address colours by position, so
     * reordering changes which ring an index selects.
     */
    public enum StrokeColor {
        Blue,
        Green,
        Yellow,
        Red,
        Gray,
        Empty,
        Black
    }
}
