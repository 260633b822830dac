/*
 * Stand-in for at.grabner.circleprogress.CircleProgressView (Circle-Progress-View; the served
 * versions need the old com.android.support library). Written from the app's callers
 * (components.DiagnosticsItem, DriverBehaviourLayout): the value with its change listener, the
 * bar, rim, spin-bar and contour colours and sizes, block drawing, and stopSpinning. It draws the
 * rim and the bar arc for value out of 100, in blocks when a block count is set.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(float value);
    }

    private static final float MAX_VALUE = 100f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private OnProgressChangedListener listener;
    private float value;
    private int spinBarColor = 0xFF00AAFF;
    private boolean showTextWhileSpinning = true;
    private int blockCount = 1;
    private float blockScale = 0.9f;
    private float outerContourSize = 1f;
    private float barWidth;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 10f * context.getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(0xFF00AAFF);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(0xFFDDDDDD);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(outerContourSize);
        contourPaint.setColor(0xFFAAAAAA);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the value (0 to 100, clamped) and tells the listener. */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        if (listener != null) {
            listener.onProgressChanged(this.value);
        }
        invalidate();
    }

    /** Nothing spins here; the bar shows the value. */
    public void stopSpinning() {
        // Only redraws because this stub never spins; the library's view ends its spin animation
        // here and shows the value.
        invalidate();
    }

    /** The bar colour; with several colours the first is used. */
    public void setBarColor(int... colors) {
        // The library's view sweeps a gradient through all the given colours; this stub draws one
        // colour only.
        if (colors != null && colors.length > 0) {
            barPaint.setColor(colors[0]);
            invalidate();
        }
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    public void setSpinBarColor(int color) {
        spinBarColor = color;
        invalidate();
    }

    public void setOuterContourColor(int color) {
        contourPaint.setColor(color);
        invalidate();
    }

    public void setOuterContourSize(float size) {
        outerContourSize = size;
        contourPaint.setStrokeWidth(size);
        invalidate();
    }

    public void setBarStrokeCap(Paint.Cap cap) {
        barPaint.setStrokeCap(cap);
        invalidate();
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
    }

    /** Draws rim and bar as this many segments. */
    public void setBlockCount(int blockCount) {
        this.blockCount = Math.max(1, blockCount);
        invalidate();
    }

    /** Share of each segment's slot that is drawn. */
    public void setBlockScale(float blockScale) {
        this.blockScale = Math.max(0f, Math.min(1f, blockScale));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws no value text and never uses the spin-bar colour or showTextWhileSpinning, whereas
        // the library's view by default writes the value in its centre.
        super.onDraw(canvas);
        float inset = barWidth / 2f + outerContourSize;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        if (outerContourSize > 0) {
            canvas.drawOval(bounds, contourPaint);
        }
        float sweep = 360f * value / MAX_VALUE;
        if (blockCount <= 1) {
            canvas.drawArc(bounds, 0f, 360f, false, rimPaint);
            canvas.drawArc(bounds, -90f, sweep, false, barPaint);
            return;
        }
        float slot = 360f / blockCount;
        for (int i = 0; i < blockCount; i++) {
            float start = -90f + i * slot;
            Paint paint = i * slot < sweep ? barPaint : rimPaint;
            canvas.drawArc(bounds, start, slot * blockScale, false, paint);
        }
    }
}
