/*
 * Binds one DeviceEntity to a Wi-Fi row showing the linked vehicle's image and name, the username
 * as SSID, an editable password and a hotspot switch. A touch listener sets switchTouched before
 * the switch's change listener runs, so only user-driven changes react. Switching on expands the
 * details panel for editing; switching off collapses it and reports the change at once. Save
 * validates the password, writes it and the switch state into the entity, then calls onSave;
 * cancel restores the values from bind time. Row clicks open or close the details panel based on
 * the last expansion state the layout reported.
 */
package com.brimebex.connectedcar.adapters.device;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;

import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import net.cachapa.expandablelayout.ExpandableLayout;

public class WifiDeviceViewHolder extends BaseViewHolder<DeviceEntity> {

    /**
     * Last state reported by the ExpandableLayout update listener; onClick treats 0 as collapsed.
     */
    private int expansionState = 0;
    private BaseView host;
    private WifiDeviceAdapter.WifiDeviceListener listener;
    private DeviceEntity device;
    /**
     * Set by the switch touch listener so the checked-change listener can tell a user toggle from
     * setChecked calls made by bind or cancel; it is reset after each handled change.
     */
    private boolean switchTouched = false;
    /**
     * Hotspot value at bind time, put back on the switch when cancel is pressed.
     */
    private boolean hotspotEnabled = false;

    private TextView vehicleName;
    private TextView ssidView;
    private CustomCircleImageView vehicleImage;
    private EditText passwordField;
    private Button saveButton;
    private Button cancelButton;
    private SwitchCompat hotspotSwitch;
    private ExpandableLayout detailsLayout;

    public WifiDeviceViewHolder(BaseView host, WifiDeviceAdapter.WifiDeviceListener listener, View view) {
        super(view);
        this.listener = listener;
        this.host = host;

        vehicleImage = (CustomCircleImageView) view.findViewById(R.id.view_wifi_item_vehicle_image);
        vehicleName = (TextView) view.findViewById(R.id.view_wifi_item_vehicle_name);
        ssidView = (TextView) view.findViewById(R.id.view_wifi_item_ssid);
        cancelButton = (Button) view.findViewById(R.id.view_wifi_item_cancel);
        saveButton = (Button) view.findViewById(R.id.view_wifi_item_save);
        hotspotSwitch = (SwitchCompat) view.findViewById(R.id.view_wifi_item_switch);
        passwordField = (EditText) view.findViewById(R.id.view_wifi_item_password);
        LinearLayout detailsContainer = (LinearLayout) view.findViewById(R.id.view_wifi_item_details_container);
        detailsLayout = (ExpandableLayout) view.findViewById(R.id.view_wifi_item_expand_layout);
    }

    @Override
    public void bind(DeviceEntity item) {
        hotspotEnabled = item.isHotspot();
        device = item;
        // Looks up the vehicle synchronously in the local database; if none is found, the image
        // and name are not updated and keep what this row showed before.
        VehicleEntity vehicle = AppDatabase.getInstance(host.getBaseActivity()).getFuelDao().getById(item.getVehicleId());
        if (vehicle != null) {
            vehicleImage.loadImageUrl(vehicle.getVehicleImageUrl(), R.drawable.ic_default_vehicle_image);
            vehicleName.setText(vehicle.getName());
        }

        passwordField.setText(item.getPassword());
        ssidView.setText(item.getUsername());
        // Cleared before setChecked so that the programmatic update below is not treated as a user
        // toggle if the listener from a previous bind fires.
        switchTouched = false;
        hotspotSwitch.setChecked(item.isHotspot());

        hotspotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on only opens the panel; the new state is reported later through save,
                // which reads the switch.
                if (switchTouched && isChecked) {
                    if (!detailsLayout.isExpanded()) {
                        detailsLayout.expand();
                    }
                } else if (switchTouched) {
                    // Switching off collapses the panel and reports immediately with isChecked
                    // false.
                    detailsLayout.collapse();

                    if (listener == null) {
                        return;
                    }

                    listener.onHotspotToggled(device, isChecked);
                }

                // Reset so later programmatic changes are ignored until the next touch.
                switchTouched = false;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password shows a long toast and stops; nothing is written to the
                // entity.
                if (StringUtils.isEmpty(passwordField.getText().toString())) {
                    Toast.makeText(
                            host.getBaseActivity(),
                            host.getBaseActivity().getString(R.string.Veh_VehWif_lbl_empty_password),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (listener == null) {
                    return;
                }

                // The bound entity is changed in place before it is handed to onSave.
                device.setPassword(passwordField.getText().toString());
                device.setHotspot(hotspotSwitch.isChecked());
                listener.onSave(device);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("cancel button pressed");
                switchTouched = false;
                // switchTouched was cleared first, so restoring the switch neither expands the
                // panel nor reports; the password is reset from the item captured by this bind.
                hotspotSwitch.setChecked(hotspotEnabled);
                detailsLayout.collapse();
                passwordField.setText(item.getPassword());
            }
        });

        detailsLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int newState) {
                expansionState = newState;
            }
        });

        hotspotSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.log("switch touched");
                switchTouched = true;
                // Returning false leaves the event unconsumed, so the switch still handles the
                // touch and toggles.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Toggles the details panel from the cached expansion state, then notifies the listener
        // with the bound device.
        super.onClick(v);
        // State 0 means the details are collapsed
        if (expansionState == 0) {
            detailsLayout.expand();
        } else {
            detailsLayout.collapse();
        }

        if (listener == null) {
            return;
        }

        listener.onItemClick(device);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press reports onCancel, then the base class decides the return value.
        if (listener != null) {
            listener.onCancel();
        }

        return super.onLongClick(v);
    }
}
