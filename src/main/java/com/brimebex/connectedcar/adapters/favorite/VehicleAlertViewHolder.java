/*
 * Renders one vehicle row in one of two styles chosen once per holder. In the plain style the
 * image is hidden and the row is coloured by the vehicle's checked flag; in the search-zone style
 * the image is shown and loaded from the vehicle's URL, with grey text. Clicks toggle the entity's
 * checked flag and report the vehicle and its position to the listener.
 */
package com.brimebex.connectedcar.adapters.favorite;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.VehicleEntity;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class VehicleAlertViewHolder extends BaseViewHolder<VehicleEntity> {


    private TextView nameView;
    private LinearLayout container;
    private BaseView host;
    private CustomCircleImageView vehicleImage;
    private boolean searchZone;

    private VehicleEntity vehicle;
    private VehicleAlertDelegate.VehicleAlertClickListener listener;

    public VehicleAlertViewHolder(BaseView host, VehicleAlertDelegate.VehicleAlertClickListener listener, View itemView, boolean searchZone) {
        super(itemView);
        this.host = host;
        this.listener = listener;
        this.searchZone = searchZone;
        nameView = (TextView) itemView.findViewById(R.id.view_item_vehicle_alert_name);
        container = (LinearLayout) itemView.findViewById(R.id.view_item_vehicle_alert_container);
        // All three IDs are looked up in whichever layout the delegate chose; bind touches
        // vehicleImage in both styles, so both layouts need that view.
        vehicleImage = (CustomCircleImageView) itemView.findViewById(R.id.view_item_vehicle_alert_vehicle_image);
    }

    @Override
    public void bind(VehicleEntity vehicle) {
        this.vehicle = vehicle;
        nameView.setText(vehicle.getName());
        // searchZone never changes after construction, so a recycled holder always takes the same
        // branch.
        if(!searchZone){
            vehicleImage.setVisibility(View.GONE);
            if (vehicle.isChecked()) {
                container.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.green_color));
                nameView.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.white));
            } else {
                container.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.white));
                nameView.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.black));
            }
        } else {
            // This branch sets no container background, so the checked flag has no visible effect
            // in the search-zone style.
            vehicleImage.setVisibility(View.VISIBLE);
            nameView.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.grey_text_color));
            // ic_default_vehicle_image is passed as the fallback for the image load.
            vehicleImage.loadImage(vehicle.getVehicleImageUrl(), R.drawable.ic_default_vehicle_image);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The toggle happens in both styles, even though only the plain style shows it.
        vehicle.setChecked(vehicle.isChecked() ? false : true);

        if (null != listener) {
            listener.onVehicleClicked(vehicle, getAdapterPosition());
        }
    }
}
