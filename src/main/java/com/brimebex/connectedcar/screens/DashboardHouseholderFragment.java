/*
 * Runs the dashboard screen: a map of the user's vehicles plus a horizontally swiped panel of
 * status, daily summary and diagnostics for the one vehicle selected. onViewReady finds and sizes
 * the views, and setupListeners wires the clicks and map callbacks. When the map reports ready,
 * vehicles load from the database, and each selection in the bottom bar runs loadVehicleDetails
 * and updateVehicleInfo. Live updates arrive through the public on...Changed methods, which patch
 * the shared selectedVehicle and dashboardEntity and refresh the matching views. The host
 * fragment, cast to HouseholderFragment, owns the services, the zone and vehicle fetches and the
 * connectivity countdown.
 */
package com.brimebex.connectedcar.screens;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.LannoTixActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.CustomBottomBar;
import com.brimebex.connectedcar.components.FabLayout;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.components.VehicleDiagnosticsLayout;
import com.brimebex.connectedcar.components.VehicleImageLoader;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DTCEntity;
import com.brimebex.connectedcar.entities.DashboardEntity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.FuelEntity;
import com.brimebex.connectedcar.entities.TemperatureEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.fragments.HouseholderFragment;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.responses.DailySummaryResponse;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.utils.DisplayUtils;
import d.f.a.utils.StringUtils;

import d.g.a.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives permission, location-provider and activity results. It is registered with the activity
 * in onViewReady, so those callbacks can only arrive after the views exist.
 */
public class DashboardHouseholderFragment extends LocalizedFragment implements PermissionResultListener,
        LocationProvidersReceiver.StateChangeListener, DashboardActivity.ResultListener {

  //<editor-fold desc="Fields">
  HorizontalScrollView horizontalScrollView;

  /**
   * These and diagnosticContainer are the panels of the horizontal scroller. findViews makes each
   * one exactly one screen wide, so one panel fills the scroller at a time.
   */
  LinearLayout vehicleInfoContainer;
  LinearLayout driverInfoContainer;
  VehicleDiagnosticsLayout diagnosticsLayout;

  private CustomBottomBar bottomBar;
  private MyMapTracking mapTracking;
  private ImageView addVehicleButton;
  private FabLayout fabLayout;
  private TextView vehicleNameView;

  private AppCompatImageView statusImageView;

  private AppCompatImageView speedImageView;



  private LinearLayout hamburgerMenu,
          diagnosticContainer,
          rightSwitchContainer,
          leftSwitchContainer;



  private View progressView;

  private CardView horizontalDetailsCard;

  private CardView noVehicleCard,
          expiryDay14Card,
          expiryDay7Card,
          expiryDay0Card,
          connectivityCard;

  private TextView engineStatusView,
          vehicleStatusView,
          speedView,
          distanceView,
          consumptionView,
          minutesView,
          connectivityLabel;

  private AppCompatImageView refScroll2,
          refScroll;

  /**
   * True when the latest selection picked the vehicle already shown. In that case the running
   * countdown is kept instead of cancelled.
   */
  private boolean sameVehicleSelected;

  /**
   * The most recent tracking sample applied to the selected vehicle. onVehicleStatusUpdated
   * replays it and updateLastLocation writes it back into the vehicle list. loadVehicleDetails
   * clears it before redrawing.
   */
  private VehicleTrackingInfo lastTrackingInfo;

  /**
   * 0 means no vehicle marker has been added since the map was last cleared. 1 means
   * vehicleMarkerRef holds a marker that later samples animate. It is reset to 0 every time the
   * map is cleared.
   */
  private int markerState;

  private ToggleButton userLocationToggle,
          locationToggle;

  /**
   * The value that updateVehicleInfo returns to the image loader. The marker that is actually
   * added and animated is held in vehicleMarkerRef.
   */
  private Marker vehicleMarker;

  /**
   * Null means the all-vehicles view. Most per-vehicle handlers return early while it is null.
   */
  private VehicleEntity selectedVehicle = null;

  /**
   * Diagnostics of the selected vehicle. loadVehicleDetails rebuilds it, and the battery, DTC,
   * temperature and fuel handlers patch it in place so that a later rebind shows the live values.
   */
  private DashboardEntity dashboardEntity = null;

  //</editor-fold>

  //<editor-fold desc="Other Fields">
  private boolean zonesEnabled = false;
  private TextView fourteenDaysView,sevenDaysView;
  /**
   * Drawn only while zonesEnabled is true, which follows the zones FAB.
   */
  private List<ZoneEntity> zones;
  private List<VehicleEntity> vehicles;
  private EventBus eventBus = EventBus.getDefault();
  /**
   * Set by checkLocationAndEnable and cleared on every vehicle or all-vehicles selection. It
   * decides whether a status update redraws the marker or only the speed panel.
   */
  private boolean locationEnabled = false;
  /**
   * Set before a one-shot location fetch and cleared in its first callback, so later callbacks do
   * not move the camera again.
   */
  private boolean locationRequested;
  private int screenWidth = 0;

  /**
   * mapReady is exposed through isMapReady. mapLoaded lets refreshVehicles fit the camera after a
   * failed restore. permissionDenied records the outcome of the last permission request.
   */
  private boolean mapReady = false, mapLoaded = false, permissionDenied = false;
  /**
   * The section flags record which panel the snap logic last moved to, so a snap fires only when
   * the side changes. connectivityExpired hides the connectivity message. signalRStarted records
   * that the message was shown on selection, which blocks the countdown.
   */
  private boolean rightSectionActive = true, leftSectionActive = true, connectivityExpired = false,signalRStarted = false;
  /**
   * Holds the raw difference from Util.getTimeDifferenceBtwDates first, then is overwritten with
   * the countdown length passed to startCountdown.
   */
  private long timeSinceLastCommunication=0;

  //</editor-fold>

  //<editor-fold desc="Constructor">
  public DashboardHouseholderFragment(BaseView baseView) {
    super(baseView);

    // Starts as an empty list so that getVehicles and updateLastLocation work before the map loads
    // the real list.
    this.vehicles = new ArrayList<>();
  }
  //</editor-fold>

  @Override
  protected int getLayoutId() {
    return R.layout.view_house_holder_dashboard;
  }

  /**
   * Same result as Math.toRadians. For example, 180 gives π and toDegrees(π) gives 180 back.
   */
  private double toRadians(double deg) {
    return (deg * Math.PI / 180.0);
  }

  private double toDegrees(double rad) {
    return (rad * 180.0 / Math.PI);
  }

  /**
   * The marker that addOrMoveVehicleMarker adds while markerState is 0. Later samples for the same
   * vehicle animate this marker instead of adding another.
   */
  Marker vehicleMarkerRef = null;

  /**
   * Returns the initial great-circle bearing from src to dest in degrees. Because it comes from
   * atan2, the range is −180 to 180, with 0 at north and clockwise positive. Example: (0,0) to
   * (0,1) gives atan2(sin 1°·1, 0) = 90, due east. (0,0) to (0,−1) gives −90, due west.
   */
  private double computeBearing(LatLng src, LatLng dest) {
    double startLat = toRadians(src.latitude);
    double startLong = toRadians(src.longitude);
    double endLat = toRadians(dest.latitude);
    double endLong = toRadians(dest.longitude);

    double dLong = endLong - startLong;
    return toDegrees((Math.atan2(Math.sin(dLong) * Math.cos(endLat),
            Math.cos(startLat) * Math.sin(endLat) - Math.sin(startLat) * Math.cos(endLat) * Math.cos(dLong))));
  }

  /**
   * Moves the marker from its current position to target over 3000 ms at a constant pace, turned
   * once toward the target. On every frame the camera is recentred on the marker at zoom 14. A
   * null marker does nothing.
   */
  private void animateMarkerTo(final LatLng target, final Marker marker, final int cameraAngle, final GoogleMap map) {
    if (marker == null) return;
    final LatLng startPosition = marker.getPosition();
    final LatLng finalPosition = new LatLng(target.latitude, target.longitude);
    // The bearing is computed once, from start to end, so the heading stays fixed for the whole
    // animation.
    final Double angle = computeBearing(startPosition, finalPosition);
    final LinearLatLngInterpolator latLngInterpolator = new LinearLatLngInterpolator();
    final float startRotation = marker.getRotation();
    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    valueAnimator.setDuration(3000);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // An exception in any single frame is caught and ignored, so one failing map call does not
        // end the animation.
        try {
          // With LinearInterpolator the fraction grows evenly from 0 to 1; at 1500 of 3000 ms it
          // is 0.5. LinearLatLngInterpolator turns the fraction into a point between start and
          // end.
          float v = animation.getAnimatedFraction();
          LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, finalPosition);
          marker.setPosition(newPosition);
          marker.setRotation(angle.floatValue());
          marker.setZIndex(100);
          // Anchoring at the centre and drawing flat make the rotation turn the car icon around
          // its middle, lying on the map surface.
          marker.setAnchor(0.5f, 0.5f);
          marker.setFlat(true);
          map.animateCamera(CameraUpdateFactory.newLatLngZoom(newPosition, 14));
        } catch (Exception ex) {
        }
      }
    });
    valueAnimator.start();
  }

  /**
   * Turns the map's my-location layer on or off, but only when fine or coarse location is granted.
   * GoogleMap.setMyLocationEnabled throws SecurityException without permission, so in that case
   * the call is skipped silently. Nothing happens before the map exists.
   */
  private void setMyLocationEnabled(boolean enabled) {
    if (mapTracking.getGoogleMap() != null) {
      if (androidx.core.content.ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
              androidx.core.content.ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      mapTracking.getGoogleMap().setMyLocationEnabled(enabled);
    }
  }

  private void showLocationSettingsDialog() {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());

    alertDialogBuilder.setMessage(
            getActivityContext().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
    // OK only dismisses the dialog. The Settings button opens the system location source settings
    // so the user can switch location on.
    alertDialogBuilder.setPositiveButton(getActivityContext().getResources().getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    alertDialogBuilder.setNegativeButton(getActivityContext().getResources().getString(R.string.Gen_Gen_lbl_settings),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivityContext().startActivity(callGPSSettingIntent);
              }
            });
    alertDialogBuilder.show();
  }

  /**
   * Redraws every vehicle. Zones are drawn only when a non-empty list exists and the zones FAB is
   * on; otherwise they are cleared. The camera fit is posted 500 ms later, after the markers and
   * zones are placed. The flag goes to updateCamera unchanged: true from the all-vehicles tap,
   * false when the map loads or a restore fails.
   */
  private void toggleAllLocations(final boolean allLocationsEnabled) {
    if (vehicles != null && !vehicles.isEmpty()) {
      mapTracking.setVehicles(vehicles);
    }
    if (zones != null && !zones.isEmpty() && zonesEnabled) {
      mapTracking.clearZones();
      mapTracking.drawZones(zones);
    } else {
      mapTracking.clearZones();
    }
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mapTracking.updateCamera(allLocationsEnabled);
        Logger.debug("toggleAllLocations updateCamera");
      }
    }, 500);
  }

  /**
   * When no zones exist, this undoes the FAB tap: it unselects the button, stores false under its
   * label and tells the user. The camera update gets true when no vehicle is selected.
   */
  private void toggleZones(com.github.clans.fab.FloatingActionButton fabButton, String fabLabel) {
    if (zones != null && !zones.isEmpty()) {
      mapTracking.clearZones();
      mapTracking.drawZones(zones);
    } else {
      mapTracking.clearZones();
      fabButton.setSelected(false);
      ConnectedCar.getInstance().setFlag(fabLabel, false);
      showMessage(getLocalizedString(R.string.LMT_LvTrk_lbl_no_zones_available));
    }
    mapTracking.updateCamera(selectedVehicle == null);
  }

  /**
   * Writes the last live coordinates into the matching entry of vehicles, found with equals. This
   * keeps the stored last location in step with the marker. It does nothing when no sample has
   * arrived yet or when the entry has no tracking info.
   */
  private void updateLastLocation() {
    if (vehicles.contains(selectedVehicle) && lastTrackingInfo != null) {
      VehicleEntity vehicleEntity = vehicles.get(vehicles.indexOf(selectedVehicle));
      if (vehicleEntity.getLastTrackingInfo() != null) {
        vehicleEntity.getLastTrackingInfo().setLastLocationEntity(lastTrackingInfo.getLatitude(), lastTrackingInfo.getLongitude());
      }
    }
  }

  // status codes: 1 idle, 2 stopped, 3 moving, 4 device not responding
  private void updateSpeedDisplay(VehicleTrackingInfo trackingInfo) {
    // The status always comes from selectedVehicle; trackingInfo only supplies the speed, read
    // from getMessageid. With null info, status 3 shows the entity's own speed with no unit, and
    // any status outside 1 to 4 leaves the views unchanged. With info, any status other than 1, 2
    // or 4 counts as moving.
    Logger.debug("info hub received : update vehicle speed");
    if(selectedVehicle == null) return;
    int status = selectedVehicle.getStatus();
    if (trackingInfo == null) {
      switch (status) {
        case 1: {
          speedView.setText(selectedVehicle.getStatusValue());
          speedImageView.setImageResource(R.drawable.idle_yellow);
          break;
        }
        case 3: {
          speedView.setText(String.valueOf(selectedVehicle.getSpeed()));
          speedImageView.setImageResource(R.drawable.moving_green);
          break;
        }
        case 4:
        case 2: {
          speedView.setText(selectedVehicle.getStatusValue());
          speedImageView.setImageResource(R.drawable.stopped_black);
          break;
        }
      }
    } else {
      Logger.debug("info hub received : update vehicle speed :" + status);
      switch (status) {
        case 1: {
          Logger.debug("update vehicle speed value : IDLE ");
          speedView.setText(selectedVehicle.getStatusValue());
          speedImageView.setImageResource(R.drawable.idle_yellow);
          break;
        }
        case 4:
        case 2: {
          if (status == 4) {
            Logger.debug("update vehicle speed value : DEVICE_NOT_RESPONDING ");
          } else {
            Logger.debug("update vehicle speed value : STOPPED ");
          }
          speedView.setText(selectedVehicle.getStatusValue());
          speedImageView.setImageResource(R.drawable.stopped_black);
          break;
        }
        default: {
          Logger.debug("update vehicle speed value : MOVING with speed -->" + trackingInfo.getMessageid());
          speedView.setText(trackingInfo.getMessageid() + " " + getLocalizedString(R.string.Gen_Gen_lbl_km_hr));
          // The icon is red when the speed reaches the vehicle's limit and a limit is set. With a
          // limit of 80, a speed of 80 or 85 gives red and 79 gives green. A limit of 0 or below
          // always gives green.
          if(trackingInfo.getMessageid() >= selectedVehicle.getSpeedLimit() && selectedVehicle.getSpeedLimit() > 0){
            speedImageView.setImageResource(R.drawable.moving_red);
          }else {
            speedImageView.setImageResource(R.drawable.moving_green);
          }

          break;
        }
      }
    }
  }

  /**
   * Only configures the bottom bar: the controller, a black border and tab 1 selected.
   */
  private void setupMap() {
    bottomBar.setController(baseView);
    bottomBar.setBorderColor(R.color.black);
    bottomBar.setSelectedTab(1);
  }

  /**
   * Adds three toggle FABs. The string tags are the labels that onFabButtonToggled matches, and
   * also the keys under which ConnectedCar stores each toggle's flag.
   */
  private void setupFabButtons() {
    ArrayList<com.github.clans.fab.FloatingActionButton> buttons = new ArrayList<>();

    buttons.add(Util.getFloatingActionButton(baseView.getBaseActivity(), "btnZones",
            R.string.LMT_Gen_lbl_fab_zone, R.drawable.selector_toggle_zones));
    buttons.add(Util.getFloatingActionButton(baseView.getBaseActivity(), "btnTraffic",
            R.string.LMT_Gen_lbl_fab_traffic, R.drawable.selector_toggle_traffic));
    buttons.add(Util.getFloatingActionButton(baseView.getBaseActivity(), "btnSatellite",
            R.string.LMT_Gen_lbl_fab_satellite, R.drawable.selector_toggle_satellite));

    fabLayout.setItems(buttons);
    fabLayout.setOnFabButtonClickListener(new FabItemClickListener());
  }

  private class FabItemClickListener implements FabLayout.FabButtonListener {

    @Override
    public void onFabButtonToggled(com.github.clans.fab.FloatingActionButton fabButton, String fabLabel, boolean checked) {
      Util.trackEventAnalytics("sattelite_click_event");

      // The flag is stored before the map check, so the toggle state is kept even while the map is
      // not ready.
      ConnectedCar.getInstance().setFlag(fabLabel, checked);

      if (mapTracking.getGoogleMap() == null) return;

      if (fabLabel.equalsIgnoreCase("btnSatellite")) {
        mapTracking.getGoogleMap().setMapType(checked ? GoogleMap.MAP_TYPE_HYBRID :
                GoogleMap.MAP_TYPE_NORMAL);
      } else if (fabLabel.equalsIgnoreCase("btnTraffic")) {
        mapTracking.getGoogleMap().setTrafficEnabled(checked);
      } else if (fabLabel.equalsIgnoreCase("btnZones")) {
        // zonesEnabled is set before drawing because toggleAllLocations reads it later. Turning
        // zones off also drops the drawn circle.
        if (checked) {
          zonesEnabled = true;
          toggleZones(fabButton, fabLabel);

        } else {
          zonesEnabled = false;
          mapTracking.setDrawnCircle(null);
          mapTracking.clearZones();
        }
      }
    }
  }

  private void showDiagnostics(DashboardEntity dashboardEntity) {
    diagnosticsLayout.bind(dashboardEntity, null);
  }

  /**
   * Returns without doing anything if the map view was not found. Automatic moves to the device
   * location are turned off so the camera stays on the vehicles. Of the state callbacks, only a
   * pan by the user does anything.
   */
  private void setupMapTracking() {

    if (mapTracking == null) return;

    mapTracking.initOverlays();
    mapTracking.initCamera();
    mapTracking.setShouldMoveToCurrentLocation(false);

    mapTracking.setMapStateListener(new MyMapTracking.MapStateListener() {

      @Override
      public void onCameraChangeStarted() {
      }

      @Override
      public void onCameraChangeFinished() {
      }

      @Override
      public void onMapInteraction() {
      }

      @Override
      public void onMapLongPress() {
      }

      @Override
      public void onMovedByUser() {
        // A pan by hand stores the vehicle's last location and unchecks both location toggles, so
        // they no longer show the camera following the user.
        Logger.debug("moved by user ");
        updateLastLocation();
        userLocationToggle.setChecked(false);
        locationToggle.setChecked(false);
      }
    });
  }

  /**
   * Must run before any method that uses these fields, since most of them use the fields without
   * null checks. setContainerWidth needs the three panel containers found here first.
   */
  private void findViews() {
    RecyclerView recyclerView = (RecyclerView) findView(R.id.view_dashboard_vehicles_recycler_view);
    diagnosticsLayout = (VehicleDiagnosticsLayout) findView(R.id.view_dashboard_vehicle_diagnostics);
    progressView = findView(R.id.progress);

    vehicleNameView = (TextView) findView(R.id.view_dashboard_vehicle_name);
    speedView = (TextView) findView(R.id.view_dashboard_vehicle_speed);
    vehicleStatusView = (TextView) findView(R.id.view_dashboard_Vehicle_status);
    engineStatusView = (TextView) findView(R.id.txtview_engine_status);
    distanceView = (TextView) findView(R.id.view_dashboard_total_distance);
    consumptionView = (TextView) findView(R.id.view_dashboard_total_consumption);
    minutesView = (TextView) findView(R.id.view_dashboard_total_minutes);
    sevenDaysView = (TextView) findView(R.id.remaining_7days_textview);
    fourteenDaysView = (TextView) findView(R.id.remaining_14days_textview);
    connectivityLabel = (TextView) findView(R.id.checkConnectivity_label);
    statusImageView = (AppCompatImageView) findView(R.id.view_dashboard_vehicle_status_image_view);

    mapTracking = (MyMapTracking) findView(R.id.view_dashboard_map_tracking);
    // The map view receives the same controller as the bottom bar.
    mapTracking.setController(baseView);

    rightSwitchContainer = (LinearLayout) findView(R.id.view_dashboard_right_switch_image_view);
    leftSwitchContainer = (LinearLayout) findView(R.id.view_dashboard_left_switch_image_view);
    LinearLayout scoresContainer = (LinearLayout) findView(R.id.view_dashboard_scores_container);

    horizontalScrollView = (HorizontalScrollView) findView(R.id.view_dashboard_scroll_view);
    fabLayout = (FabLayout) findView(R.id.view_dashboard_fab_Layout);
    hamburgerMenu = (LinearLayout) findView(R.id.hamburger_menu);
    userLocationToggle = (ToggleButton) findView(R.id.view_dashboard_user_location);
    locationToggle = (ToggleButton) findView(R.id.toggleLocation);
    horizontalDetailsCard = (CardView) findView(R.id.view_dashboard_horizontal_details);

    noVehicleCard = (CardView) findView(R.id.no_vehicle_found_message);
    expiryDay14Card = (CardView) findView(R.id.expiry_day_14_mesg);
    expiryDay7Card = (CardView) findView(R.id.expiry_day_7_mesg);
    expiryDay0Card = (CardView) findView(R.id.expiry_day_0_mesg);

    connectivityCard = (CardView) findView(R.id.check_connectivity_messg);

    AppCompatImageView centerView = (AppCompatImageView) findView(R.id.view_dashboard_center_vehicle);
    vehicleInfoContainer = (LinearLayout) findView(R.id.view_dashboard_vehicle_info_container);
    driverInfoContainer = (LinearLayout) findView(R.id.view_dashboard_driver_info_container);
    diagnosticContainer = (LinearLayout) findView(R.id.view_dashboard_diagnostic_container);
    speedImageView = (AppCompatImageView) findView(R.id.view_dashboard_vehicle_speed_image_view);

    LinearLayout distanceLayout = (LinearLayout) findView(R.id.view_dashboard_total_distance_container);
    addVehicleButton = (ImageView) findView(R.id.view_dashboard_add_vehicle_button);
    refScroll=(AppCompatImageView) findView(R.id.ref_scroll);
    refScroll2=(AppCompatImageView) findView(R.id.ref_scroll2);
    bottomBar = (CustomBottomBar) findView(R.id.view_dashboard_custom_bottom_bar);
    // The first element of the screen-dimension pair is used as the width.
    screenWidth = (Integer) Util.getScreenDimension(getActivityContext()).first;
    engineStatusView.setVisibility(View.GONE);


    // Every panel is sized to the full screen width, and smooth scrolling is turned off for the
    // scroller.
    setContainerWidth(screenWidth);
    horizontalScrollView.setSmoothScrollingEnabled(false);

    final Calendar c = Calendar.getInstance();

    // These setup calls come after every view is found, because they use mapTracking, fabLayout
    // and bottomBar.
    setupMapTracking();
    setupFabButtons();
    setupMap();

    // The label text is looked up in the database by key and by the session language.
    connectivityLabel.setText(DatabaseTasks.getErrorMessage("CheckDeviceConnectivity", UserSession.getInstance().getLanguage()));
    // All message cards start hidden. Vehicle selection later decides which one shows.
    noVehicleCard.setVisibility(View.GONE);
    expiryDay7Card.setVisibility(View.GONE);
    expiryDay0Card.setVisibility(View.GONE);
    expiryDay14Card.setVisibility(View.GONE);
    connectivityCard.setVisibility(View.GONE);
    Logger.info("30MinConnectivity view gone from oncreate");
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  /**
   * Opens the main menu by asking the activity to fetch devices again.
   */
  public void openMainMenu() {
    ((DashboardActivity) baseView.getBaseActivity()).fetchDevices2();
  }

  public VehicleEntity getSelectedVehicle() {
    return selectedVehicle;
  }

  public List<VehicleEntity> getVehicles() {
    return vehicles;
  }

  public void showProgress() {
    if (progressView == null) return;
    progressView.setVisibility(View.VISIBLE);
  }

  /**
   * Matches the my-location layer to whether location services are on. This happens only when the
   * map exists and permission is held.
   */
  public void refreshLocation() {
    if (mapTracking.getGoogleMap() != null) {
      if (LocationManager.hasLocationPermission(baseView.getBaseActivity())) {
        setMyLocationEnabled(LocationManager.isLocationEnabled(baseView.getBaseActivity()));
      }
    }
  }

  public void toggleDiagnosticMenu() {
    // If the cast to DashboardActivity or the call throws, the error is logged and the screen is
    // left as it is.
    try {
      ((DashboardActivity) baseView.getBaseActivity()).refreshDeviceStatus();
    } catch (Exception ex) {
      Logger.debug("error when display or hide diagnostic menu ");
    }
  }

  public void toggleWifiMenu() {
    try {
      ((DashboardActivity) baseView.getBaseActivity()).updateHotSpotStatus();
    } catch (Exception ex) {
      Logger.debug("error when display or hide wifi menu ");
    }
  }

  /**
   * Applies only when the update is for the vehicle in dashboardEntity and that entity already has
   * a battery status. Both the stored entity and the view are updated, so a later rebind shows the
   * same value. Errors are logged and ignored.
   */
  public void onBatteryStatusChanged(DashboardVehicleBatteryStatus batteryStatus) {
    if(selectedVehicle == null)return;
    if(dashboardEntity == null) return;
    try {
      if (dashboardEntity== null || dashboardEntity.getVehicleEntity() == null) return;
      if (dashboardEntity.getVehicleEntity().getId() == batteryStatus.getVehicleId()) {
        if (dashboardEntity.getBatteryStatus() != null) {
          dashboardEntity.getBatteryStatus().setBatteryVolt(batteryStatus.getBatteryVolt());
          dashboardEntity.getBatteryStatus().setBatteryUnit(batteryStatus.getUnit());
          dashboardEntity.getBatteryStatus().setStatus(batteryStatus.getBatteryStatus());

          diagnosticsLayout.setBatteryValue(batteryStatus.getBatteryVolt(), batteryStatus.getUnit(), batteryStatus.getBatteryStatus());
        }
      }
    } catch (Exception ex) {
      Logger.debug("error when update Battery from hub :"+ex.getMessage());
    }
  }

  /**
   * Status and tracking updates for the vehicle list are handed to the bottom bar; the map is not
   * touched here.
   */
  public void onVehicleStatusChanged(VehicleStatus vehicleStatus) {
    Logger.debug("update vehicle status changed data base vehicleStatus :"+vehicleStatus);
    bottomBar.updateVehicleStatus(vehicleStatus);
  }

  public void onTrackingInfoChanged(VehicleTrackingInfo vehicleTrackingInfo) {
    Logger.debug("update vehicle status changed data base VehicleTrackingInfo :"+vehicleTrackingInfo);
    bottomBar.updateVehicleTracking(vehicleTrackingInfo);
  }

  public void setNotificationCount(int notificationCount) {
    bottomBar.setNotificationCount(notificationCount);
  }

  /**
   * Two-state marker logic. While markerState is 1, a sample whose position differs from the
   * host's stored location and whose vehicle id matches the selection animates the existing
   * marker. While markerState is 0, the marker is added, the camera zooms to 12.5 with padding,
   * and the state becomes 1. In every other case nothing happens.
   */
  public void addOrMoveVehicleMarker(GoogleMap googleMap, double latitude, double longitude, LatLng latLng,
                                     int bearing, VehicleTrackingInfo info, MarkerOptions markerOptions) {

    // The host still holds the previous sample's location here, because updateVehicleInfo stores
    // the new one only after this call. A sample at an unchanged position is therefore not
    // animated.
    if (markerState == 1 && !latLng.equals(((HouseholderFragment) baseView).getLocation()) &&
            getSelectedVehicle().getId()==info.getVehicleId()) {
      if (vehicleMarkerRef != null)
        animateMarkerTo(latLng, vehicleMarkerRef, bearing, mapTracking.getGoogleMap());

    } else {
      if (markerState == 0) {
        vehicleMarkerRef = googleMap.addMarker(markerOptions);
        googleMap.setPadding(2000, 4000, 2000, 4000);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.5f));
        markerState = 1;
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
          return;
        }

      }
    }

  }

  /**
   * Works only on the selected vehicle. It stores the status, the event time and the ignition
   * state (1 on, 0 off), swaps the power icon and shows the event time using the Z-suffixed
   * format. While my-location is off, the last sample is replayed through updateVehicleInfo so the
   * marker and speed match the new status. Otherwise only the speed panel changes.
   */
  public void onVehicleStatusUpdated(VehicleStatus vehicleStatus) {
    if (selectedVehicle != null && selectedVehicle.getId() == vehicleStatus.getVehicleId() ) {
      if(selectedVehicle.getId() == vehicleStatus.getVehicleId()){
        selectedVehicle.setStatus(vehicleStatus.getVehicleStatus());
        selectedVehicle.setVehicleStatusTime(vehicleStatus.getEventTime());
        selectedVehicle.setIgnitionStatus(vehicleStatus.isIgnitionOn() ? 1 : 0);
        Logger.debug("update vehicle status value "+selectedVehicle.getStatusValue());
        if (!vehicleStatus.isIgnitionOn()) {
          statusImageView.setImageResource(R.drawable.power_red);
        } else {
          statusImageView.setImageResource(R.drawable.ic_power_green);
        }
        setLastCommunicationDate(vehicleStatus.getEventTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
          if(!locationEnabled){
            updateVehicleInfo(lastTrackingInfo,false);
          }else{
            updateSpeedDisplay(lastTrackingInfo);
          }

        }catch (Exception ex){
          Logger.debug("error update vehicle");
        }
      }
    }
  }

  /**
   * Empties the marker map in MyMapTracking and then sets it to null. A null map means there is
   * nothing to clear.
   */
  public void clearVehicleMarkers() {
    if (mapTracking.getVehicleMarkerMap() != null) {
      mapTracking.getVehicleMarkerMap().clear();
      mapTracking.setVehicleMarkerMap(null);
    }
  }

  /**
   * Shows "-" for null or empty input. Otherwise the string is parsed with the 'Z' format, then
   * without it, only to find its day. The day difference from today picks the display: 7 or less,
   * including negative differences, shows weekday and time; anything larger shows day/month and
   * time. The text shown comes from a second parse with the caller's dateFormat, in the zone given
   * by DateUtil.getUTC. English uses the US locale, and every other language uses ar-TN.
   */
  public void setLastCommunicationDate(String lastCommunication, String dateFormat) {
    if (StringUtils.isEmpty(lastCommunication)) {
      vehicleStatusView.setText("-");
    } else {
      try {
        SimpleDateFormat sdf;
        String currentDateString = Util.getCurrentDate();
        SimpleDateFormat getYearFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat getSmallYearFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat getYearOperationFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date dateFromString = null;
        // A ParseException from either first attempt is printed and the next format is tried. A
        // parse error in the display step reaches the outer catch and is only logged.
        try {
          dateFromString = getYearFormat.parse(lastCommunication);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        if (dateFromString == null) {
          try {
            dateFromString = getSmallYearFormat.parse(lastCommunication);
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
        String yearMonthDay = getYearOperationFormat.format(dateFromString);
        // within the last week show the weekday, otherwise day and month
        if (yearMonthDay != null && Integer.valueOf(Util.getDifferenceBtwDates(yearMonthDay, currentDateString)) <= 7) {
          sdf = new SimpleDateFormat(dateFormat);
          sdf.setTimeZone(TimeZone.getTimeZone(DateUtil.getUTC()));
          Date date = sdf.parse(lastCommunication);
          SimpleDateFormat targetSdfEn = new SimpleDateFormat("EEE hh:mm a", Locale.US);
          Locale arabicLocale = new Locale("ar", "TN");
          SimpleDateFormat targetSdfAr = new SimpleDateFormat("EEE hh:mm a", arabicLocale);
          String language = UserSession.getInstance().getLanguage();

          if (language.equals("en")) {
            vehicleStatusView.setText(targetSdfEn.format(date));
          } else {
            vehicleStatusView.setText(targetSdfAr.format(date));
          }
        } else {
          sdf = new SimpleDateFormat(dateFormat);
          sdf.setTimeZone(TimeZone.getTimeZone(DateUtil.getUTC()));
          Date date = sdf.parse(lastCommunication);
          SimpleDateFormat targetSdfEn = new SimpleDateFormat("dd/MM hh:mm a", Locale.US);
          Locale arabicLocale = new Locale("ar", "TN");
          SimpleDateFormat targetSdfAr = new SimpleDateFormat("dd/MM hh:mm a", arabicLocale);
          String language = UserSession.getInstance().getLanguage();
          if (language.equals("en")) {
            vehicleStatusView.setText(targetSdfEn.format(date));
          } else {
            vehicleStatusView.setText(targetSdfAr.format(date));
          }
        }
      } catch (ParseException e) {
        Logger.debug("switch on/off date exception :"+e.toString());
      }
    }

  }

  /**
   * Sets the width of each of the three panels to the value given; findViews passes the screen
   * width.
   */
  private void setContainerWidth(int screenWidth) {
    LinearLayout.LayoutParams vehicleParams = (LinearLayout.LayoutParams) vehicleInfoContainer.getLayoutParams();
    LinearLayout.LayoutParams driverParams = (LinearLayout.LayoutParams) driverInfoContainer.getLayoutParams();
    LinearLayout.LayoutParams diagnosticParams = (LinearLayout.LayoutParams) diagnosticContainer.getLayoutParams();

    vehicleParams.width = screenWidth;
    vehicleInfoContainer.setLayoutParams(vehicleParams);

    driverParams.width = screenWidth;
    driverInfoContainer.setLayoutParams(driverParams);

    diagnosticParams.width = screenWidth;
    diagnosticContainer.setLayoutParams(diagnosticParams);
  }

  /**
   * Finds the views, sets the activity's profile label, and registers this fragment for activity
   * results and permission results. It then places connectivityCard below the first shown message
   * card, checked in the order no-vehicle, 14-day, 7-day, 0-day. If none is shown, it returns and
   * leaves the card where it is.
   */
  @Override
  protected void onViewReady() {
    findViews();
    ((DashboardActivity) baseView.getBaseActivity()).updateProfileField(getLocalizedString(R.string.ApDr_ApDr_SBtn_home), false);
    ((DashboardActivity) baseView.getBaseActivity()).attachResultListener(this);
    ((BaseActivity) getActivityContext()).setPermissionListener(this);

    // place the connectivity message below the visible message card
      if (noVehicleCard.isShown()) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, noVehicleCard.getId());
      } else if (expiryDay14Card.isShown()) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, expiryDay14Card.getId());
      }
      else if (expiryDay7Card.isShown()) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, expiryDay7Card.getId());

      } else if (expiryDay0Card.isShown()) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, expiryDay0Card.getId());

      }
      else {
      return;
    }
  }

  @Override
  protected void onStartView() {
    super.onStartView();
  }

  @Override
  protected void setupToolbar(Toolbar toolbar) {
    super.setupToolbar(toolbar);
  }

  /**
   * Applies a tracking sample to the selected vehicle. A sample for another vehicle, or a sample
   * with no selection, is ignored and returns null. The sample becomes lastTrackingInfo and the
   * speed panel is refreshed. Position, course (getNumber) and time are stored on the entity
   * before the 0,0 check, so a sample without a fix still updates those fields but leaves the map
   * alone.
   */
  public Marker updateVehicleInfo(VehicleTrackingInfo info, boolean animate) {
    Logger.verbose("onVehicleInfoReceived :"+animate);
    Marker marker = null;
    if (info != null) {
      if (selectedVehicle != null) {
        if (info.getId() != selectedVehicle.getId()) return null;
        Logger.debug("update vehicle info received :");
        lastTrackingInfo = info;
        noVehicleCard.setVisibility(View.GONE);
        updateSpeedDisplay(info);
        double latitude = info.getLatitude();
        double longitude = info.getLongitude();
        selectedVehicle.setLatitude(latitude);
        selectedVehicle.setLongitude(longitude);
        selectedVehicle.setGpsCourse(info.getNumber());
        selectedVehicle.setLastCommunicationTime(info.getEventTime());
        // A latitude and longitude of exactly 0,0 is treated as no fix. In that case the method
        // returns null without touching the map.
        if (latitude == 0 && longitude == 0) return null;
          LatLng latLng = new LatLng(latitude, longitude);
          MarkerOptions markerOptions = new MarkerOptions();
          markerOptions.position(latLng);
          markerOptions.rotation(info.getNumber());
          markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car));
          markerOptions.zIndex(100);
          markerOptions.anchor((float) 0.5, (float) 0.5);
          markerOptions.flat(true);
          // The options carry the car icon turned to the course. They are used only when
          // addOrMoveVehicleMarker adds a new marker.
          mapTracking.clearVehicleMarker();
          LatLng latLngMoving = new LatLng(info.getLatitude(), info.getLongitude());
          Logger.debug("info hub received : tracking info received with logitude: "+info.getLongitude()
                  +"----> longitude :"+info.getLatitude());
          // The host's location is updated after this call. See addOrMoveVehicleMarker for why
          // this order matters.
          addOrMoveVehicleMarker(mapTracking.getGoogleMap(), info.getLatitude(), info.getLongitude(), latLngMoving,
                  info.getNumber(), info, markerOptions);
          ((HouseholderFragment) baseView).setLocation(new LatLng(info.getLatitude(), info.getLongitude()));
          onLocationUpdated(false);
          marker = vehicleMarker;
       }

    }

    return marker;
  }

  public boolean isMyLocationOn() {
    return locationEnabled;
  }

  public boolean isMapReady() {
    return mapReady;
  }

  public boolean isConnectivityExpired() {
    return connectivityExpired;
  }

  public boolean isPermissionDenied() {
    return permissionDenied;
  }

  /**
   * Turns the my-location layer on. If the user toggle is checked, it centres the camera at zoom
   * 15 on the map's known location, or fetches one through LocationManager when the map has none.
   * If the toggle is unchecked, the camera goes back to updateCamera(true).
   */
  public void updateMyLocation() {
    if (mapTracking.getGoogleMap() == null) return;

    setMyLocationEnabled(true);

    Location myLocation = mapTracking.getGoogleMap().getMyLocation();

    if (userLocationToggle.isChecked()) {
      if (myLocation != null) {
        LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng).zoom(15).build();

        mapTracking.getGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        userLocationToggle.setChecked(true);
        locationToggle.setChecked(true);
      } else {
        // The flag makes only the first callback of this fetch act, and the camera move itself is
        // posted 500 ms later.
        locationRequested = true;

        LocationManager.make(getActivityContext(), new LocationManager.ICurrentLocation() {
          @Override
          public void onLocationReceived(final LatLng latLng) {
            if (locationRequested) {
              final Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  CameraPosition cameraPosition = new CameraPosition.Builder()
                          .target(latLng).zoom(15).build();

                  mapTracking.getGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                  userLocationToggle.setChecked(true);
                  locationToggle.setChecked(true);
                }
              }, 500);

              locationRequested = false;
            }
          }
        }).fetch();
      }
    } else {
      mapTracking.updateCamera(true);

    }
  }

  /**
   * Stores the list as given, including null or empty, and drops the drawn circle. Drawing happens
   * later, in toggleZones or toggleAllLocations.
   */
  public void setZones(List<ZoneEntity> zones) {
    mapTracking.setDrawnCircle(null);
    this.zones = zones;
  }

  /**
   * Never shown once the device has no remaining days.
   */
  public void showConnectivityMessage() {
    if(!connectivityExpired)
    connectivityCard.setVisibility(View.VISIBLE);
  }

  public void hideConnectivityMessage() {
    connectivityCard.setVisibility(View.GONE);
    Logger.info("30MinConnectivity view gone from visibilitymethode");
  }

  public void hideProgress() {
    if (progressView == null) return;
    progressView.setVisibility(View.GONE);
  }

  /**
   * A non-empty list replaces the stored zones. A null or empty list keeps the current zones and
   * asks the host to fetch them instead.
   */
  public void updateZones(List<ZoneEntity> zones) {
    if (zones != null && zones.size() > 0) {
      mapTracking.setDrawnCircle(null);
      this.zones = zones;
    } else {
      ((HouseholderFragment) baseView).fetchZones();
    }
  }

  /**
   * Distance and consumption are decimal-formatted and minutes are shown as given, each followed
   * by a space.
   */
  public void showDailySummary(DailySummaryResponse summaryData) {
    distanceView.setText(Util.getDecimalFormat(summaryData.getTotalDistance()) + " ");
    consumptionView.setText(Util.getDecimalFormat(summaryData.getTotalConsumption()) + " ");
    minutesView.setText(summaryData.getTotalMinutes() + " ");
  }

  /**
   * Applies only when an entity with a DTC exists and the DTC belongs to its vehicle. Any
   * exception, such as one from a missing vehicle entity, is logged and ignored.
   */
  public void onDtcChanged(DTCEntity dtcEntity) {
    try {
      if (dashboardEntity != null && dashboardEntity.getDtcEntity() != null &&
              dashboardEntity.getVehicleEntity().getId() == dtcEntity.getVehicleId()) {
        dashboardEntity.getDtcEntity().setLevel(dtcEntity.getLevel());
        diagnosticsLayout.setDTCValue(dtcEntity.getLevel());
      }
    } catch (Exception ex) {
      Logger.debug("error when update dtc from hub :"+ex.getMessage());
    }
  }

  /**
   * Same rule as the DTC handler: the stored level and unit and the view change only for the
   * vehicle in dashboardEntity.
   */
  public void onTemperatureChanged(TemperatureEntity temperatureEntity) {
    try {
      if (dashboardEntity != null && dashboardEntity.getTemperatureEntity() != null &&
              dashboardEntity.getVehicleEntity().getId() == temperatureEntity.getVehicleId()) {
        dashboardEntity.getTemperatureEntity().setLevel(temperatureEntity.getLevel());
        dashboardEntity.getTemperatureEntity().setUnit(temperatureEntity.getUnit());
        diagnosticsLayout.setTemperatureValue(temperatureEntity.getLevel(), temperatureEntity.getUnit());
      }
    } catch (Exception ex) {
      Logger.debug("error when update temperature from hub :"+ex.getMessage());
    }
  }

  /**
   * Applies to the current dashboardEntity whenever one exists, and stores the color argument as
   * the fuel unit. A null fuel entity throws, which the catch only logs.
   */
  public void onFuelChanged(int level, String type, String color) {
    Logger.debug("set fuel changed");
    try {
      if (dashboardEntity != null) {
        dashboardEntity.getFuelEntity().setLevel(level);
        dashboardEntity.getFuelEntity().setUnit(color);
        diagnosticsLayout.setFuelValue(level , type, color);
      }
    } catch (Exception ex) {
      Logger.debug("error when update fuel from hub :"+ex.getMessage());
    }
  }

  /**
   * Wires every click and map callback. The three expiry cards share one behaviour, the scroll
   * snapping and the arrow buttons share visibleRect, and map-ready triggers the vehicle load.
   * Bottom-bar selection drives most of the screen's state.
   */
  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected void setupListeners() {
    // While the card is visible, this looks up the device for the selected vehicle and opens
    // LannoTixActivity with it. selectedVehicle must be non-null; the cards are only made visible
    // during a vehicle selection.
    expiryDay0Card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DeviceEntity deviceEntity = AppDatabase.getInstance(getActivityContext()).getTripDao().getById(selectedVehicle.getId());
        if (expiryDay0Card.isShown()) {
          if (deviceEntity != null) {
            openLannoTixActivity(deviceEntity);
          }
        }

      }
    });
    expiryDay7Card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DeviceEntity deviceEntity = AppDatabase.getInstance(getActivityContext()).getTripDao().getById(selectedVehicle.getId());
        if (expiryDay7Card.isShown()) {
          if (deviceEntity != null) {
            openLannoTixActivity(deviceEntity);
          }
        }
      }
    });
    expiryDay14Card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DeviceEntity deviceEntity = AppDatabase.getInstance(getActivityContext()).getTripDao().getById(selectedVehicle.getId());
        if (expiryDay14Card.isShown()) {
          if (deviceEntity != null) {
            openLannoTixActivity(deviceEntity);
          }
        }
      }
    });


    // open menu button click
    hamburgerMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu is requested by posting the string "1" on the default EventBus.
        eventBus.post("1");
        Util.trackEventAnalytics("menu_click_event");

      }
    });

    addVehicleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((HouseholderFragment) baseView).stopLiveTrackingService();
        ((HouseholderFragment) baseView).stopDashboardService();
        ((HouseholderFragment) baseView).openAddNewVehicle();
      }
    });

    // set dtc label
    diagnosticsLayout.setDtcLabel(getActivityContext(), getLocalizedString(R.string.Usr_UsrPr_dtc_name_messg));

    // visibleRect is scratch output for getLocalVisibleRect. The value from getHitRect is
    // overwritten on each check.
    final Rect visibleRect = new Rect();
    horizontalScrollView.getHitRect(visibleRect);

    // Scroll callbacks need API 23 (M). On older versions, no arrow hiding or snapping happens.
    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      horizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
          // An arrow hides when the edge view on its side is at least partly on screen: the
          // vehicle name on the left, the minutes on the right.
          if (vehicleNameView.getLocalVisibleRect(visibleRect)) {
            leftSwitchContainer.setVisibility(View.GONE);
          } else {
            leftSwitchContainer.setVisibility(View.VISIBLE);
          }

          if (minutesView.getLocalVisibleRect(visibleRect)) {
            rightSwitchContainer.setVisibility(View.GONE);
          } else {
            rightSwitchContainer.setVisibility(View.VISIBLE);
          }

          // snap to the section that became visible
          if (refScroll2.getLocalVisibleRect(visibleRect) && (!vehicleStatusView.getLocalVisibleRect(visibleRect))) {
            // Snaps to the driver panel when refScroll2 is visible but the status text is not.
            // Snaps back to the vehicle panel when the status text, refScroll or the speed icon
            // shows. The section flags make each snap fire once per change of side, so the scroll
            // events that smoothScrollTo raises do not snap again.
            if(leftSectionActive){
              Logger.debug("right section", "right section");
              leftSectionActive=false;
              rightSectionActive=true;
              horizontalScrollView.smoothScrollTo(driverInfoContainer.getLeft(), 0);
            }

          } else if ((vehicleStatusView.getLocalVisibleRect(visibleRect))||(refScroll.getLocalVisibleRect(visibleRect))||(speedImageView.getLocalVisibleRect(visibleRect))) {
            if(rightSectionActive){
              Logger.debug("left section", "left section");
              rightSectionActive=false;
              leftSectionActive=true;
              horizontalScrollView.smoothScrollTo(vehicleInfoContainer.getLeft() -2, 0);
            }

          }
        }
      });
    }

    userLocationToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap that checks the toggle runs the permission and settings checks. A tap that
        // unchecks it is undone at once, so only a pan, a new selection or a failed check clears
        // it.
        Util.trackEventAnalytics("my_location_click_event");
                if (userLocationToggle.isChecked()) {
                  checkLocationAndEnable();
                } else {
                  userLocationToggle.setChecked(true);
                  locationToggle.setChecked(true);
                }
      }
    });


    // The right-arrow offset is 20 dp in English and 45 dp in any other language. The left arrow
    // always uses 35 dp.
    boolean notEnglish = true;
    int temp1 = 45;

    if(UserSession.getInstance().getLanguage().equals("en")){
      notEnglish = false;
      temp1 = 20;
    }
    final boolean isNotEnglish = notEnglish;
    final int deltaEdgeDefault = DisplayUtils.dpToPx(temp1 , getActivityContext());
    final int deltaEdgeDefault2 = DisplayUtils.dpToPx(35 , getActivityContext());

    rightSwitchContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Posted to the scroller's queue so the visibility checks run on a later pass. It scrolls
        // to the driver panel plus the offset when diagnostics are visible with the left arrow
        // shown, or when the vehicle panel shows without diagnostics.
        horizontalScrollView.post(new Runnable() {
          @Override
          public void run() {
            if(leftSwitchContainer.isShown() && diagnosticsLayout.getLocalVisibleRect(visibleRect)
                    ||(!diagnosticsLayout.getLocalVisibleRect(visibleRect) && vehicleInfoContainer.getLocalVisibleRect(visibleRect))){

              horizontalScrollView.smoothScrollTo(driverInfoContainer.getLeft() +
                      deltaEdgeDefault, 0);
            }

          }
        });
      }
    });

    leftSwitchContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        horizontalScrollView.post(new Runnable() {
          @Override
          public void run() {
            // From the driver panel, this goes to the vehicle panel + 35 dp. From diagnostics,
            // non-English also uses +35 dp, while English goes to the vehicle panel − 70 dp, twice
            // 35.
            if (driverInfoContainer.getLocalVisibleRect(visibleRect)) {

                horizontalScrollView.smoothScrollTo(vehicleInfoContainer.getLeft() + deltaEdgeDefault2, 0);

            } else if (diagnosticsLayout.getLocalVisibleRect(visibleRect)) {

              if (isNotEnglish) {
                horizontalScrollView.smoothScrollTo(vehicleInfoContainer.getLeft() + deltaEdgeDefault2, 0);
              } else {
                horizontalScrollView.smoothScrollTo(vehicleInfoContainer.getLeft() - (deltaEdgeDefault2 * 2), 0);
              }

            }
          }
        });
      }
    });
    mapTracking.initCamera();
    // Once the map is ready, vehicles load from the database and the stored zones are applied. An
    // empty zone table makes updateZones ask the host to fetch zones.
    mapTracking.setOnMapReadyListener(new RefreshCallback() {
      @Override
      public void onRefresh() {
        mapReady = true;
        Logger.debug("google map is ready....");
        loadVehiclesFromDatabase();
        List<ZoneEntity> zoneEntities = AppDatabase.getInstance(getActivityContext()).getZoneDao().getAll();
        updateZones(zoneEntities);
      }
    });

    mapTracking.setOnMapLoadedListener(new MyMapTracking.MapLoadedListener() {
      @Override
      public void onMapLoaded() {
        // The local selectedVehicle hides the field and comes from the database. The all-vehicles
        // camera is used only when more than one vehicle exists and none is marked selected. A
        // single vehicle is auto-selected by loadVehiclesFromDatabase instead.
        Logger.debug("google map is loaded....");
        mapLoaded = true;
        VehicleEntity selectedVehicle = AppDatabase.getInstance(getActivityContext()).getFuelDao().getSelected();
        if (vehicles != null && vehicles.size() > 1 && selectedVehicle == null) {
          toggleAllLocations(false);
          Logger.info("toggleAllLocations onMapLoaded bloc:");
        }
      }
    });

    bottomBar.setOnSelectedVehicle(new CustomBottomBar.OnVehicleSelectedListener() {

      @Override
      public void onRefreshRequested() {
        // Handles the all-vehicles tap. The map is cleared and markerState reset before the
        // permission check, so a refused check leaves an empty map. After that, every card hides,
        // the selection is cleared in memory and in the database, and all vehicles and zones are
        // drawn. The details card then hides, my-location is turned off and the countdown is
        // cancelled.
        Logger.debug("all vehicles are selected");
        clearVehicleMarkers();
        mapTracking.clearMap();
        mapTracking.getGoogleMap().clear();
        markerState = 0;
        if(!PermissionUtils.checkAndRequestPermissionLocation(baseView))return;
        expiryDay0Card.setVisibility(View.GONE);
        expiryDay7Card.setVisibility(View.GONE);
        expiryDay14Card.setVisibility(View.GONE);
        noVehicleCard.setVisibility(View.GONE);
        connectivityCard.setVisibility(View.GONE);
        Logger.info("30MinConnectivity view gone from allvehicle");
        selectedVehicle = null;
        // The all-vehicles view has no selected vehicle.
        AppDatabase.getInstance(getActivityContext()).getFuelDao().unselectAll();

        toggleAllLocations(true);
        Logger.info("toggleAllLocations onAllVehicleClick bloc:");

        horizontalDetailsCard.setVisibility(View.GONE);

        locationEnabled = false;
        userLocationToggle.setChecked(false);
        locationToggle.setChecked(false);
        setMyLocationEnabled(false);

        if (mapTracking.getGoogleMap() != null)
          mapTracking.getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);
        ((HouseholderFragment) baseView).cancelCountdown();
        Util.trackEventAnalytics("all_vehicle_click_event");
      }

      @Override
      public void onVehicleSelected(View view, final VehicleEntity vehicleEntity, final int position) {
        // Handles a vehicle tap. After the permission check it picks the message card, replaces
        // selectedVehicle and fills the panels from the entity. It then reloads diagnostics and
        // the marker, turns my-location off, and finally chooses between the connectivity message
        // and a countdown.
        Util.trackEventAnalytics("click_vehicle_event");
        if (!PermissionUtils.checkAndRequestPermissionLocation(baseView)) return;

        if (vehicleEntity != null) {
          DeviceEntity tempDevice = Util.getDeviceFromVehicleEntity(getActivityContext(), vehicleEntity);
          String currentDate = Util.getCurrentDate();
          // The string "True" is compared, so any other value, including different case, takes the
          // expiry branch. Here no expiry card shows and connectivityExpired stays false.
          if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            expiryDay0Card.setVisibility(View.GONE);
            expiryDay7Card.setVisibility(View.GONE);
            expiryDay14Card.setVisibility(View.GONE);
            connectivityExpired = false;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_dashboard_horizontal_details);
          } else {
            if (tempDevice == null) {
              noVehicleCard.setVisibility(View.VISIBLE);
              expiryDay14Card.setVisibility(View.GONE);
              expiryDay0Card.setVisibility(View.GONE);
              expiryDay7Card.setVisibility(View.GONE);
              RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
              layoutParams.addRule(RelativeLayout.BELOW, noVehicleCard.getId());
              Logger.info("30MinConnectivity view gone from onvehicle selected secondary HH");
            } else {
              // The checks run from 14 days down to 0 and the first match wins. Only the 0-day
              // case sets connectivityExpired, which later blocks both the connectivity message
              // and the countdown. Each branch places connectivityCard under the card it shows.
              if (Util.isDevice14Expired(tempDevice, 14)) {
                noVehicleCard.setVisibility(View.GONE);
                expiryDay7Card.setVisibility(View.GONE);
                expiryDay0Card.setVisibility(View.GONE);
                Logger.info("30MinConnectivity view gone from allvehicle");
                fourteenDaysView.setText(Util.getDifferenceBtwDates(currentDate, tempDevice.getEndDate()));
                expiryDay14Card.setVisibility(View.VISIBLE);
                connectivityExpired = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, expiryDay14Card.getId());
              } else if (Util.isDevice7Expired(tempDevice, 7)) {
                noVehicleCard.setVisibility(View.GONE);
                expiryDay14Card.setVisibility(View.GONE);
                expiryDay0Card.setVisibility(View.GONE);
                sevenDaysView.setText(Util.getDifferenceBtwDates(currentDate, tempDevice.getEndDate()));
                expiryDay7Card.setVisibility(View.VISIBLE);
                connectivityExpired = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, expiryDay7Card.getId());
              } else if (Util.isDeviceNoRemainingExpiryDay(tempDevice, 0)) {
                noVehicleCard.setVisibility(View.GONE);
                expiryDay0Card.setVisibility(View.VISIBLE);
                connectivityExpired = true;
                expiryDay7Card.setVisibility(View.GONE);
                expiryDay14Card.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, expiryDay0Card.getId());
              } else {
                noVehicleCard.setVisibility(View.GONE);
                expiryDay0Card.setVisibility(View.GONE);
                expiryDay7Card.setVisibility(View.GONE);
                expiryDay14Card.setVisibility(View.GONE);
                connectivityExpired = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectivityCard.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.view_dashboard_horizontal_details);

              }
            }

          }

          // Compared before selectedVehicle is replaced, so a second tap on the same vehicle keeps
          // the running countdown.
          sameVehicleSelected = selectedVehicle != null && selectedVehicle.getId() == vehicleEntity.getId();
          selectedVehicle = vehicleEntity;
          ((HouseholderFragment) baseView).onVehicleChanged(position);

          if (vehicleEntity.getIgnitionStatus() == 0) {
            statusImageView.setImageResource(R.drawable.power_red);
          } else {
            statusImageView.setImageResource(R.drawable.ic_power_green);
          }

          // A synthetic sample that carries only the entity's speed, in messageid, so the speed
          // panel fills at once before live data arrives.
          VehicleTrackingInfo vehicleTrackingInfo = new VehicleTrackingInfo();
          vehicleTrackingInfo.setMessageid(vehicleEntity.getSpeed());
          updateSpeedDisplay(vehicleTrackingInfo);
          setLastCommunicationDate(vehicleEntity.getLastCommunicationTime(), "yyyy-MM-dd'T'HH:mm:ss");
          bottomBar.setAndUnsetSelection(vehicleEntity);
          ((HouseholderFragment) baseView).fetchDailySummary(selectedVehicle.getId());
          loadVehicleDetails();

          horizontalDetailsCard.setVisibility(View.VISIBLE);
          setMyLocationEnabled(false);

          locationEnabled = false;
          userLocationToggle.setChecked(false);
          locationToggle.setChecked(false);

          // The message shows when the device is not expired, the ignition is on and
          // Util.isReminingTimeMoreThan30Minutes holds. signalRStarted records this, and while it
          // is set the countdown below does not start.
          if (!connectivityExpired && selectedVehicle.getIgnitionStatus() != 0 &&
                  Util.isReminingTimeMoreThan30Minutes(selectedVehicle.getLastCommunicationTime(), Util.getCurrentTimeUTC())) {
              showConnectivityMessage();
            signalRStarted=true;
          } else {
            signalRStarted=false;
            hideConnectivityMessage();
          }

          // this is to reset new timer
          if (!sameVehicleSelected) {
            ((HouseholderFragment) baseView).cancelCountdown();

          }
            // The difference is compared below with 30*60 and divided by 60 into whole units
            // before scaling by 60000.
            timeSinceLastCommunication = Long.valueOf(Util.getTimeDifferenceBtwDates(vehicleEntity.getLastCommunicationTime(),
                        Util.getCurrentTimeUTC()));

          // moving (3) or idle (1): count down the rest of the 30 minutes
          if(selectedVehicle!=null && (selectedVehicle.getStatus() == 3 ||selectedVehicle.getStatus() == 1 ) && !connectivityExpired &&
                  !signalRStarted ) {
            Logger.debug("signalr packet started from on selected vehicle","");
              // Only a difference under 1800 starts a countdown. Example: 600 gives 600/60 = 10,
              // then 10*60000 = 600000, and 1800000 − 600000 = 1200000 is passed. 659 also gives
              // 10 because of integer division. At 1800 or more, nothing starts and any running
              // countdown is left as it is.
              if (timeSinceLastCommunication < (long) 30*60) {
                  timeSinceLastCommunication=((long)30*60000)-(timeSinceLastCommunication/60*60000);
                ((HouseholderFragment) baseView).startCountdown((int)timeSinceLastCommunication);
              }
          }else {
            ((HouseholderFragment) baseView).cancelCountdown();
          }
        }
      }
    });
  }

  public void openLannoTixActivity(DeviceEntity deviceEntity) {
    // A null device skips the log, but the activity still starts with null as the "Device" extra.
    if (deviceEntity != null) {
      Logger.debug("vehicle device onclick item:"+deviceEntity.getId());
    }
    Intent intent = new Intent(getActivityContext(), LannoTixActivity.class);
    intent.putExtra("Device", deviceEntity);
    getActivityContext().startActivity(intent);
  }

  private void loadVehiclesFromDatabase() {
    // Reads the vehicle list the bottom bar keeps in the database. One vehicle is selected
    // automatically through selectVehicleDelayed(10); several show the list with nothing selected.
    // Tracking and dashboard services start for all vehicles, and with none the add button shows.
    // The host's fetchVehicles runs in every case, even with a null or empty list.
    vehicles = bottomBar.getVehicleFromDatabase();

    if (vehicles != null && vehicles.size() > 0) {
      if (vehicles != null && vehicles.size() > 0) {
        if (vehicles.size() == 1) {
          bottomBar.setVehiclesRecyclerViewVisibility(false);
          bottomBar.selectVehicleDelayed(10);
        } else {
          bottomBar.setVehiclesRecyclerViewVisibility(false);
          bottomBar.initVehicleList(true, false);
        }
      }
      addVehicleButton.setVisibility(View.GONE);
      ((HouseholderFragment) baseView).startLiveTrackingServiceForAll(vehicles);
      ((HouseholderFragment) baseView).startDashboardServiceForAll(vehicles);

    } else {
      addVehicleButton.setVisibility(View.VISIBLE);
      bottomBar.initVehicleList(true, false);
    }

    ((HouseholderFragment) baseView).fetchVehicles(vehicles, false);
  }

  public void refreshVehicles() {
    // Re-reads the vehicles. With several, the selection stored in the database is restored. If
    // the restore throws, the screen falls back to no selection, and to the all-vehicles camera if
    // the map has loaded. With no vehicles, the details card hides and the map is cleared.
    vehicles = bottomBar.getVehicleFromDatabase();

    if (vehicles != null && vehicles.size() > 0) {
      if (vehicles != null && vehicles.size() > 0) {
        bottomBar.setVehiclesRecyclerViewVisibility(false);
        if (vehicles.size() == 1) {
          bottomBar.selectVehicleDelayed(10);
        } else {
          VehicleEntity selectedVehicle = AppDatabase.getInstance(getActivityContext()).getFuelDao().getSelected();
          if (selectedVehicle != null) {
            this.selectedVehicle = selectedVehicle;
            try {
              bottomBar.initVehicleList(true, false);
              bottomBar.notifyVehicleSelected(this.selectedVehicle);
            }catch (Exception ex){
              Logger.info("error when return from onResume and select vehicle already selected :"+ex.getMessage());
              this.selectedVehicle=null;
              horizontalDetailsCard.setVisibility(View.GONE);
              bottomBar.initVehicleList(true, false);
              if (mapLoaded) {
                toggleAllLocations(false);
                Logger.info("toggleAllLocations initVehicleFromApi catch bloc:");
              }
            }

          } else {
            bottomBar.initVehicleList(true, false);
            bottomBar.reloadSelection();
          }
        }
      }
      addVehicleButton.setVisibility(View.GONE);
      ((HouseholderFragment) baseView).startLiveTrackingServiceForAll(vehicles);
      ((HouseholderFragment) baseView).startDashboardServiceForAll(vehicles);

    } else {
      addVehicleButton.setVisibility(View.VISIBLE);
      bottomBar.initVehicleList(true, false);
      horizontalDetailsCard.setVisibility(View.GONE);
      if (mapTracking.getGoogleMap() != null) {
        mapTracking.getGoogleMap().clear();
      }
    }
  }

  private void loadVehicleDetails() {
    try {
      // Clears the map and resets markerState so the next sample adds a fresh marker. It then
      // builds dashboardEntity from the fuel, temperature, battery and DTC tables for the selected
      // vehicle. If anything here throws, the method returns with the map cleared and the
      // diagnostics unchanged.
      clearVehicleMarkers();
      mapTracking.clearMap();
      mapTracking.getGoogleMap().clear();
      markerState = 0;
      FuelEntity fuelEntity = AppDatabase.getInstance(getActivityContext()).getDriverDao().getFuel(selectedVehicle.getId());
      TemperatureEntity temperatureEntity = AppDatabase.getInstance(getActivityContext()).getTemperatureDao().getByVehicleId(selectedVehicle.getId());
      DashboardVehicleBatteryStatus batteryEntity = AppDatabase.getInstance(getActivityContext()).getBatteryDao().getByVehicleId(selectedVehicle.getId());
      DTCEntity dtcEntity = AppDatabase.getInstance(getActivityContext()).getDtcDao().getById(selectedVehicle.getId());
      dashboardEntity = new DashboardEntity();
      dashboardEntity.setVehicleEntity(selectedVehicle);
      dashboardEntity.setFuelEntity(fuelEntity);
      dashboardEntity.setTemperatureEntity(temperatureEntity);
      dashboardEntity.setBatteryStatus(batteryEntity);
      dashboardEntity.setDtcEntity(dtcEntity);
    }catch (Exception ex){
      Logger.debug("error wehn click on vehicle :"+ex.getMessage());
      return;
    }

    // Every gauge is zeroed before bind, so the layout starts from zero values for the new
    // vehicle.
    resetDiagnostics();
    showDiagnostics(dashboardEntity);
    // set vehicle name
    vehicleNameView.setText(selectedVehicle.getName(baseView.getBaseActivity()));

    final VehicleImageLoader markerLoader = new VehicleImageLoader(baseView.getBaseActivity());
    final Handler handler = new Handler();
    // Runs 100 ms later. The position comes from the last tracking location if there is one, then
    // from the entity's own coordinates. If neither is available, only the speed panel is
    // refreshed. lastTrackingInfo is cleared first, and updateVehicleInfo then sets it to the
    // synthetic sample.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (selectedVehicle.getLastTrackingInfo() != null && selectedVehicle.getLastTrackingInfo().getLocationEntity() != null) {
          lastTrackingInfo = null;
          noVehicleCard.setVisibility(View.GONE);
          VehicleTrackingInfo vehicleTrackingInfo = new VehicleTrackingInfo();
          vehicleTrackingInfo.setLatitude(selectedVehicle.getLastTrackingInfo().getLocationEntity().getLatitude());
          vehicleTrackingInfo.setLongitude(selectedVehicle.getLastTrackingInfo().getLocationEntity().getLongitude());
          vehicleTrackingInfo.setNumber(selectedVehicle.getGpsCourse());
          vehicleTrackingInfo.setMessageid(selectedVehicle.getSpeed());
          vehicleTrackingInfo.setId(selectedVehicle.getId());
          vehicleTrackingInfo.setEventTime(selectedVehicle.getLastCommunicationTime());
          markerLoader.setMarker(updateVehicleInfo(vehicleTrackingInfo, false));
        } else if (selectedVehicle.getLatitude() != 0 && selectedVehicle.getLongitude() != 0){
          noVehicleCard.setVisibility(View.GONE);
          lastTrackingInfo = null;
          VehicleTrackingInfo vehicleTrackingInfo = new VehicleTrackingInfo();
          vehicleTrackingInfo.setLatitude(selectedVehicle.getLatitude());
          vehicleTrackingInfo.setLongitude(selectedVehicle.getLongitude());
          vehicleTrackingInfo.setNumber(selectedVehicle.getGpsCourse());
          vehicleTrackingInfo.setEventTime(selectedVehicle.getLastCommunicationTime());
          vehicleTrackingInfo.setMessageid(selectedVehicle.getSpeed());
          vehicleTrackingInfo.setId(selectedVehicle.getId());
          markerLoader.setMarker(updateVehicleInfo(vehicleTrackingInfo, false));
          locationEnabled = false;
          userLocationToggle.setChecked(false);
          locationToggle.setChecked(false);
        } else {
          updateSpeedDisplay(null);
        }
        // The options menu is rebuilt for the new selection. A failure is logged.
        try {
          ((HouseholderFragment) baseView).getActivity().invalidateOptionsMenu();
        } catch (Exception ex) {
          Logger.error("error when invalidate option menu");
        }
      }
    }, 100);

  }

  private void resetDiagnostics() {
    // Zero values with empty units; the battery status argument is 1.
    diagnosticsLayout.setFuelValue(0, "", "");
    diagnosticsLayout.setTemperatureValue(0, "");
    diagnosticsLayout.setDTCValue(0);
    diagnosticsLayout.setBatteryValue(0, "", 1);
  }

  public void onLocationUpdated(boolean isOnPause) {
  }

  /**
   * With permission and location services on, it marks location enabled, checks both toggles,
   * tells the bottom bar and hides the map's own my-location button. It then centres on the user
   * through updateMyLocation, which turns the layer back on. With location off, it shows the
   * settings dialog; without permission, it marks a permission dialog as shown. Both failures end
   * with the toggles unchecked.
   */
  private void checkLocationAndEnable() {
    if (PermissionUtils.checkAndRequestPermissionLocation(baseView)) {
      if (LocationManager.isLocationEnabled(getActivityContext())) {
        locationEnabled = true;

        userLocationToggle.setChecked(true);
        locationToggle.setChecked(true);
        bottomBar.setMyLocationEnabled(true);

        setMyLocationEnabled(false);
        mapTracking.getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);

        updateMyLocation();
        return;
      } else {
        showLocationSettingsDialog();
      }
    } else {
      mapTracking.setPermissionDialogShown(true);
    }

    userLocationToggle.setChecked(false);
    locationToggle.setChecked(false);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Logger.debug("permission granted....");
    // Success needs exactly two results, both granted; the vehicle is then reselected after a
    // delay of 10. Any other result, including one of two granted or an empty array from a
    // cancelled request, unchecks the toggles and sets permissionDenied.
    if(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            grantResults[1] == PackageManager.PERMISSION_GRANTED){
      bottomBar.selectVehicleDelayed(10);
      permissionDenied = false;
    }else{
      userLocationToggle.setChecked(false);
      locationToggle.setChecked(false);
      permissionDenied = true;
    }

  }

  @Override
  public void onProvidersChanged() {
    // When the location providers change, the camera is recentred on the user, but only if the map
    // view exists and the user toggle is checked.
    if (mapTracking.getMapView() != null && userLocationToggle.isChecked()) {
      updateMyLocation();
    }
  }
}
