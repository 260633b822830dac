/*
 * Row holder that shows a UserEntity as a driver: a round photo from the user's image URL with a
 * placeholder, the validated full name, and a selected state that drives the photo's stroke.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.AdvanceCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.UserEntity;

public class DriverViewHolder extends d.f.a.holder.BaseViewHolder<UserEntity> {

    AdvanceCircleImageView driverImage;
    TextView driverName;

    d.f.a.contract.BaseView host;

    public DriverViewHolder(View v, d.f.a.contract.BaseView host) {
        super(v);
        this.host = host;
        driverImage = (AdvanceCircleImageView)v.findViewById(R.id.driverImage);
        // The stroke starts empty; bind() sets it blue or gray through setSelected.
        driverImage.setStroke(AdvanceCircleImageView.StrokeColor.Empty);
        driverName = (TextView) v.findViewById(R.id.txtDriverName);
    }

    @Override
    public void bind(UserEntity driver) {
        // A null driver leaves the previous content of a recycled row in place.
        if (driver == null) {
            return;
        }
        driverImage.setImageUrl(driver.getUserImageUrl(), R.drawable.ic_round_user_placeholder);
        driverName.setText(driver.getValidatedFullName(host));
        driverImage.setSelected(driver.isSelected());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
