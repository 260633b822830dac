/*
 * Spinner adapter that keeps its own copy of the vehicle list, replaced as a whole through
 * setVehicles, and draws each row with a car icon, the vehicle name and an ignition status label.
 * The showStatus flag set at construction decides whether that label is visible.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.VehicleEntity;

import java.util.ArrayList;
import java.util.List;

public class VehicleSpinnerAdapter extends BaseAdapter {
    List<VehicleEntity> vehicles = new ArrayList<VehicleEntity>();
    LayoutInflater inflater;
    Context context;
    boolean showStatus;

    public VehicleSpinnerAdapter(Context applicationContext, boolean showStatus) {
        this.context = applicationContext;
        this.showStatus = showStatus;
        inflater = LayoutInflater.from(applicationContext);
    }

    public void setVehicles(List<VehicleEntity> vehicles) {
        this.vehicles.clear();
        // Because the entries are copied, later edits to the caller's list do not show until
        // setVehicles runs again; notifyDataSetChanged then asks attached views to redraw.
        this.vehicles.addAll(vehicles);
        notifyDataSetChanged();
    }

    public void onPositionChanged(int position) {

    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int i) {
        return vehicles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call; the view passed in is not reused.
        View myView = inflater.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = (ImageView) myView.findViewById(R.id.imageView);
        TextView names = (TextView) myView.findViewById(R.id.textView);
        TextView status = (TextView) myView.findViewById(R.id.status);
        icon.setImageResource(R.drawable.mini_car);
        names.setText(vehicles.get(i).getName());
        status.setVisibility(showStatus ? View.VISIBLE : View.GONE);

        // Only an ignition status of 1 reads as on, in green; 0 or any other value shows off, in
        // grey, and the text is set even when the label is hidden.
        if (vehicles.get(i).getIgnitionStatus() == 1) {
            status.setTextColor(context.getColor(R.color.colorGreenDiagnostic));
            status.setText(context.getString(R.string.on));
        } else {
            status.setTextColor(context.getColor(R.color.grey_color));
            status.setText(context.getString(R.string.off));
        }
        return myView;
    }

}
