/*
 * Spinner adapter over a list of VehicleEntity that shows each vehicle's name in black text in
 * both the closed and the dropdown view. The base ArrayAdapter produces the row from the given
 * resource, and this class then replaces the row's text and color.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimebex.connectedcar.entities.VehicleEntity;

import java.util.List;

public class VehicleArrayAdapter extends ArrayAdapter<VehicleEntity> {
    private List<VehicleEntity> vehicles;
    public VehicleArrayAdapter(Context context, int textViewResourceId, List<VehicleEntity> vehicles) {
        super(context, textViewResourceId, vehicles);
        this.vehicles = vehicles;
    }

    @Override
    public VehicleEntity getItem(int i) { return vehicles.get(i); }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter casts its row to TextView when no field id is given, so the resource must
        // be a TextView; the toString text it sets is then replaced by the vehicle name.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);

        label.setText(vehicles.get(position).getName());

        // And finally return your dynamic (or custom) view for each spinner item
        return label;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so the third vehicle has id 2.
        return (long)i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       TextView label = (TextView) super.getView(position, convertView, parent);
       label.setTextColor(Color.BLACK);
       label.setText(vehicles.get(position).getName());
       return  label;
    }
}
