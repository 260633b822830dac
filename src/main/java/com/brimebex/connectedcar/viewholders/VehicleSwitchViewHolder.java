/*
 * List row for a vehicle in a zone assignment list, with picture, name and either a switch or an
 * arrow. Which control shows is fixed in the constructor from the checked flag and whether the
 * given driver's phone matches the session user's. bind fills the row and attaches a switch
 * listener that writes the vehicle's checked state. Switch changes and taps are reported to the
 * optional VehicleZoneListener.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.VehicleZoneDelegate;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.session.UserSession;

/**
 * Row for a vehicle in a zone assignment list. The switch updates the vehicle's checked state, and
 * a tap reports the vehicle as removed.
 */
public class VehicleSwitchViewHolder extends d.f.a.holder.BaseViewHolder<VehicleEntity>  {

    /**
     * Set once per holder; it decides only whether the switch starts visible.
     */
    private boolean checked = false;
    private TextView nameView;
    private VehicleZoneDelegate.VehicleZoneListener listener;
    private SwitchCompat switchView;
    private CustomCircleImageView imageView;
    private AppCompatImageView arrowView;
    /**
     * The last non-null bound vehicle; both listeners read it.
     */
    private VehicleEntity vehicle;
    public VehicleSwitchViewHolder(View view, d.f.a.contract.BaseView activity, VehicleZoneDelegate.VehicleZoneListener listener, boolean checked, DriverEntity driver) {
        super(view);
        this.listener = listener;
        this.checked = checked;
        imageView = view.findViewById(R.id.view_vehicle_zone_item_image);
        nameView = view.findViewById(R.id.view_vehicle_zone_item_name);
        switchView = view.findViewById(R.id.view_zone_item_switch_button);
        arrowView = view.findViewById(R.id.view_zone_item_arrow);
        // The switch shows only when checked is true, unless the driver check below makes it
        // visible.
        switchView.setVisibility(this.checked ? View.VISIBLE : View.GONE);
        // the current user's own driver gets the arrow, other drivers get the switch
        if (driver != null){
            // A null session phone number throws here. On a match, the switch keeps the visibility
            // set above.
            if (UserSession.getInstance().getUser().getPhoneNumber().equals(driver.getMobileNo())){
                arrowView.setVisibility(View.VISIBLE);
            }else {
                switchView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
            }
        }
        // Default picture until a vehicle is set.
        imageView.setImageResource(R.drawable.ic_default_vehicle_image);
    }

    @Override
    public void bind(VehicleEntity item) {
        // A null item leaves the row showing its previous vehicle.
        if (item == null) return;
        vehicle = item;
        // The default vehicle picture stays in place when the URL gives no image.
        imageView.setImageUrl(item.getVehicleImageUrl(),R.drawable.ic_default_vehicle_image);
        nameView.setText(item.getName());
        // The switch shows the vehicle's stored checked state.
        switchView.setChecked(vehicle.isChecked() ? true : false);

        // The listener reads the holder's vehicle field, so it always acts on the vehicle this row
        // currently shows.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vehicle.setChecked(isChecked);
                // With no listener, a switch change only updates the vehicle itself.
                if (listener != null) listener.onVehicleSelected(vehicle);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The vehicle is null if no non-null item has been set.
        if (listener != null) listener.onVehicleRemoved(vehicle);
    }
}
