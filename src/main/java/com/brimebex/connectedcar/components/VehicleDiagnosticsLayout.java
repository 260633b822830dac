/*
 * Lays out four equal-width DiagnosticsItem tiles left to right and routes data to them. bind
 * forwards each part of a DashboardEntity together with the callback, and the single-value setters
 * forward one reading to the matching tile. The tile fields are assigned in the order the tiles
 * are added, so that order decides which tile sits where.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.ValueCallback;
import com.brimebex.connectedcar.entities.DashboardEntity;

/**
 * A vehicle's four diagnostics tiles in a row: fuel, temperature, fault codes (DTC) and battery.
 * bind shows a dashboard's values; the set* methods update one tile from a live update.
 */
public class VehicleDiagnosticsLayout extends LinearLayout {

    private final DiagnosticsItem fuelItem;
    private final DiagnosticsItem temperatureItem;
    private final DiagnosticsItem dtcItem;
    private final DiagnosticsItem batteryItem;

    public VehicleDiagnosticsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        fuelItem = addItem(context);
        temperatureItem = addItem(context);
        dtcItem = addItem(context);
        batteryItem = addItem(context);
    }

    private DiagnosticsItem addItem(Context context) {
        DiagnosticsItem item = new DiagnosticsItem(context, null);
        // Width 0 with weight 1 gives each of the four tiles a quarter of the row.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    /**
     * A null dashboard resets every tile. The callback hears of values in a tile's critical range.
     */
    public void bind(DashboardEntity dashboard, ValueCallback callback) {
        // The null check is repeated for each tile so that no getter is ever called on a null
        // dashboard.
        fuelItem.setFuelInfo(dashboard == null ? null : dashboard.getFuelEntity(), callback);
        temperatureItem.setTemperatureInfo(dashboard == null ? null : dashboard.getTemperatureEntity(), callback);
        dtcItem.setLevelInfo(dashboard == null ? null : dashboard.getDtcEntity(), callback);
        batteryItem.setBatteryInfo(dashboard == null ? null : dashboard.getBatteryStatus(), callback);
    }

    public void setFuelValue(int level, String textForBigUnit, String unit) {
        fuelItem.setFuelDisplay(level, textForBigUnit, unit);
    }

    public void setTemperatureValue(int level, String unit) {
        temperatureItem.setPercentageDisplay(level, unit);
    }

    /**
     * The number of fault codes.
     */
    public void setDTCValue(int count) {
        // The tile's level display is reused with an empty unit, so no unit is passed along with
        // the count.
        dtcItem.setLevelDisplay(count, "");
    }

    /**
     * Status 2 shows the battery in red.
     */
    public void setBatteryValue(double volt, String unit, int status) {
        batteryItem.setVoltageDisplay(volt, unit, status);
    }

    public void setDtcLabel(Context context, String label) {
        // Looks up the txtTitle view inside the DTC tile only; if that tile has no such view, the
        // call does nothing.
        TextView title = dtcItem.findViewById(R.id.txtTitle);
        if (title != null) {
            title.setText(label);
        }
    }
}
