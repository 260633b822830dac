/*
 * Row holder for a vehicle filter strip that special-cases id 0 with the names "allVehicle" and
 * "myLocation", each shown with a fixed drawable. Other vehicles load their image from the URL
 * with a blue border. A selection pointer is shown or hidden according to the showPointer flag
 * chosen at construction.
 */
package com.brimebex.connectedcar.viewholders;

import android.annotation.SuppressLint;
import android.view.View;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.VehicleEntity;

public class VehicleFilterViewHolder extends d.f.a.holder.BaseViewHolder<VehicleEntity> {

    CustomCircleImageView vehicleImage;
    ImageView pointerImage;
    private boolean showPointer = false;

    public VehicleFilterViewHolder(d.f.a.contract.BaseView host, View v, boolean showPointer) {
        super(v);

        vehicleImage = (CustomCircleImageView)v.findViewById(R.id.vehicleImage);
        TextView vehicleName = (TextView) v.findViewById(R.id.vehicleName);
        pointerImage = (ImageView) v.findViewById(R.id.pointerImage);
        this.showPointer = showPointer;
    }

    /**
     * The suppression covers the setBorderColor calls below that are given R.color resource ids.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void bind(VehicleEntity vehicle) {
        // With showPointer set, the pointer is INVISIBLE for unselected rows so it keeps its
        // space, and it is GONE when pointers are off entirely.
        if (showPointer) {
            if (vehicle.isSelected()) {
                pointerImage.setVisibility(View.VISIBLE);
            } else {
                pointerImage.setVisibility(View.INVISIBLE);
            }
        } else {
            pointerImage.setVisibility(View.GONE);
        }


        // The id check comes first, so getName() is only called, and must then be non-null, when
        // the id is 0.
        if (vehicle.getId() == 0 && vehicle.getName().equals("allVehicle")) {
            vehicleImage.setImageResource(R.drawable.all_cars);
            vehicleImage.setBorderWidth(0);
        } else  if (vehicle.getId() == 0 && vehicle.getName().equals("myLocation")){
            vehicleImage.setImageResource(R.drawable.location_assistance);

            vehicleImage.setBorderColor(R.color.black);
        } else {
            vehicleImage.loadImage(vehicle.getVehicleImageUrl(), R.drawable.ic_default_vehicle_image);
            vehicleImage.setBorderColor(R.color.blue_color);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
