/*
 * Makes RecyclerView smooth scrolls move at 50 milliseconds per inch of screen. It does this by
 * handing each scroll to a LinearSmoothScroller whose speed is overridden and whose direction
 * comes from this manager's own scroll vector.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {
    /**
     * Kept because LinearSmoothScroller needs a Context, and both constructors store it before any
     * scroll can start.
     */
    private Context context;

    public CustomLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public CustomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses LinearLayoutManager's vector, which points toward the target relative to
                // the first visible child, so the scroller knows which way to move.
                return CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            // Slower scrolling than the default speed
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is time per pixel, so 50 ms per inch in device pixels. For example, at 400
                // dpi the value is 0.125 ms per pixel, so 800 px takes about 100 ms.
                return 50.0f / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
