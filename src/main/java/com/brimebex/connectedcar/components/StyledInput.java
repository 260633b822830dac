/*
 * Builds an input field whose layout a subclass can replace. The constructor runs three steps in a
 * fixed order: setupAttributes reads icon, text, hint and input type into fields, then inflateView
 * builds the content, then setupView finds or creates the field and icon, appends the separator
 * and copies the stored attributes in. Because the constructor calls inflateView and setupView, an
 * override runs before the subclass's own fields are initialised.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimebex.connectedcar.R;

/**
 * Labelled text field: an optional icon (android:src), the text field (android:hint,
 * android:text, android:inputType) and a separator line under it that turns red in the error
 * state. Subclasses may give their own layout in inflateView; setupView then takes the field with
 * id txtInput from it.
 */
public class StyledInput extends LinearLayout {

    private static final int SEPARATOR_COLOR = Color.parseColor("#D0D0D0");

    private Context ctx;
    private EditText editText;
    private ImageView primaryIcon;
    private View separator;
    private Drawable drawableMainIcon;
    private CharSequence hint;
    private CharSequence text;
    private int inputType = InputType.TYPE_NULL;

    public StyledInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        setOrientation(VERTICAL);
        setupAttributes(attrs);
        setupView(inflateView(context));
    }

    protected void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                new int[]{android.R.attr.src, android.R.attr.text, android.R.attr.hint, android.R.attr.inputType});
        try {
            drawableMainIcon = a.getDrawable(0);
            text = a.getText(1);
            hint = a.getText(2);
            // getInt falls back to TYPE_NULL when android:inputType is absent, and setupView
            // treats that as nothing to apply.
            inputType = a.getInt(3, InputType.TYPE_NULL);
        } finally {
            a.recycle();
        }
    }

    /**
     * Builds the default row: icon, then the field.
     */
    protected View inflateView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        primaryIcon = new ImageView(context);
        row.addView(primaryIcon, new LayoutParams(dp(24), dp(24)));
        editText = new EditText(context, null);
        editText.setId(R.id.txtInput);
        editText.setBackground(null);
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Returns this, since the row is already added. Because editText and primaryIcon are set
        // here, setupView skips its lookups for the default layout.
        return this;
    }

    protected void setupView(View rootView) {
        if (editText == null) {
            View field = rootView.findViewById(R.id.txtInput);
            // If the given layout has no txtInput view, or that view is not an EditText, a new
            // field is created but not added to any layout, so calls on it still work while it
            // stays invisible.
            editText = field instanceof EditText ? (EditText) field : new EditText(ctx, null);
        }
        if (primaryIcon == null) {
            // An override that builds no icon also gets a detached one, so getPrimaryIcon never
            // returns null after construction.
            primaryIcon = new ImageView(ctx);
        }
        primaryIcon.setImageDrawable(drawableMainIcon);
        primaryIcon.setVisibility(drawableMainIcon == null ? View.GONE : View.VISIBLE);
        if (separator == null) {
            separator = new View(ctx);
            // Added after whatever inflateView placed, so it always sits at the bottom; the max
            // keeps it at least 1 px tall.
            addView(separator, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
        }
        separator.setBackgroundColor(SEPARATOR_COLOR);
        // A null hint or text, and TYPE_NULL, leave the field's current values untouched rather
        // than clearing them.
        if (hint != null) {
            editText.setHint(hint);
        }
        if (text != null) {
            editText.setText(text);
        }
        if (inputType != InputType.TYPE_NULL) {
            editText.setInputType(inputType);
        }
    }

    public String getText() {
        // Guards against null text so callers always get a string, which is empty in that case.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setText(String value) {
        editText.setText(value);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The error state shows a red separator line.
     */
    public void setErrorState(boolean error) {
        separator.setBackgroundColor(error ? Color.RED : SEPARATOR_COLOR);
    }

    public void showError(boolean error) {
        setErrorState(error);
    }

    protected Context getctx() {
        return ctx;
    }

    protected View getSeparator() {
        return separator;
    }

    protected Drawable getDrawableMainIcon() {
        return drawableMainIcon;
    }

    protected ImageView getPrimaryIcon() {
        return primaryIcon;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
