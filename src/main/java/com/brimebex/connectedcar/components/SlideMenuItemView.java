/*
 * Builds a side-drawer row in code: a 24 dp icon, a title that takes all remaining width, and a 20
 * dp status icon at the end that stays GONE until a caller shows it through its getter. The
 * constructor fills icon and title from the layout attributes and installs its own click listener.
 * That listener marks the row selected and then reports the title through the OnSwitchListener.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the side drawer: icon, title and a status icon at the end (hidden until shown). A
 * tap selects the row and tells the listener its title. The title is android:text, the icon
 * android:src.
 */
public class SlideMenuItemView extends LinearLayout {

    public interface OnSwitchListener {
        /**
         * The row itself only ever passes true here, since a tap never deselects it.
         */
        void onMenuItemSwitched(String mSelectedValue, boolean isSelected);
    }

    private final ImageView iconView;
    private final TextView titleView;
    /**
     * Starts as the platform error icon, hidden; this class never shows it itself.
     */
    private final ImageView mIconDeviceStatusMenuImageView;
    private OnSwitchListener listener;

    public SlideMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(dp(24), dp(24)));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the title fill the space between the two icons, which pushes
        // the status icon to the end of the row.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.setMarginStart(dp(16));
        addView(titleView, titleParams);

        mIconDeviceStatusMenuImageView = new ImageView(context);
        mIconDeviceStatusMenuImageView.setImageResource(android.R.drawable.stat_notify_error);
        mIconDeviceStatusMenuImageView.setVisibility(View.GONE);
        addView(mIconDeviceStatusMenuImageView, new LayoutParams(dp(20), dp(20)));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        try {
            iconView.setImageDrawable(a.getDrawable(0));
            titleView.setText(a.getText(1));
        } finally {
            a.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is applied before the listener runs, so the listener already sees this
                // row bold and selected; the row clears no other row's selection.
                setItemSelected(true);
                if (listener != null) {
                    listener.onMenuItemSwitched(getTitle(), true);
                }
            }
        });
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * A selected row shows its title in bold.
     */
    public void setItemSelected(boolean selected) {
        setSelected(selected);
        // A null typeface with a style picks the default family in that style.
        titleView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public ImageView getmIconDeviceStatusMenuImageView() {
        return mIconDeviceStatusMenuImageView;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
