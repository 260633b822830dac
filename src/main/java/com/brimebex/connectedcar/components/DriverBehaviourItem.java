/*
 * Shows one driving-behaviour figure as a title, a value and a unit inside a left- or
 * right-aligned content block. The attributes are read before inflateContent, because the content
 * layout, the background, the icon side and the texts all come from them. The value starts at "0"
 * until setValue replaces it.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brimebex.connectedcar.R;
import app.resources.core.StyleableResources;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

public class DriverBehaviourItem extends LinearLayout {

    com.brimebex.android.components.TextView valueText;
    com.brimebex.android.components.TextView unitText;
    com.brimebex.android.components.TextView titleText;
    private Drawable icon;
    private String titleString;
    private String unitString;
    ViewGroup container;
    LayoutInflater inflater;
    private boolean rightAligned;


    public DriverBehaviourItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.item_driver_behavior, this);

        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        titleText = (com.brimebex.android.components.TextView) findViewById(R.id.txtTitle);
        valueText = (com.brimebex.android.components.TextView) findViewById(R.id.txtValue);
        unitText = (com.brimebex.android.components.TextView) findViewById(R.id.txtUnit);

        container = (ViewGroup) findViewById(R.id.llBehaviorContainer);

        setupAttributes(attrs);
        inflateContent();
    }

    private void inflateContent() {


        int backgroundResId = 0;
        inflater = LayoutInflater.from(getContext());

        LinearLayout childContent = null;
        if (rightAligned) {
            backgroundResId = R.drawable.dashboard_item_right;

            // Inflating with no parent drops the root's XML layout params, so explicit
            // WRAP_CONTENT params are given when adding the view.
            childContent = (LinearLayout) inflater.inflate(R.layout.content_item_driver_behavior_right, null);

            container.addView(childContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            childContent = (LinearLayout) inflater.inflate(R.layout.content_item_driver_behavior_left, null);

            container.addView(childContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            backgroundResId = R.drawable.dashboard_item_left;

        }

        childContent.setBackgroundResource(backgroundResId);
        // The lookups are repeated after the content block is attached, so these ids resolve
        // against the tree that now includes it.
        titleText = (com.brimebex.android.components.TextView) findViewById(R.id.txtTitle);
        valueText = (com.brimebex.android.components.TextView) findViewById(R.id.txtValue);
        unitText = (com.brimebex.android.components.TextView) findViewById(R.id.txtUnit);

        // The icon goes on the start side of the value when right-aligned and on the end side when
        // left-aligned, at its intrinsic size.
        if (null != icon) {

            if (rightAligned) {
                valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            } else
                valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);

        }

        valueText.setText("0");
        // getSafeString wraps these because TypedArray.getString returns null for attributes not
        // set in XML.
        unitText.setText(StringUtils.getSafeString(unitString));
        titleText.setText(StringUtils.getSafeString(titleString));
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, StyleableResources.DriverBehaviourItem, 0, 0);
        // If reading fails, the error is logged and the fields keep their defaults; rightAligned
        // then stays false, which selects the left layout.
        try {

            icon = a.getDrawable(0);
            titleString = a.getString(1);
            unitString = a.getString(2);
            // Attribute order follows StyleableResources.DriverBehaviourItem. Right alignment is the
            // default when unset.
            rightAligned = a.getBoolean(3, true);

        } catch (Exception e) {
            Logger.log(DriverBehaviourItem.class.getName(), e.getMessage().toString());
        }
    }


    /**
     * Zero or negative shows "0", so -1 shows "0" and 42 shows "42".
     */
    public void setValue(int value) {

        valueText.setText(value <= 0 ? "0" : String.valueOf(value));
    }
}
