/*
 * Builds a Maps utility IconGenerator whose content is a label with a vehicle's name, so an icon
 * made from it shows that name. The constructor binds the view at once, so the vehicle must be
 * non-null at construction.
 */
package com.brimebex.connectedcar.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.VehicleEntity;

import d.g.a.Logger;

public class VehicleInfoWindow
  extends IconGenerator{
  public VehicleInfoWindow(Context context, VehicleEntity vehicle)
  {
    super(context);
    bindView(context, vehicle);
  }
  
  @SuppressLint("SetTextI18n")
  private void bindView(Context context, VehicleEntity vehicle)
  {
    // A ColorDrawable of 0 is fully transparent and replaces the generator's default background,
    // so only the inflated layout shows.
    setBackground(new ColorDrawable(0));
    View v = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.view_vehicle_custom_window_info, null);
    TextView textView = (TextView)v.findViewById(R.id.view_vehicle_window_info_name);
    textView.setText(" "+vehicle.getName()+" ");
    Logger.log("name vehicle marker :"+vehicle.getName());
    setContentView(v);
  }
}
