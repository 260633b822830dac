/*
 * Drives a login screen with three panels shown one at a time: a phone-number sign-in panel, a
 * six-box one-time PIN panel and an add-device panel for a serial number and activation code.
 * onViewReady binds the widgets, and setListeners wires the buttons and text watchers. The sign-in
 * button and the resend link both run submitPhoneNumber, which validates the number and hands it
 * to the hosting LoginActivity; showOtpScreen then records the number that verifyOtp will send.
 * The six PIN boxes move focus forward as digits arrive and back on delete, and text entering the
 * sixth box triggers verifyOtp. The add-device button collects device data plus values read from
 * LoginActivity and starts AddNewVehicleActivity after a short progress display.
 */
package com.brimebex.connectedcar.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.hbb20.CountryCodePicker;
import com.brimebex.android.components.CustomButton;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AddNewVehicleActivity;
import com.brimebex.connectedcar.activities.LoginActivity;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.ClickSpan;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;
import d.f.a.utils.PhoneValidator;
import d.f.a.utils.PreferenceHelper;
import d.g.a.Logger;

/**
 * Inherits findView, getBaseActivity and the view field from BasePresenter, and overrides its
 * getLayoutId, onViewReady and setListeners hooks.
 */
public class LoginView extends BasePresenter {
    //region Data Members
    private LinearLayout userNameContainer;
    private CustomButton loginButton;
    private EditText usernameEdit;
    private AppCompatImageView backButton;
    private View progressView;
    private LinearLayout addDeviceContainer, signInContainer, sendPinContainer;
    private CustomButton addDeviceButton;
    private TextView dontHaveDeviceText, findDeviceText;
    private EditText serialNumberEdit, activationCodeEdit;
    /**
     * Filled only in navigateToAddVehicle, from the two edit texts, just before they are put into
     * the launch intent.
     */
    private String serialNumber, activationCode;
    private CustomButton sendOtpButton;
    private TextView resendPinText;
    private CountryCodePicker countryCodePicker;
    private EditText otpCodeOne, otpCodeTwo, otpCodeThree, otpCodeFour, otpCodeFive, otpCodeSix,verifyPinEdit;
    /**
     * Starts empty and is set only by showOtpScreen, so verifyOtp sends "" as the number if it
     * runs before that screen has been shown.
     */
    private String phoneNumber="";

    //endregion

    //region Constructor
    public LoginView(BaseView view) {
        super(view);
    }
    //endregion

    //region Private Methods
    private String getUsername() {
        // On any exception, such as the field not being bound yet, the error is logged and "0" is
        // returned instead of throwing.
        try {
            return usernameEdit.getText().toString();
        } catch (Exception e) {
            Logger.error(LoginView.class.getName(), e.getMessage().toString());
            return "0";
        }
    }

    /**
     * Static so any activity can use it; when nothing has focus a fresh View is created so the
     * call still has a view to read a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }

        // getSystemService may return null, in which case the keyboard is left as it is.
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * setListeners and every public show or focus method dereference the fields assigned here, so
     * they depend on this having run first.
     */
    private void initViews() {

        loginButton = (CustomButton) findView(R.id.btnLogin);
        usernameEdit = (EditText) findView(R.id.txtUsername);
        progressView = findView(R.id.progress);
        addDeviceContainer = (LinearLayout) findView(R.id.view_login_add_device_container);
        signInContainer = (LinearLayout) findView(R.id.view_sign_in_container);
        userNameContainer = (LinearLayout) findView(R.id.user_name_container);
        sendPinContainer = (LinearLayout) findView(R.id.view_send_pin_container);
        addDeviceButton = (CustomButton) findView(R.id.view_login_add_device_button);
        serialNumberEdit = (EditText) findView(R.id.view_login_device_serial_number_edit_text);
        activationCodeEdit = (EditText) findView(R.id.view_login_activation_code_edit_text);
        dontHaveDeviceText = (TextView) findView(R.id.view_login_add_device_dont_have);
        findDeviceText = (TextView) findView(R.id.view_login_add_device_find_txt);
        sendOtpButton = (CustomButton) findView(R.id.view_login_send_otp);
        verifyPinEdit = (EditText) findView(R.id.view_login_verify_pin_edit_text);
        resendPinText = (TextView) findView(R.id.view_login_resend_pin);
        countryCodePicker = (CountryCodePicker) findView(R.id.view_sign_in_ccp);
        backButton = (AppCompatImageView) findView(R.id.view_login_back_button);
        otpCodeOne = (EditText) findView(R.id.view_otp_code_one);
        otpCodeTwo = (EditText) findView(R.id.view_otp_code_two);
        otpCodeThree = (EditText) findView(R.id.view_otp_code_three);
        otpCodeFour = (EditText) findView(R.id.view_otp_code_four);
       otpCodeFive = (EditText) findView(R.id.view_otp_code_five);
        otpCodeSix = (EditText) findView(R.id.view_otp_code_six);
        // OR-ing the underline flag into the existing paint flags keeps any flags already set on
        // the resend link.
        resendPinText.setPaintFlags(resendPinText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);



        // Clears any leftover number each time the views are bound.
        usernameEdit.setText("");
        // The label's whole text is passed as the clickable span, so tapping anywhere on it opens
        // LoginActivity's web view with the store title and the "findDevice" key.
        SpannableStringUtils.makeTextClickable(getBaseActivity(), dontHaveDeviceText, dontHaveDeviceText.getText().toString(),
                new ClickSpan.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Casts the presenter's view to LoginActivity; any other BaseView here
                        // would throw ClassCastException.
                        LoginActivity loginActivity = ((LoginActivity) view);
                        loginActivity.openWebView(R.string.WebV_WebV_lbl_store, "findDevice");
                    }
                });
        SpannableStringUtils.makeTextClickable(getBaseActivity(), findDeviceText, findDeviceText.getText().toString(),
                new ClickSpan.OnClickListener() {
                    @Override
                    public void onClick() {
                        LoginActivity loginActivity = ((LoginActivity) view);
                        loginActivity.openWebView(R.string.WebV_WebV_lbl_FAQs, "findIT");
                    }
                });

    }

    /**
     * Stores the serial number in preferences under "serialnumber" and builds the intent for
     * AddNewVehicleActivity, taking token, OTP and phone extras from LoginActivity's getters
     * rather than from this screen's fields.
     */
    private void navigateToAddVehicle() {
        serialNumber = serialNumberEdit.getText().toString();
        activationCode = activationCodeEdit.getText().toString();
        PreferenceHelper.saveString(getBaseActivity(), "serialnumber", serialNumber.toString());
        Intent intent = new Intent(getBaseActivity(), AddNewVehicleActivity.class);
        intent.putExtra("is_from_signup", true);
        intent.putExtra("token", ((LoginActivity) this.view).getPhone());
        intent.putExtra("otpNewAccount", ((LoginActivity) this.view).getOtp());
        intent.putExtra("PhoneNumber", ((LoginActivity) this.view).getUsername());
        intent.putExtra("serialNumber", serialNumber);
        intent.putExtra("activationCode", activationCode);


        final Intent finalintent = intent;
        // A 300 ms timer with a 300 ms interval delays the launch: onTick shows progress, which
        // also hides the keyboard, and onFinish hides the progress again right before starting the
        // activity.
        new CountDownTimer(300, 300) {

            public void onTick(long millisUntilFinished) {
                showProgress();
            }

            public void onFinish() {
                hideProgress();
                getBaseActivity().startActivity(finalintent);
            }
        }.start();
    }

    /**
     * Checks run in order and the first failure wins: empty text, then invalid length, then
     * PhoneValidator.isValid, then the picker's selected code. For example, an empty field shows
     * only the empty-number message, even if the country code is wrong too.
     */
    private void submitPhoneNumber() {
        String errorMessage = null;
        String phone = usernameEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            errorMessage = getString(R.string.SgIn_SgIn_lbl_empty_phone_number);
        } else if (PhoneValidator.isInvalidLength(phone)) {
            errorMessage = getString(R.string.SgIn_SgIn_lbl_invalid_lenght_phone_number);
        } else if (!PhoneValidator.isValid(phone)) {
            errorMessage = DatabaseTasks.getErrorMessage("SignupPhoneNotValid",
                    UserSession.getInstance().getLanguage());
        } else if (countryCodePicker.getSelectedCountryCode().contains("966")) {
            ((LoginActivity) view).signIn(countryCodePicker.getDefaultCountryCodeWithPlus(), getUsername());
            // Returning here skips showErrorMessage, which would otherwise be called with a null
            // message.
            return;
        } else {
            errorMessage = getString(R.string.Gen_Gen_lbl_error_country_code);
        }
        showErrorMessage(errorMessage);
    }

    /**
     * Joins the six boxes into one PIN and, if the picker's default code contains "966", sends it
     * with the number stored by showOtpScreen; otherwise it shows the InvalidOTPToken message.
     */
    private void verifyOtp() {
        // Empty boxes add nothing, so boxes holding "1", "2", "", "4", "", "" give "124"; the
        // empty check below fails only when all six are empty.
        String otpPin = otpCodeOne.getText().toString() + otpCodeTwo.getText().toString() + otpCodeThree.getText().toString() + otpCodeFour.getText().toString()+ otpCodeFive.getText().toString() + otpCodeSix.getText().toString();
        if (TextUtils.isEmpty(otpPin)) {
            showErrorMessage(DatabaseTasks.getErrorMessage("Required_OTP", UserSession.getInstance().getLanguage()));
        } else if (countryCodePicker.getDefaultCountryCode()
                .toString().contains("966")) {
            ((LoginActivity) view).verifyOtp(phoneNumber, otpPin);
        } else {
            showErrorMessage(DatabaseTasks.getErrorMessage("InvalidOTPToken", UserSession.getInstance().getLanguage()));

        }

    }


    //endregion

    //region Methods
    public void hideProgress() {
        // The null guard lets this be called before initViews has bound the progress view.
        if (progressView == null)
            return;

        progressView.setVisibility(View.GONE);
    }

    /**
     * View.isShown is true only when the container and all its ancestors are visible, not just
     * when the container itself is VISIBLE.
     */
    public boolean isAddDeviceShown() {
        return addDeviceContainer.isShown();
    }

    public boolean isSendPinShown() {
        return sendPinContainer.isShown();
    }

    public void focusUsername() {
        usernameEdit.requestFocus();
    }

    /**
     * Also restores the username container, which none of the other show methods change.
     */
    public void showSignIn() {
        signInContainer.setVisibility(View.VISIBLE);
        sendPinContainer.setVisibility(View.GONE);
        addDeviceContainer.setVisibility(View.GONE);
        userNameContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Focuses the serial field and raises the keyboard before swapping panels; the username
     * container is left in its current state.
     */
    public void showAddDevice() {
        serialNumberEdit.requestFocus();
        Util.showKeyboard(getBaseActivity().getApplicationContext());

        signInContainer.setVisibility(View.GONE);
        sendPinContainer.setVisibility(View.GONE);
        addDeviceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing each box fires its text watcher, which can move focus between boxes, and
     * verifyPinEdit also requests focus below; the posted runnable from focusFirstOtpField runs
     * after all of this, so focus ends on the first box.
     */
    public void showOtpScreen(String number) {
        focusFirstOtpField();
        otpCodeOne.setText("");
        otpCodeTwo.setText("");
        otpCodeThree.setText("");
        otpCodeFour.setText("");
        otpCodeFive.setText("");
        otpCodeSix.setText("");
        signInContainer.setVisibility(View.GONE);
        sendPinContainer.setVisibility(View.VISIBLE);
        verifyPinEdit.requestFocus();
        Util.showKeyboard(getBaseActivity());
        // Stored for verifyOtp, which sends this number together with the entered PIN.
        phoneNumber=number;
    }

    public void showProgress() {
        // The keyboard is hidden even when the progress view is not bound.
        hideKeyboard(getBaseActivity());
        if (progressView == null)
            return;

        progressView.setVisibility(View.VISIBLE);
    }
    //endregion

    //region Override Methods
    @Override
    protected int getLayoutId() {
        return R.layout.view_login_activity;
    }

    @Override
    protected void onViewReady() {
        initViews();
    }

    /**
     * Needs initViews to have bound every widget used here, otherwise each setOnClickListener call
     * throws NullPointerException.
     */
    @Override
    protected void setListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneNumber();
            }
        });

        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAddVehicle();
            }
        });
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });
        resendPinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //resend otp code
                submitPhoneNumber();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        // Any non-empty text in box one moves focus to box two; box one has no previous box to
        // fall back to.
        otpCodeOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    otpCodeTwo.requestFocus();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Boxes two to four follow one pattern: onTextChanged moves focus to the next box, then
        // afterTextChanged, which runs after it, moves focus back when the box has become empty,
        // so on deletion the backward request is the last one made.
        otpCodeTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) {
                    otpCodeThree.requestFocus();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    otpCodeOne.requestFocus();
                }
            }
        });
        otpCodeThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) {
                    otpCodeFour.requestFocus();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    otpCodeTwo.requestFocus();
                }


            }
        });

        otpCodeFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) {
                    otpCodeFive.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    otpCodeThree.requestFocus();
                }

            }
        });

        // Box five moves focus to box six on every change without testing the text, and
        // afterTextChanged sends focus back to box four when the box is emptied.
        otpCodeFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpCodeSix.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    otpCodeFour.requestFocus();
                }

            }
        });



        // Text arriving in the last box submits the PIN at once through verifyOtp, the same call
        // the send button makes.
        otpCodeSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    verifyOtp();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    otpCodeFive.requestFocus();
                }
            }
        });

        // Pressing delete in an already-empty box changes no text, so the watchers never fire;
        // these key listeners handle that case by moving focus back and consuming the event with
        // true.
        otpCodeTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // this is for backspace
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && otpCodeTwo.getText().toString().isEmpty()) {

                    otpCodeOne.requestFocus();
                    return true;
                }
                return false;
            }
        });
        otpCodeThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // this is for backspace
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && otpCodeThree.getText().toString().isEmpty()) {

                    otpCodeTwo.requestFocus();
                    return true;
                }
                return false;
            }
        });
        otpCodeFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // this is for backspace
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && otpCodeFour.getText().toString().isEmpty()) {

                    otpCodeThree.requestFocus();
                    return true;
                }
                return false;
            }
        });
        otpCodeFive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // this is for backspace
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && otpCodeFive.getText().toString().isEmpty()) {

                    otpCodeFour.requestFocus();
                    return true;
                }
                return false;
            }
        });
        otpCodeSix.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // this is for backspace
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && otpCodeSix.getText().toString().isEmpty()) {

                    otpCodeFive.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A new Handler posts to the calling thread's looper, and the zero delay defers the runnable
     * until the current work ends, so focus changes made later in showOtpScreen do not override
     * it.
     */
    public void focusFirstOtpField() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                otpCodeOne.requestFocus();
                InputMethodManager imgr = (InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(otpCodeOne,InputMethodManager.SHOW_IMPLICIT);
                // Places the cursor after any existing text in the first box.
                otpCodeOne.setSelection(otpCodeOne.getText().length());
            }
        }, 0);

    }
    //endregion
}
