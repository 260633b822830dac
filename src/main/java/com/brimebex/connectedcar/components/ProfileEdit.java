/*
 * A labelled profile input row built on StyledInput: it reads four XML attributes, then sets up
 * the inflated text field, unit label and optional switch from them. setupAttributes fills the
 * disabled, editable, switch and unit fields that setupView later reads, so attribute parsing must
 * come first. After setup, the enable and disable methods recolour the container and switch both
 * the field and the toggle on or off. Touch interception keeps a non-editable row from handing
 * gestures to its input.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;

public class ProfileEdit extends StyledInput {

	EditText inputField;
    String unit ="";
	TextView unitLabel;
	private RelativeLayout container;
	private SwitchCompat toggle;
	private boolean disabled;
	private boolean switchVisible;
	private boolean editable;

	public ProfileEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View inflateView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.layout_profile_edit,this,true);
	}

	/**
	 * Call only after setupView has run, because container, inputField and toggle are assigned
	 * there and are null before.
	 */
	public void disableField(){
		container.setBackgroundColor(ContextCompat.getColor(getctx(), R.color.state_disabled));
		inputField.setEnabled(false);
		toggle.setEnabled(false);
	}
	public void enableField(){
		container.setBackgroundColor(ContextCompat.getColor(getctx(), android.R.color.white));
		inputField.setEnabled(true);
		toggle.setEnabled(true);
	}
	/**
	 * While the switch is shown, typing is locked, so the row's value is changed through the
	 * toggle only.
	 */
	public void showSwitch(){
		toggle.setVisibility(View.VISIBLE);
		inputField.setEnabled(false);
	}

	public RelativeLayout getContainer() {
		return container;
	}
	public View getSeparater(){
		return	getSeparator();
	}



	public SwitchCompat getSwitch() {
		return toggle;
	}
	public SwitchCompat getToggle() {
		return toggle;
	}

	/**
	 * When editable, returns false so touches reach the text field. Otherwise the row handles the
	 * event itself, and if its onTouchEvent returns true it takes the gesture away from the child
	 * views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b;
		if (editable){
			b = false;
		}else{
			b = onTouchEvent(ev);
		}

		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

	public void setContainer(RelativeLayout container) {
		this.container = container;
	}

	public void setContainerColorEnabled(boolean b){
		container.setBackgroundColor(b?
				ContextCompat.getColor(getctx(), android.R.color.white):
				ContextCompat.getColor(getctx(), R.color.state_disabled));
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setEditableField(boolean editable) {
		this.editable = editable;
	}

	public void setSwitch(boolean switchVisible) {
		this.switchVisible = switchVisible;
	}

	public void setToggle(SwitchCompat toggle) {
		this.toggle = toggle;
	}

	@Override
	protected void setupAttributes(AttributeSet attrs) {
		super.setupAttributes(attrs);
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProfileEdit, 0, 0);
		try {
			// Indices into the ProfileEdit styleable attribute array
			switchVisible = a.getBoolean(2, false);
			// Defaults when an attribute is unset are enabled, editable and switch hidden. The
			// unit becomes null if its attribute is absent.
			disabled = a.getBoolean(0, false);
			editable = a.getBoolean(1, true);
			unit = a.getString(3);
		} catch (Exception e) {
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void setupView(View rootView) {
		super.setupView(rootView);
		container = rootView.findViewById(R.id.container);
		toggle = rootView.findViewById(R.id.toggle);

		inputField = findViewById(R.id.txtInput);
		unitLabel = findViewById(R.id.txtKM);
		unitLabel.setText(unit);

		if (disabled)
			disableField();
		if(switchVisible)
			showSwitch();
		if (getDrawableMainIcon() == null) {
			getPrimaryIcon().setVisibility(View.GONE);
		}
		inputField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// The unit label is shown only while the field holds text. For example, typing "120"
			// shows it, and clearing back to zero characters hides it.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				unitLabel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		// A non-editable field stays focusable but is disabled and has no cursor, so it shows a
		// value without accepting typing.
		if (!editable) {
			inputField.setEnabled(false);
			inputField.setClickable(false);
			inputField.setFocusableInTouchMode(true);
			inputField.setFocusable(true);
			inputField.setCursorVisible(false);
		}
	}
}
