/*
 * Binds a ride dashboard row by resetting its circular picture to the vehicle placeholder
 * drawable. No field of the entity is read, so every bound row shows the same image.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.CircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.RideDashboardEntity;
import d.f.a.holder.BaseViewHolder;

public class RideDashboardViewHolder extends BaseViewHolder<RideDashboardEntity> {
    CircleImageView pictureView;

    public RideDashboardViewHolder(View itemView) {
        super(itemView);
        this.pictureView = itemView.findViewById(R.id.ridePicture);
        TextView nameText = itemView.findViewById(R.id.txtRideName);
    }

    @Override
    public void bind(RideDashboardEntity item) {
        pictureView.setImageResource(R.drawable.ic_vehicle_placeholder);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
