/*
 * Binds one device subscription row. It shows the serial number and reformats the start and end
 * dates from yyyy/MM/dd to dd.MM.yyyy. It colours the end date red when Util reports 30 days or
 * fewer between today and that date, and black otherwise. bind must run before a tap, because
 * onClick forwards the device that bind stored to the DeviceCallback. A long press acts only when
 * the host passed in as activity is a VehiclesFragment.
 */
package com.brimebex.connectedcar.viewholders;

import android.graphics.Typeface;
import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.fragments.VehiclesFragment;
import com.brimebex.connectedcar.callbacks.DeviceCallback;
import com.brimebex.connectedcar.utils.Util;

public class DeviceSubscriptionViewHolder extends d.f.a.holder.BaseViewHolder<DeviceEntity> {

    private TextView serialNumberView;
    private TextView endDateView;
    private TextView startDateView;
    private d.f.a.contract.BaseView activity;
    private DeviceCallback listener;
    private TextView serialLabel;
    /**
     * Set by bind and read by onClick, so it stays null until the first bind.
     */
    private DeviceEntity device;

    public DeviceSubscriptionViewHolder(d.f.a.contract.BaseView activity, View itemView, com.bignerdranch.android.multiselector.MultiSelector dispatcher, DeviceCallback listener) {
        super(itemView, dispatcher);
        this.activity = activity;
        this.listener = listener;
        serialNumberView = itemView.findViewById(R.id.serial_number_subscription_txt);
        serialLabel = itemView.findViewById(R.id.serial_number_label);
        endDateView = itemView.findViewById(R.id.txt_end_date);
        startDateView = itemView.findViewById(R.id.txt_start_date);
        // Only the label is bolded; the serial value keeps the style from its layout.
        serialLabel.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void bind(DeviceEntity item) {
        this.device = item;
        String currentDate = Util.getCurrentDate();
        if (device != null){
            // The difference comes back as a string. For example, "12" gives red and "45" gives
            // black, and an empty result also falls through to black.
            String diff = Util.getDifferenceBtwDates(currentDate, device.getEndDate());
            // highlight subscriptions ending within 30 days
            if (!d.f.a.utils.StringUtils.isEmpty(diff) && Integer.parseInt(diff) <= 30)
                endDateView.setTextColor(activity.getBaseActivity().getResources().getColor(android.R.color.holo_red_light));
            else endDateView.setTextColor(activity.getBaseActivity().getResources().getColor(android.R.color.black));
            // An empty serial leaves the view's current text unchanged.
            if (!d.f.a.utils.StringUtils.isEmpty(device.getSerialNumber())) serialNumberView.setText(device.getSerialNumber());
            String startDate = Util.formateDateFromstring("yyyy/MM/dd","dd.MM.yyyy",device.getStartDate());
            String endDate = Util.formateDateFromstring("yyyy/MM/dd","dd.MM.yyyy",device.getEndDate());
            startDateView.setText(startDate);
            endDateView.setText(endDate);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Passes the device from the last bind, which is null if bind was given null.
        listener.onDevice(device);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only a VehiclesFragment host reacts. Any other host leaves the long press
        // unconsumed.
        if (activity instanceof VehiclesFragment) {
            ((VehiclesFragment)activity).startSelectionModeIfPrimary();
            return true;
        }else return false;
    }
}
