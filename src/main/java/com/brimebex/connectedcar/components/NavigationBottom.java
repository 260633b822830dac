/*
 * Builds a bottom-bar button in code: a 40×32 dp frame holding a centred 28 dp icon and a red
 * badge pinned to its top-end corner, with a label underneath. The constructor creates all child
 * views before reading android:src and android:text into them. After that, callers change only the
 * badge count and the selected look.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of a bottom navigation bar: icon (android:src), label (android:text) and a count
 * badge over the icon that shows while the count is above 0.
 */
public class NavigationBottom extends LinearLayout {

    private final ImageView imageView;
    private final TextView labelView;
    private final TextView badgeView;

    public NavigationBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        FrameLayout iconFrame = new FrameLayout(context);
        imageView = new ImageView(context);
        iconFrame.addView(imageView, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        // A minimum width equal to the 16 dp height, with an 8 dp corner radius, makes a one-digit
        // badge a circle, while wider text such as "99+" stretches it into a pill.
        badgeView.setMinWidth(dp(16));
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(Color.RED);
        badgeBackground.setCornerRadius(dp(8));
        badgeView.setBackground(badgeBackground);
        badgeView.setVisibility(View.GONE);
        iconFrame.addView(badgeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                dp(16), Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(dp(40), dp(32)));

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        try {
            imageView.setImageDrawable(a.getDrawable(0));
            labelView.setText(a.getText(1));
            // Without android:text the label is GONE, so an icon-only button keeps its icon
            // centred instead of reserving a text line.
            labelView.setVisibility(a.getText(1) == null ? View.GONE : View.VISIBLE);
        } finally {
            a.recycle();
        }
    }

    public void setImageView(int drawableResId) {
        imageView.setImageResource(drawableResId);
    }

    /**
     * 0 or less hides the badge; above 99 shows "99+".
     */
    public void setNotificationCount(int count) {
        // The text is written even for a count that hides the badge; for example, -3 leaves "-3"
        // in the hidden view, which the next positive count overwrites.
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Unselected buttons draw icon and label at 60% opacity, while the badge keeps full
        // opacity either way.
        imageView.setAlpha(selected ? 1f : 0.6f);
        labelView.setAlpha(selected ? 1f : 0.6f);
    }

    private int dp(int value) {
        // Converts dp to whole pixels; for example, 28 dp at density 2.625 is 73.5, rounded to 74
        // px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
