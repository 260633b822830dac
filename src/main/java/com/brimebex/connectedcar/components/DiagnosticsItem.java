/*
 * Shows one vehicle diagnostic reading as an icon, a value with unit text and a CircleProgressView
 * ring. XML attributes set the default icon, whether a placeholder exists, block or spin ring
 * style and the value text colour. init finds the child views first, because applying those
 * attributes and drawing the defaults both use them. The set*Info methods store a DiagnosticsData
 * and a callback, then draw text, ring and icon. The set*Display methods redraw from raw values
 * and consult the stored data when present, and every ring value change recolours the bar from
 * that same data.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import at.grabner.circleprogress.CircleProgressView;

import com.brimebex.connectedcar.R;
import app.resources.core.StyleableResources;
import com.brimebex.connectedcar.callbacks.ValueCallback;
import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;
import com.brimebex.connectedcar.utils.Util;
import d.g.a.Logger;

public class DiagnosticsItem extends LinearLayout {

    private AppCompatImageView icon;
    private com.brimebex.android.components.TextView valueText;
    private com.brimebex.android.components.TextView unitText;
    private CircleProgressView progressView;
    /**
     * Only whether this is null matters: resetDefaults draws "-" with an empty ring when it is
     * set, and "0" with a full ring when it is not.
     */
    private String placeholder;
    private Drawable iconDrawable;
    private boolean blockStyle;
    /**
     * Holds the thresholds and type read by the progress listener and the icon updates; each
     * set*Info call replaces it, including with null.
     */
    private DiagnosticsData data;
    private ValueCallback listener;
    private int textColor;

    public DiagnosticsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER_HORIZONTAL);

        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.item_diagnostics, this);

        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);


        icon = (AppCompatImageView) findViewById(R.id.imgIcon);
        com.brimebex.android.components.TextView txtTitle = (com.brimebex.android.components.TextView) findViewById(R.id.txtTitle);
        valueText = (com.brimebex.android.components.TextView) findViewById(R.id.txtValue);
        unitText = (com.brimebex.android.components.TextView) findViewById(R.id.txtUnit);

        progressView = (CircleProgressView) findViewById(R.id.circleProgressView);
        // Called on each ring value change, so the bar colour is worked out again from the stored
        // data's thresholds whenever the value moves.
        progressView.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float v) {
                updateProgressColor(v);
            }
        });

        // Must run before resetDefaults, which reads placeholder, iconDrawable and blockStyle set
        // here.
        setupAttributes(attrs);

        resetDefaults();
    }

    private void showValue(String value, int progress) {
        valueText.setText(value);
        progressView.setValue(progress);

    }

    /**
     * Zero or negative counts as no reading: value 0 shows "-" with a blank unit, while value 12
     * shows "12" and the unit.
     */
    private void showLevel(int value, String unit) {
        valueText.setText(value <= 0 ? "-" : String.valueOf(value));
        unitText.setText(value <= 0 ? "" : unit);



    }


    /**
     * Same as showLevel except that a value of 0 or below shows "0"; the unit is still blanked.
     */
    private void showLevelOrZero(int value, String unit) {
        valueText.setText(value <= 0 ? "0" : String.valueOf(value));
        unitText.setText(value <= 0 ? "" : unit);
    }

    /**
     * Only negative values count as no reading here, so 0 shows "0" followed by textForBigUnit.
     */
    private void showFuel(int value, String textForBigUnit , String unit) {
        valueText.setText(value < 0 ? "-" : String.valueOf(value));
        unitText.setText(value < 0 ? "" : textForBigUnit);
    }

    /**
     * Zero or negative voltage shows "-"; any other value passes through Util.getIntValueOfDouble
     * before display.
     */
    private void showVoltage(double value, String unit) {
        valueText.setText(value <= 0 ? "-" : String.valueOf(Util.getIntValueOfDouble(value)));
        unitText.setText(value <= 0 ? "" : unit);
    }

    /**
     * Defaults to green, also when no data is stored. Critical is tested first, so a value in both
     * zones turns red. Each critical value also sends the value and the data type to the listener.
     */
    private void updateProgressColor(float value) {
        int color = R.color.green_color;
        if (data != null) {
            if (data.isCritical(value)) {
                color = R.color.colorRedDiagnostic;
                if (listener != null) {
                    listener.onValue(value,data.getType());
                }
            } else if (data.isInWarningZone(value)) {
                color = R.color.dial_orange;
            }
        }
        progressView.setBarColor(ContextCompat.getColor(getContext(),color));
    }

    private void updateBatteryIcon(int value) {
        int imgResId = R.drawable.ic_batterie_green;
        int progressColor = R.color.green_color;

        // status 2 shows the battery in red
        if (value == 2) {
            progressColor = R.color.colorRedDiagnostic;
            imgResId = R.drawable.ic_batterie_red;
        }
        icon.setImageResource(imgResId);
        progressView.setBarColor(ContextCompat.getColor(getContext(),progressColor));
    }

    /**
     * A positive value means faults are present: level 3 gives the orange icon with a red bar,
     * while 0 or below gives the green icon and a green bar.
     */
    private void updateDtcIcon(int value) {
        int progressColor = R.color.colorRedDiagnostic;
        icon.setImageResource(R.drawable.ic_dtc_orange);
        if (value <= 0) {
            progressColor = R.color.green_color;
            icon.setImageResource(R.drawable.ic_dtc_green);
        }
        progressView.setBarColor(ContextCompat.getColor(getContext(),progressColor));
    }

    /**
     * Leaves the icon untouched when no data is stored. Red is checked before orange, as in
     * updateProgressColor.
     */
    private void updateTemperatureIcon(int angle) {

        if (data == null)
            return;

        Logger.log("Temperature status", angle + "");
        int imgResId = R.drawable.ic_temperature_green;

        if (data.isCritical(angle)) {
            imgResId = R.drawable.ic_temperature_red;
        } else if (data.isInWarningZone(angle)) {
            imgResId = R.drawable.ic_temperature_orange;
        }
        icon.setImageResource(imgResId);
    }

    /**
     * Null data shows "0" with the green icon, not the dashes the other setters use. The ring is
     * full at any level; only the icon and bar colour reflect the level.
     */
    public void setLevelInfo(DiagnosticsData data, ValueCallback progressListener) {
        this.data = data;
        this.listener = progressListener;
        if (data == null) {
            resetEmpty();
            return;
        }
        showLevelOrZero(data.getLevel(), data.getUnit());
        progressView.setValue(100);
        updateDtcIcon(data.getLevel());
    }

    /**
     * The text uses the raw level, while the ring and the icon use getLevelPercentage, so the
     * thresholds are checked against the percentage.
     */
    public void setTemperatureInfo(DiagnosticsData data, ValueCallback progressListener) {
        this.data = data;
        this.listener = progressListener;
        if (data == null) {
            resetDefaults();
            return;
        }
        showLevel(data.getLevel(), data.getUnit());
        setProgress(data);
        updateTemperatureIcon(data.getLevelPercentage());

    }

    /**
     * The fuel ring is always set full; only the text reflects the level.
     */
    public void setFuelInfo(DiagnosticsData data, ValueCallback progressListener) {
        this.data = data;
        this.listener = progressListener;
        if (data == null) {
            resetDefaults();
            return;
        }
        showFuel(data.getLevel(),data.getFuelUnit() , data.getUnit());

        setProgressFuel(data);
    }

    public void setBatteryInfo(DashboardVehicleBatteryStatus data, ValueCallback progressListener) {
        // The battery status object is also stored as the DiagnosticsData, so the progress
        // listener applies its thresholds. The icon and bar colour come from getBatteryStatus.
        this.data = data;
        this.listener = progressListener;
        if (data == null) {
            resetDefaults();
            return;
        }
        showVoltage(data.getBatteryVolt(), data.getUnit());

        setProgress(data);
        updateBatteryIcon(data.getBatteryStatus());
    }

    /**
     * With a placeholder attribute this draws "-" and ring 0; without one it draws "0" and ring
     * 100. The ring style is applied again each time from blockStyle.
     */
    private void resetDefaults() {
        if (iconDrawable != null)
            icon.setImageDrawable(iconDrawable);

        int p = 0;
        String vText = "-";
        if (placeholder == null) {
            vText = "0";
            p = 100;
        }
        showValue(vText, p);

        if (blockStyle)
            applyBlockStyle();
        else
            applySpinStyle();
    }

    /**
     * Used when level data is null: a full ring, "0" and the green look from updateDtcIcon(0).
     */
    private void resetEmpty() {
        if (iconDrawable != null)
            icon.setImageDrawable(iconDrawable);

        int p = 100;
        String vText = "0";

        showValue(vText, p);
        updateDtcIcon(0);
    }

    private void setProgress(DiagnosticsData data) {
        progressView.stopSpinning();
        progressView.setValue(data.getLevelPercentage());


    }

    private void setProgressFuel(DiagnosticsData data) {

        progressView.stopSpinning();
        progressView.setValue(100);


    }

    /**
     * Indices follow StyleableResources.DiagnosticsItem: 0 icon, 1 placeholder, 2 block style, 3 value text
     * colour (black by default).
     */
    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, StyleableResources.DiagnosticsItem, 0, 0);
        // If reading fails, the error is logged and the fields not yet read keep their Java
        // defaults, for example blockStyle false.
        try {

            iconDrawable = a.getDrawable(0);
            placeholder = a.getString(1);
            blockStyle = a.getBoolean(2, false);
            textColor = a.getColor(3, ContextCompat.getColor(getContext(),R.color.black));
            valueText.setTextColor(textColor);
        } catch (Exception e) {
            Logger.log(DiagnosticsItem.class.getName(), e.getMessage().toString());
        }
    }

    private void applyBlockStyle() {
        // Segmented look: 40 blocks at 0.8 scale, a thin light-green outer contour and no text
        // while spinning.
        progressView.setBlockCount(40);
        progressView.setBlockScale(0.8f);
        progressView.setOuterContourColor(ContextCompat.getColor(getContext(),R.color.green_light_color));
        progressView.setOuterContourSize(1);
        progressView.setShowTextWhileSpinning(false);
        progressView.setRimColor(ContextCompat.getColor(getContext(),R.color.sep));
    }

    private void applySpinStyle() {
        progressView.setBarStrokeCap(Paint.Cap.ROUND);
        progressView.setOuterContourSize(0);
        progressView.setSpinBarColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        progressView.setRimColor(ContextCompat.getColor(getContext(),R.color.sep));
    }

    /**
     * Returns the text currently shown, for example "-" after showLevel gets no reading, or "0"
     * after showLevelOrZero gets none.
     */
    public String getvalueDTC(){
        return valueText.getText().toString();
    }

    public void setLevelDisplay(int level, String unit) {
        showLevelOrZero(level, unit);
        progressView.setValue(100);
        updateDtcIcon(level);
    }

    /**
     * Without stored data, the level itself becomes the ring value and the temperature icon stays
     * as it is. With data, a level that getPercentage turns into 75.5 sets the ring to 75.5 and
     * checks the icon at 75.
     */
    public void setPercentageDisplay(int level, String unit) {
        showLevel(level, unit);
        float progress = level;
        if (data != null) {
            progress = data.getPercentage(level);
        }


        progressView.setValue(progress);
        updateTemperatureIcon((int) progress);
    }

    public void setFuelDisplay(int level,String textForkBigUnit , String unit) {
        showFuel(level,textForkBigUnit, unit);
        if (data != null) {
            data.getPercentage(level);
        }
        progressView.setValue(100); // always full, unlike the other indicators

    }

    public void setVoltageDisplay(double level, String unit, int status) {
        showVoltage(level, unit);
        progressView.setValue(100);
        updateBatteryIcon(status);
    }

    /**
     * Supplies what the item draws: getLevel for text, getLevelPercentage for the ring, the two
     * zone checks against ring values, getType for the critical callback, getPercentage to convert
     * raw levels, and getFuelUnit for fuel text.
     */
    public interface DiagnosticsData {
        public int getLevel();

        public String getUnit();

        public int getLevelPercentage();

        public boolean isCritical(float value);

        public boolean isInWarningZone(float value);

        public String getType();

        public float getPercentage(double v);

        String getFuelUnit();
    }
}
