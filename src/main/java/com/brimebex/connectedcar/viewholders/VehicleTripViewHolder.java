/*
 * Shows a trip as a vehicle row with the creator's name and the driver's name, or a no-driver
 * label when there is none. bind stores the trip so that a tap can hand it to the TripCallback
 * given at construction, after the base holder's click handling.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.TripCallback;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.fragments.VehiclesFragment;
import d.f.a.events.EventDispatcher;
import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;
import d.f.a.holder.BaseViewHolder;

public class VehicleTripViewHolder extends BaseViewHolder<TripEntity> {
    private BaseView host;
    private TripEntity trip;

    private TextView vehicleNameText;
    private TextView driverNameText;
    private TripCallback callback;

    public VehicleTripViewHolder(BaseView host, View itemView, EventDispatcher eventDispatcher, TripCallback callback) {
        super(itemView, eventDispatcher);
        this.host = host;
        this.callback = callback;

        this.vehicleNameText = itemView.findViewById(R.id.view_item_vehicle_name);
        this.driverNameText = itemView.findViewById(R.id.view_item_vehicle_driver_name);
    }

    @Override
    public void bind(TripEntity item) {
        this.trip = item;

        // The vehicle-name line is filled from the trip's creator name, not from any vehicle
        // field.
        this.vehicleNameText.setText(trip.getCreatorName());

        // When StringUtils.isEmpty reports the driver name empty, the no-driver label from the
        // host activity's resources is shown.
        if (!StringUtils.isEmpty(trip.getDriverName())) {
            this.driverNameText.setText(trip.getDriverName());
        } else {
            this.driverNameText.setText(host.getBaseActivity().getString(R.string.HHD_HHDh_lbl_no_driver));
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, and the callback then receives the trip from the most
        // recent bind.
        super.onClick(v);

        callback.onTripSelected(trip);
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only when the host is VehiclesFragment. Otherwise it
        // returns false so the event can be handled elsewhere.
        if (host instanceof VehiclesFragment) {
            ((VehiclesFragment)host).startSelectionModeIfPrimary();
            return true;
        }
        return false;
    }
}
