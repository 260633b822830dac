/*
 * Shows a driver's name, or the role text when the name is empty, and picture in a list row. A tap
 * ends DriverListActivity with that driver as the result. When the driver already has a vehicle,
 * the tap first looks that vehicle up in the local database and asks for confirmation in a yes/no
 * dialog. bind must store the driver before onClick or returnSelectedDriver can act on it.
 */
package com.brimebex.connectedcar.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DriverListActivity;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.session.UserSession;

/**
 * Row for choosing a driver in DriverListActivity. A tap returns the driver as the activity
 * result.
 */
public class DriverPickerViewHolder extends d.f.a.holder.BaseViewHolder<DriverEntity> {

    /**
     * Host of the row; onClick and returnSelectedDriver cast it to DriverListActivity.
     */
    d.f.a.contract.BaseView activity;
    /**
     * The last bound driver; onClick and returnSelectedDriver read it.
     */
    DriverEntity driver;
    private final TextView nameView;
    private final CustomCircleImageView pictureView;

    public DriverPickerViewHolder(d.f.a.contract.BaseView activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // Child views are looked up once per holder and reused on every bind.
        nameView = itemView.findViewById(R.id.txtDriverName);
        pictureView = itemView.findViewById(R.id.driverImage);
    }

    @Override
    public void bind(DriverEntity item) {
        driver = item;
        String name = driver.getFullNameNotValidated();
        // A null or empty full name falls back to the role text.
        if (TextUtils.isEmpty(name)) {
            nameView.setText(driver.getRoleValidated(activity.getBaseActivity()));
        }else nameView.setText(name);
        // img_driver is shown when the driver has no picture URL.
        pictureView.setImageUrl(item.getUserImageUrl(), R.drawable.img_driver);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ignores taps until a driver has been set.
        if (driver == null) return;
        // A driver already on a vehicle must be confirmed through a dialog. One with no vehicle id
        // above zero is returned at once.
        if (driver.getVehicleId() > 0){
            // The vehicle is read synchronously on the tap's thread; a missing row leaves the name
            // empty, so the message is formatted with an empty string.
            VehicleEntity vehicle = AppDatabase.getInstance(((DriverListActivity) activity)).getFuelDao().getById(driver.getVehicleId());
            String vehicleName = "";
            if (vehicle != null) {
                vehicleName = vehicle.getName();
            }
            // Here the vehicle name is inserted only through String.format. The stored message
            // therefore needs a format specifier to show it.
            String msg = DatabaseTasks.getErrorMessage("DriverAlreadyAssignedToVehicle", UserSession.getInstance().getLanguage());
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity.getBaseActivity());
            builder.content(String.format(msg, vehicleName));
            // Yes and No labels come from string resources, while the message comes from
            // DatabaseTasks in the session's language.
            builder.positiveText(R.string.Gen_Gen_lbl_yes);
            builder.negativeText(R.string.Gen_Gen_lbl_no);
            builder.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction button) {
                    // Yes returns the driver. No only dismisses the dialog, so the list stays
                    // open.
                    returnSelectedDriver();
                }
            });
            builder.onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction button) {
                    dialog.dismiss();
                }
            });
            // Nothing is returned until the user taps Yes.
            builder.show();

        }else returnSelectedDriver();
    }

    /**
     * The driver goes straight into the result intent's extras under "extra", one level, then the
     * activity closes. The casts require the host to be DriverListActivity.
     */
    private void returnSelectedDriver(){
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra", driver);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        ((DriverListActivity)activity).setResult(Activity.RESULT_OK,returnIntent);
        ((DriverListActivity)activity).finish();
    }

    @Override
    public boolean onLongClick(View view) {
        // Long presses are never consumed.
        return false;
    }
}
