/*
 * Row holder in a vehicles list that supports multi-selection. bind() shows the name, image and
 * driver label and paints the background from the vehicle's checked flag. The selected field
 * mirrors that flag and is written back through setChecked whenever a click or long press changes
 * it. A long press on a VehiclesFragment host starts selection mode and checks the row; while that
 * mode is active, clicks toggle the row instead of reaching the VehicleClickListener.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.VehicleClickListener;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.VehiclesFragment;

public class VehicleViewHolder extends d.f.a.holder.BaseViewHolder<VehicleEntity> {
    private TextView nameText;
    private TextView driverNameText;
    private CustomCircleImageView vehicleImage;

    private VehicleEntity vehicle;

    private d.f.a.contract.BaseView host;

    /**
     * Local copy of the bound vehicle's checked flag, toggled in onClick and set in onLongClick.
     */
    private boolean selected = false;
    private VehicleClickListener listener;

    public VehicleViewHolder(d.f.a.contract.BaseView host, View v, com.bignerdranch.android.multiselector.MultiSelector eventDispatcher, VehicleClickListener listener) {
        super(v, eventDispatcher);
        nameText = (TextView)v.findViewById(R.id.view_item_vehicle_name);
        driverNameText = (TextView)v.findViewById(R.id.view_item_vehicle_driver_name);
        vehicleImage = (CustomCircleImageView)v.findViewById(R.id.view_item_vehicle_image);
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void bind(VehicleEntity vehicle) {
        // Both branches set the background so a recycled holder never keeps the previous row's
        // highlight.
        selected = vehicle.isChecked();
        if (selected) {
            itemView.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.colorControlActivated));
        } else {
            itemView.setBackgroundResource(R.drawable.shape_items_bg);
        }

        this.vehicle = vehicle;
        nameText.setText(vehicle.getName());
        vehicleImage.loadImage(vehicle.getVehicleImageUrl(), R.drawable.ic_default_vehicle_image);

        // Without a driver the label falls back to the no-driver string resource.
        if (vehicle.getDriver() != null) {
            String displayDriverName = vehicle.getDriver().getFullNameRole(host.getBaseActivity());
            driverNameText.setText(displayDriverName);
        } else {
            driverNameText.setText(host.getBaseActivity().getString(R.string.HHD_HHDh_lbl_no_driver));
        }
    }

    /**
     * This cast requires host to be a VehiclesFragment, or a click throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (((VehiclesFragment) host).isActionModeActive()) {
            if (!selected) {
                selected = true;
                v.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.colorControlActivated));
            } else {
                selected = false;
                v.setBackgroundResource(R.drawable.shape_items_bg);
            }
            // Writing the flag back keeps the entity in step, so the next bind of this vehicle
            // restores the same highlight.
            vehicle.setChecked(selected);
        } else {
            // When isActionModeActive() is false, the click is passed to the listener instead of
            // toggling.
            listener.onVehicleClick(vehicle);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Hosts that are not a VehiclesFragment never consume the long press.
        if (host instanceof VehiclesFragment) {
            // When canAddVehicle() is false, the long press is not consumed and nothing is
            // selected.
            if (!((VehiclesFragment) host).canAddVehicle()) {
                return false;
            }
            // When isActionModeActive() is already true, the event is consumed and nothing changes.
            if (((VehiclesFragment) host).isActionModeActive()) {
                return true;
            }
            ((VehiclesFragment) host).startSelectionModeIfPrimary();
            // The pressed row is highlighted and checked here directly, since the toggle in
            // onClick only runs on later clicks.
            v.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.colorControlActivated));
            selected = true;
            vehicle.setChecked(selected);
            return true;
        } else {
            return false;
        }
    }
}
