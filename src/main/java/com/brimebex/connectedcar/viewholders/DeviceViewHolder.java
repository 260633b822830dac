/*
 * Binds one device row showing the serial number, the activation code, the name or a default
 * label, and the linked vehicle's name or a no-vehicle label. What a tap does depends on the
 * host's mode. In mode 3 the device goes back as the result of DeviceListActivity, after a yes/no
 * dialog if it is already linked to a vehicle. In any other mode DeviceAddActivity opens with mode
 * 2 and the device. onClick casts the host to DeviceListActivity before checking the mode, so the
 * host must be that activity.
 */
package com.brimebex.connectedcar.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DeviceAddActivity;
import com.brimebex.connectedcar.activities.DeviceListActivity;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.session.UserSession;

public class DeviceViewHolder extends d.f.a.holder.BaseViewHolder<DeviceEntity> {

    /**
     * Package-private; bind sets it, and onClick and confirmDeviceSelection read it.
     */
    DeviceEntity device;
    d.f.a.contract.BaseView activity;
    private TextView nameView;
    private TextView licenceView;
    private TextView activationCodeView;
    private TextView vehicleView;

    public DeviceViewHolder(d.f.a.contract.BaseView activity, View itemView, com.bignerdranch.android.multiselector.MultiSelector dispatcher) {
        super(itemView, dispatcher);
        this.activity = activity;
        nameView = itemView.findViewById(R.id.view_item_device_name);
        licenceView = itemView.findViewById(R.id.txtLicence);
        activationCodeView = itemView.findViewById(R.id.txtActivationCode);
        vehicleView = itemView.findViewById(R.id.txtVehicle);
    }

    @Override
    public void bind(DeviceEntity item) {
        device = item;
        licenceView.setText(item.getSerialNumber());
        activationCodeView.setText(item.getActivationCode());
        String name = d.f.a.utils.StringUtils.defaultIfEmpty(item.getName(),itemView.getContext().getString(R.string.Dev_AdDev_lbl_device_default_name));
        nameView.setText(name);
        // A vehicle id above zero counts as linked; zero or a negative id shows the not-found
        // label.
        if (item.getVehicleId()>0) vehicleView.setText(item.getVehicleName());
        else vehicleView.setText(activity.getBaseActivity().getResources().getString(R.string.Veh_Gen_lbl_no_vehicle_found));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // mode 3: the picked device is handed back to the caller
        if (((DeviceListActivity)activity).getMode() == 3) {
            // The vehicle is looked up through AppDatabase on the click path itself; if no row
            // matches, the name stays empty.
            if (device.getVehicleId()>0) {
                VehicleEntity vehicle = AppDatabase.getInstance(((DeviceListActivity) activity)).getFuelDao().getById(device.getVehicleId());
                String vehicleName = "";
                if (vehicle != null) {
                    vehicleName = vehicle.getName();
                }
                // The [VehicleName] placeholder in the stored message is replaced with the name.
                // String.format then runs on the result, so any format specifier still left in the
                // message is filled with the same name.
                String msg = DatabaseTasks.getErrorMessage("DeviceAlreadyAssignedVehicle", UserSession.getInstance().getLanguage()).replace("[VehicleName]", vehicleName);
                com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(((DeviceListActivity)activity));
                builder.content(String.format(msg, vehicleName));
                builder.positiveText(R.string.Gen_Gen_lbl_yes);
                builder.negativeText(R.string.Gen_Gen_lbl_no);
                // Yes returns the device anyway; No only closes the dialog and leaves the list
                // open.
                builder.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction button) {
                        confirmDeviceSelection();
                    }
                });
                builder.onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction button) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }else confirmDeviceSelection();
        }else {
            // DeviceAddActivity receives mode 2 and the device under "extra".
            Intent intent = new Intent(activity.getBaseActivity(), DeviceAddActivity.class);
            intent.putExtra("mode",2);
            intent.putExtra("extra",device);
            activity.getBaseActivity().startActivity(intent);
        }
    }

    /**
     * Where the name is empty, the default label is written into the bound entity itself before it
     * is returned. The device is wrapped in a Bundle under "extra", and that Bundle is put in the
     * result Intent under "extra" again, so the receiver must unpack two levels.
     */
    private void confirmDeviceSelection(){
        device.setName(d.f.a.utils.StringUtils.defaultIfEmpty(device.getName(),itemView.getContext().getString(R.string.Dev_AdDev_lbl_device_default_name)));
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra", device);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra",bundle);
        ((DeviceListActivity)activity).setResult(Activity.RESULT_OK,returnIntent);
        ((DeviceListActivity)activity).finish();
    }

    /**
     * Consumes every long press without doing anything, so the press reaches no other handler.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
