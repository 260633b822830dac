/*
 * Row holder that pairs a vehicle's image and name with a switch. bind() sets the switch from the
 * vehicle's checked flag and attaches a listener that writes each change back to the vehicle and
 * reports it through onVehicleSelected. A click on the row reports the vehicle through
 * onVehicleRemoved. The listener may be null, in which case a switch change only updates the
 * vehicle's flag.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.VehicleInviteDelegate;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.VehicleEntity;

public class VehicleZoneViewHolder extends d.f.a.holder.BaseViewHolder<VehicleEntity> {

    TextView nameText;
    CustomCircleImageView vehicleImage;

    private VehicleEntity vehicle;

    VehicleInviteDelegate.VehicleInviteListener listener;

    private SwitchCompat toggle;


    public VehicleZoneViewHolder(View v, d.f.a.contract.BaseView host, VehicleInviteDelegate.VehicleInviteListener listener, boolean isSelected) {
        super(v);
        this.listener = listener;

        // find views
        vehicleImage = (CustomCircleImageView)v.findViewById(R.id.view_vehicle_zone_item_image);
        nameText = (TextView) v.findViewById(R.id.view_vehicle_zone_item_name);
        toggle = (SwitchCompat) v.findViewById(R.id.view_zone_item_switch_button);

        // bind default image to the view
        vehicleImage.setImageResource(R.drawable.ic_round_vehicle_placeholder);
        // The placeholder image and unchecked switch are the starting state until bind() is called.
        toggle.setChecked(false);
    }

    @Override
    public void bind(final VehicleEntity vehicle) {
        // A null vehicle leaves the holder's earlier vehicle and views as they were.
        if (vehicle == null) {
            return;
        }
        this.vehicle = vehicle;
        vehicleImage.loadImage(vehicle.getVehicleImageUrl(), R.drawable.ic_round_vehicle_placeholder);
        nameText.setText(vehicle.getName());
        toggle.setChecked(this.vehicle.isChecked() ? true : false);

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The handler reads the field rather than the bind parameter, so it acts on
                // whichever vehicle was bound most recently.
                VehicleZoneViewHolder.this.vehicle.setChecked(isChecked);
                if (listener != null) {
                    listener.onVehicleSelected(VehicleZoneViewHolder.this.vehicle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (listener != null) {
            // vehicle is null if no non-null vehicle has been bound yet.
            listener.onVehicleRemoved(vehicle);
        }
    }
}
