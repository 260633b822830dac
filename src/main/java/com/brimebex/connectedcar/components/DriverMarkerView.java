/*
 * Renders a driver's profile picture into a map-marker bitmap and wraps it in Google Maps
 * MarkerOptions placed at the last tracked location of the driver's vehicle. Construction inflates
 * the marker layout into this FrameLayout and finds the profile image view. createDriverIcon then
 * stores the driver and vehicle, draws the inflated view offscreen into a bitmap and builds the
 * options from that bitmap. The bitmap and options are kept in fields shared between these steps,
 * so the bitmap must exist before the options are built.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.LastLocationEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;

public class DriverMarkerView
  extends FrameLayout
{
  private boolean badgeVisible;
  private ImageView badgeView;
  private Context hostContext;
  private Bitmap markerBitmap;
  private MarkerOptions markerOptions;
  private View markerView;
  private CircleImageView profileImage;
  private DriverEntity driver;
  private VehicleEntity vehicle;
  
  public DriverMarkerView(Context context)
  {
    super(context);
    hostContext = context;
    initView(context, null);
  }
  
  private MarkerOptions createMarkerOptions(double latitude, double longitude)
  {
    MarkerOptions options = new MarkerOptions();
    options.position(new LatLng(latitude, longitude));
    options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
    return options;
  }
  
  public Bitmap createDriverIcon(DriverEntity driverEntity)
  {
        driver=driverEntity;
        vehicle=driver.getVehicle();
        // Must run before getDriverMarkerOptions, because createMarkerOptions takes its icon from
        // markerBitmap; the current badgeVisible is passed back in, so the badge state of the
        // previous render carries over.
        markerBitmap = loadAndRender(driver.getImageUrl(), 3, badgeVisible);
    markerOptions = getDriverMarkerOptions();
    return markerBitmap;
  }
  
  protected View inflateLayout(Context context)
  {
    markerView = LayoutInflater.from(context).inflate(R.layout.layout_marker_selected, this, true);
    return markerView;
  }
  
  protected void initView(Context context, AttributeSet attributeSet)
  {
    hostContext = context;
    markerView = inflateLayout(context);
    // setupAttributes is an empty hook here; setupView must come after inflation because it looks
    // up imgProfile in the inflated layout, and renderMarker needs that view.
    setupAttributes(attributeSet);
    setupView(markerView);
  }
  
  public Bitmap renderMarker(String imageUrl, int size)
  {
    if (!TextUtils.isEmpty(imageUrl)) {
      profileImage.setImageUrl(imageUrl, R.drawable.ic_round_user_placeholder);
    } else {
      profileImage.setImageResource(R.drawable.ic_round_user_placeholder);
    }
    if (badgeView != null) {
      // 0 is View.VISIBLE and 8 is View.GONE, so a hidden badge takes no space in the measured
      // marker.
      badgeView.setVisibility(badgeVisible ? 0 : 8);
    }
    // Measure specs of 0 are UNSPECIFIED, so the view takes its wanted size, and laying it out at
    // that size gives the exact width and height the bitmap is created with.
    markerView.measure(0, 0);
    markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
    markerView.buildDrawingCache();
    Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
    Drawable background = markerView.getBackground();
    if (background != null) {
      background.draw(canvas);
    }
    markerView.draw(canvas);
    return bitmap;
  }
  
  public Bitmap loadAndRender(String imageUrl, int size, boolean showBadge)
  {
    badgeVisible = showBadge;
    return renderMarker(imageUrl, size);
  }
  
  public Context getCtx()
  {
    return this.hostContext;
  }
  
  public MarkerOptions getDriverMarkerOptions()
  {
        // Returns null unless the vehicle, its last tracking info and that info's location are all
        // present, so callers must check before adding a marker.
        if(vehicle != null && vehicle.getLastTrackingInfo()!=null && vehicle.getLastTrackingInfo().getLocationEntity()!=null) {
            LastLocationEntity locationEntity = vehicle.getLastTrackingInfo().getLocationEntity();
            return createMarkerOptions(locationEntity.getLatitude(),locationEntity.getLongitude());
        }
        return null;
  }
  
  public View getView()
  {
    return markerView;
  }
  
  public void setContext(Context context)
  {
    hostContext = context;
  }
  
  public void setView(View view)
  {
    markerView = view;
  }
  
  protected void setupAttributes(AttributeSet attributeSet) {}
  
  protected void setupView(View view)
  {
    profileImage = ((CircleImageView)view.findViewById(R.id.imgProfile));
    FrameLayout layout = (FrameLayout) view.findViewById(R.id.markerContainer);
  }
}
