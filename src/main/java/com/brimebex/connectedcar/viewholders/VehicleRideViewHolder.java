/*
 * Shows a vehicle in a ride picker: its image with a status stroke, and a pointer under the
 * selected entry. bind chooses between the vehicle's image and a blank URL depending on whether
 * the ride has any drivers.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.AdvanceCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import d.f.a.holder.BaseViewHolder;

public class VehicleRideViewHolder extends BaseViewHolder<SingleRideEntity> {
    AdvanceCircleImageView vehicleImage;
    ImageView pointerImage;

    public VehicleRideViewHolder(View itemView) {
        super(itemView);

        this.vehicleImage = itemView.findViewById(R.id.vehicleImage);
        TextView vehicleName = itemView.findViewById(R.id.vehicleName);
        this.pointerImage = itemView.findViewById(R.id.pointerImage);
    }

    @Override
    public void bind(SingleRideEntity item) {
        // Only a ride with at least one driver shows its vehicle's image and status stroke.
        // Otherwise an empty URL is passed, with the placeholder as both fallbacks.
        if (!item.getDriversList().isEmpty()) {
            VehicleEntity thisVehicle = item.getVehicle();

            vehicleImage.setImageUrlWithFallback(thisVehicle.getVehicleImageUrl(), R.drawable.placehoder, R.drawable.placehoder);

            vehicleImage.setStrokeForStatus(thisVehicle.getStatus());
        } else {
            vehicleImage.setImageUrlWithFallback("", R.drawable.placehoder, R.drawable.placehoder);
        }

        // INVISIBLE rather than GONE keeps the pointer's space, so entries keep the same size
        // whether selected or not.
        pointerImage.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
