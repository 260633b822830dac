/*
 * Binds one guidance destination row with its name, its address and its distance. The distance is
 * divided by 1000 and shown with the localized km label.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.GuidanceEntity;
import com.brimebex.connectedcar.utils.Util;

public class GuidanceViewHolder extends d.f.a.holder.BaseViewHolder<GuidanceEntity> {

    private TextView nameView;
    private TextView addressView;
    private TextView distanceView;
    /**
     * Used only to reach the base activity for the km string.
     */
    private d.f.a.contract.BaseView activity;

    public GuidanceViewHolder(d.f.a.contract.BaseView activity, View itemView) {
        super(itemView);
        this.activity = activity;
        nameView = itemView.findViewById(R.id.txtTitle);
        addressView = itemView.findViewById(R.id.txtAddress);
        distanceView = itemView.findViewById(R.id.txtDistance);
    }

    @Override
    public void bind(GuidanceEntity item) {
        // For a distance of 2360, dividing by 1000.0 gives 2.36, which is formatted as 2.4 and
        // followed by the km label.
        nameView.setText(item.getName());
        // distance is shown in kilometres with one decimal
        distanceView.setText(Util.formatStrings("%.1f",(item.getDistance()/1000.0))+activity.getBaseActivity().getString(R.string.Gen_Gen_lbl_km));
        addressView.setText(item.getAddress());
    }
}
