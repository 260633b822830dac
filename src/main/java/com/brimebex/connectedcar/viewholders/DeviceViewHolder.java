package com.brimebex.connectedcar.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DeviceAddActivity;
import com.brimebex.connectedcar.activities.DeviceListActivity;
import com.brimebex.connectedcar.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.session.UserSession;

/**
 * Row for a device in DeviceListActivity. In mode 3 a tap returns the device as the activity
 * result. Otherwise it opens DeviceAddActivity for that device.
 */
public class DeviceViewHolder extends d.f.a.l.a<DeviceEntity> {

    DeviceEntity device;
    d.f.a.h.a activity;
    private TextView nameView;
    private TextView licenceView;
    private TextView activationCodeView;
    private TextView vehicleView;

    public DeviceViewHolder(d.f.a.h.a activity, View itemView, d.c.a.a.a dispatcher) {
        super(itemView, dispatcher);
        this.activity = activity;
        nameView = itemView.findViewById(R.id.view_item_device_name);
        licenceView = itemView.findViewById(R.id.txtLicence);
        activationCodeView = itemView.findViewById(R.id.txtActivationCode);
        vehicleView = itemView.findViewById(R.id.txtVehicle);
    }

    @Override
    public void a(DeviceEntity item) {
        device = item;
        licenceView.setText(item.getSerialNumber());
        activationCodeView.setText(item.getActivationCode());
        // Uses the same arguments as confirmDeviceSelection, so the name shown here matches the
        // one written back on selection.
        String name = d.f.a.k.i_2.e(item.getName(),itemView.getContext().getString(R.string.Dev_AdDev_lbl_device_default_name));
        nameView.setText(name);
        // A vehicle id above zero shows the assigned vehicle's name. Zero or below shows the
        // no-vehicle label.
        if (item.getVehicleId()>0) vehicleView.setText(item.getVehicleName());
        else vehicleView.setText(activity.i().getResources().getString(R.string.Veh_Gen_lbl_no_vehicle_found));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // mode 3: the picked device is handed back to the caller
        if (((DeviceListActivity)activity).getMode() == 3) {
            // A device already on a vehicle must be confirmed through a dialog. An unassigned one
            // is returned at once.
            if (device.getVehicleId()>0) {
                // If the vehicle is not found in the database, the message gets an empty name.
                VehicleEntity vehicle = AppDatabase.getInstance(((DeviceListActivity) activity)).getFuelDao().getVehicleById(device.getVehicleId());
                String vehicleName = "";
                if (vehicle != null) {
                    vehicleName = vehicle.getName();
                }
                // The message is looked up by key in the session language, and "[VehicleName]" is
                // filled in here.
                String msg = DatabaseTasks.getErrorMessage("DeviceAlreadyAssignedVehicle", UserSession.getInstance().getLanguage()).replace("[VehicleName]", vehicleName);
                d.a.a.f_2.d_2 builder = new d.a.a.f_2.d_2(((DeviceListActivity)activity));
                builder.c(String.format(msg, vehicleName));
                builder.l(R.string.Gen_Gen_lbl_yes);
                builder.h(R.string.Gen_Gen_lbl_no);
                builder.k(new d.a.a.f_2.m_2() {
                    @Override
                    public void a(d.a.a.f_2 dialog, d.a.a.b_2 button) {
                        // Yes returns the device. No only dismisses the dialog, so the list stays
                        // open.
                        confirmDeviceSelection();
                    }
                });
                builder.j(new d.a.a.f_2.m_2() {
                    @Override
                    public void a(d.a.a.f_2 dialog, d.a.a.b_2 button) {
                        dialog.dismiss();
                    }
                });
                builder.n();
            }else confirmDeviceSelection();
        }else {
            // Mode 2 is sent to DeviceAddActivity along with the device under "extra".
            Intent intent = new Intent(activity.i(), DeviceAddActivity.class);
            intent.putExtra("mode",2);
            intent.putExtra("extra",device);
            activity.i().startActivity(intent);
        }
    }

    /**
     * Writes the name back to the device, then nests it in a Bundle under "extra" inside the
     * result intent's "extra" extra. The caller must read both levels. The casts require the host
     * to be DeviceListActivity.
     */
    private void confirmDeviceSelection(){
        device.setName(d.f.a.k.i_2.e(device.getName(),itemView.getContext().getString(R.string.Dev_AdDev_lbl_device_default_name)));
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra", (DeviceEntity)device);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra",bundle);
        ((DeviceListActivity)activity).setResult(Activity.RESULT_OK,returnIntent);
        ((DeviceListActivity)activity).finish();
    }

    @Override
    public boolean onLongClick(View view) {
        // Always consumes the long press, with no action.
        return true;
    }
}
