/*
 * Shows a subscription checkout: the configured price, VAT and total for a device, two selectable
 * payment cards, and a pay button that starts payment through the hosting LannoTixActivity.
 * onViewReady reads an optional Device parcelable from the activity's intent, derives the device
 * type from it, and fills in price, tax and total from ConfigurationReader. Card clicks recolour
 * both cards and copy the shown amount into the static amount field, which processPayment reads
 * later. Pay uses the session user's email if there is one and otherwise opens a dialog to collect
 * it. Both routes end in processPayment, which checks the email, works out the total, closes the
 * dialog and calls startPayment.
 */
package com.brimebex.connectedcar.screens;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.LannoTixActivity;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;
import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.util.Objects;

/**
 * The PaymentTypeView initializes view elements, such as the buttons and
 * it initializes listeners that handles user interactions. The PaymentTypeView also
 * contains UI business rules, such as navigation rules.
 */
public class PaymentTypeView extends LocalizedFragment {

    /**
     * Static, so the value is shared by every instance and outlives this view. processPayment
     * reads it to compute the total.
     */
    private static String amount = "";
    /**
     * Static: processPayment sets it before checking it, and getEmail2 returns it, so it outlives
     * the view and keeps the last email tried, even one that failed isValidEmail.
     */
    private static String email;
    private CardView firstPayType;
    private TextView paymentTypeLabel;
    private CardView secondPayType;
    private TextView currencyLabel1;
    private TextView currencyValue1;
    private TextView currencyLabel2;
    private TextView currencyValue2;
    private TextView validityDate1;
    private TextView validityDate2;
    private TextView carNameLabel;
    private TextView carNameText;
    private TextView serialNumberLabel;
    private TextView serialNumberText;
    private View separator1, separator2;
    private TextView priceLabel, taxLabel, totalLabel;
    private TextView priceText, taxText, totalText;
    private Button payButton;
    private AppCompatImageView backArrow;
    private View progress;
    private TextView endDateText, startDateText;
    /**
     * Device type as a string, "1" when no Device extra arrives; every ConfigurationReader amount
     * lookup here uses it as the key.
     */
    private String deviceType = "";
    private TextView taxLabelText;
    /**
     * Kept so dismissDialog can close it; it stays null until the email dialog has been shown
     * once.
     */
    private AlertDialog emailDialog;
    /**
     * Set once in onViewReady as price times VAT percent over 100, e.g. price 100 and VAT 15 give
     * 15.0, and totalAmount is then 115.0.
     */
    private double taxAmount;
    private double totalAmount;
    private DeviceEntity device;

    public PaymentTypeView(BaseView baseView) {
        super(baseView);
    }

    /**
     * The VAT percent string from configuration; onViewReady parses it as a double for display,
     * and processPayment parses it as an integer.
     */
    private String getVatPercent() {
        return ConfigurationReader.getSubscriptionTax(getActivity());
    }

    public static String getEmail2() {
        return email;
    }

    private void showEmailDialog() {
        // This local shadows the payButton field: the dialog's button only forwards the typed
        // text, and processPayment disables the screen's pay button field.
        android.widget.Button payButton;
        EditText userMail;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the builder's setView attaches the view to the
        // dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_email_lannotix_request_dialog, null);

        builder.setView(view);
        emailDialog = builder.create();
        payButton = (Button) view.findViewById(R.id.view_email_lannotix_save_button);
        userMail = view.findViewById(R.id.view_email_lannotix_field);

        // Focuses the email field and opens the keyboard before the dialog is shown.
        userMail.requestFocus();
        Util.showKeyboard(getActivity());

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //validate email then begin payment
                Util.hideKeyboard(getActivity().getApplicationContext());
                // The raw text goes to processPayment, which checks it; if the email is invalid,
                // nothing dismisses the dialog, so it stays open.
                processPayment(userMail.getText().toString());
            }
        });

        emailDialog.show();
    }

    /**
     * Disables the pay button before anything else. It stays disabled when the email is invalid
     * and is made clickable again when the amount is empty.
     */
    private void processPayment(String text) {
        payButton.setClickable(false);

        Logger.log("amount", amount);

        email = text;

        if (Util.isValidEmail(email)) {
            // With an empty amount, the pay button is made clickable again. Otherwise the amount, the
            // subscription amount and the VAT percent must be integer strings, or Integer.valueOf
            // throws NumberFormatException. Example: price 100, VAT 15, amount "100" gives 100*15
            // + 100*100 = 11500.
            if (!StringUtils.isEmpty(amount)) {
                // price times VAT percent plus price times 100: the total in hundredths
                String total = String.valueOf((Integer.valueOf(ConfigurationReader.getSubscriptionAmount(deviceType, getActivity())) * Integer.valueOf(getVatPercent()))
                        + (Integer.valueOf(amount) * 100));
                // Dismissed before startPayment; this only matters when the dialog was shown,
                // because with a session email emailDialog is null or already closed.
                dismissDialog();
                ((LannoTixActivity) activity).startPayment(String.valueOf(total));
                // The analytics event fires only after startPayment returns without throwing.
                Util.trackEventAnalytics("payment_button_click_event");
            } else {
                payButton.setClickable(true);
            }
        } else {
            showMessage(getLocalizedString(R.string.Usr_AdUsr_Iptxt_valid_email));
        }
    }

    /**
     * Does nothing while emailDialog is null, that is, before showEmailDialog first runs.
     */
    public void dismissDialog() {
        if (emailDialog != null)
            emailDialog.dismiss();
    }

    /**
     * This getter and the other view getters return null before onViewReady binds their views.
     */
    public TextView getCarName() {
        return carNameText;
    }

    public TextView getEndDateText() {
        return endDateText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_payment_type_activity;
    }

    public TextView getSerialNumberText() {
        return serialNumberText;
    }

    public TextView getStartDateText() {
        return startDateText;
    }

    public void hideProgress() {
        if (progress == null) return;
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void onViewReady() {
        firstPayType = findView(R.id.first_pay_type);
        paymentTypeLabel = findView(R.id.payement_type);
        secondPayType = findView(R.id.second_pay_type);
        currencyLabel2 = findView(R.id.currency2);
        currencyLabel1 = findView(R.id.currency1);
        currencyValue1 = findView(R.id.currencyValue);
        currencyValue2 = findView(R.id.currencyValue2);
        carNameLabel = findView(R.id.car_name_textview);
        priceText = findView(R.id.price_textview);
        taxText = findView(R.id.tax_textview);
        totalText = findView(R.id.total_textview);
        priceLabel = findView(R.id.price_label);
        taxLabel = findView(R.id.tax_label);
        totalLabel = findView(R.id.total_label);
        serialNumberLabel = findView(R.id.serial_number_label);
        payButton = findView(R.id.Pay_btn);
        validityDate1 = findView(R.id.validity_date1);
        validityDate2 = findView(R.id.validity_date2);
        separator1 = findView(R.id.separate1);
        separator2 = findView(R.id.separate2);
        backArrow = findView(R.id.view_subscription_back_arrow);
        progress = findView(R.id.progress);
        serialNumberText = findView(R.id.serial_number_subscription_txt);
        carNameText = findView(R.id.carname_textview);
        endDateText = findView(R.id.txt_end_date);
        startDateText = findView(R.id.txt_start_date);
        taxLabelText = findView(R.id.label_tax_textview);

        // The Device extra is read only when the intent has extras and contains that key;
        // otherwise device stays null.
        if (((LannoTixActivity) activity).getIntent().getExtras() != null && ((LannoTixActivity) activity).getIntent().hasExtra("Device")) {
            device = Objects.requireNonNull(((LannoTixActivity) activity).getIntent().getExtras()).getParcelable("Device");
        }

        // getType is turned into a string because ConfigurationReader looks amounts up by a string
        // type.
        deviceType = (device != null) ? String.valueOf(device.getType()) : String.valueOf(1);

        // The configured amount is looked up again for each use instead of being stored, and the
        // price text shows it exactly as configured.
        priceText.setText(ConfigurationReader.getSubscriptionAmount(deviceType, getActivity()));

        // Double parsing here accepts decimal prices and percents, and the result is in whole
        // currency units, while processPayment works in hundredths.
        taxAmount = (Double.valueOf(ConfigurationReader.getSubscriptionAmount(deviceType, getActivity())) * Double.valueOf(getVatPercent())) / 100.0;
        totalAmount = taxAmount + Double.valueOf(ConfigurationReader.getSubscriptionAmount(deviceType, getActivity()));

        // String.valueOf on a double prints a decimal part, e.g. 15.0 for a tax of 15.
        taxText.setText(String.valueOf(taxAmount));
        totalText.setText(String.valueOf(totalAmount));

        payButton.setTypeface(null, Typeface.BOLD);
        priceLabel.setTypeface(null, Typeface.BOLD);
        taxLabel.setTypeface(null, Typeface.BOLD);
        totalLabel.setTypeface(null, Typeface.BOLD);
        priceText.setTypeface(null, Typeface.BOLD);
        taxText.setTypeface(null, Typeface.BOLD);
        totalText.setTypeface(null, Typeface.BOLD);
        currencyLabel1.setTypeface(null, Typeface.BOLD);
        currencyLabel2.setTypeface(null, Typeface.BOLD);
        currencyValue1.setTypeface(null, Typeface.BOLD);
        currencyValue2.setTypeface(null, Typeface.BOLD);
        carNameLabel.setTypeface(null, Typeface.BOLD);
        serialNumberLabel.setTypeface(null, Typeface.BOLD);

        currencyLabel1.setText(getLocalizedString(R.string.Pay_Lannotix_lbl));
        currencyValue1.setText(ConfigurationReader.getSubscriptionAmount(deviceType, getActivity()));
        currencyValue2.setText(ConfigurationReader.getSubscriptionAmount(deviceType, getActivity()));
        // Only the first card's views are coloured here; the second card keeps its layout colours
        // until a card is clicked.
        currencyLabel1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        currencyValue1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        validityDate1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        separator1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));

        String arabicText = "ضريبة القيمة المضافة " + getVatPercent() + " % :";
        String englishText = "VAT " + getVatPercent() + " % :";
        // The label language follows UserSession's Arabic flag, not the device locale, and both
        // texts include the same VAT percent.
        if (UserSession.getInstance().isArabic()) {
            taxLabelText.setText(arabicText);
        } else {
            taxLabelText.setText(englishText);
        }
    }

    /**
     * Sets the static amount from the second card without trimming, while card clicks set it
     * trimmed; until one of these runs, amount keeps its earlier value, which is empty when the
     * class first loads.
     */
    public void captureAmount() {
        amount = currencyValue2.getText().toString();
    }

    /**
     * Lets callers make the pay button clickable again after processPayment has left it
     * unclickable.
     */
    public void setPayEnabled(boolean bol) {
        payButton.setClickable(bol);
    }

    public void setPaymentType(String paymentType) {
        paymentTypeLabel.setText(paymentType);
    }

    public void showProgress() {
        if (progress == null) return;
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The first card's handler paints the first card black and the second in the selected
        // colour; the second card's handler does the reverse.
        firstPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currencyLabel1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                currencyValue1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                validityDate1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                separator1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));

                currencyLabel2.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));
                currencyValue2.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));
                validityDate2.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));
                separator2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));
                // Both card handlers read currencyValue2, and onViewReady fills both value fields
                // with the same configured amount, so amount is the same whichever card is chosen.
                amount = currencyValue2.getText().toString().trim();
            }
        });

        secondPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currencyLabel1.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));
                currencyValue1.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));
                validityDate1.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));
                separator1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_lannotix_color));

                currencyLabel2.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                currencyValue2.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                validityDate2.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                separator2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                amount = currencyValue2.getText().toString().trim();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A session user with no email gets the dialog; otherwise payment goes straight on
                // with the stored email, which processPayment still checks.
                if (StringUtils.isEmpty(UserSession.getInstance().getUser().getEmail())) {
                    showEmailDialog();
                } else {
                    processPayment(UserSession.getInstance().getUser().getEmail());
                }
            }
        });
    }
}
