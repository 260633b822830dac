/*
 * Drives the driver's side of a ride screen. The fragment takes ride data from the hosting
 * DriverRideRequestActivity and shows the matching stage: an incoming request with an accept
 * countdown, waiting for the rider to confirm, arrived, start ride and end ride. It also keeps the
 * map's pickup, dropoff and vehicle markers in step. The activity pushes data in through
 * updateRide, showTripDetails, updateVehicleLocation, updateVehicleStatus and drawRoute. The
 * buttons call back into the activity to send feedback, report arrival, and start or end the trip.
 * Each stage refills the shared routePoints list, hands it to the activity for routing and
 * geocodes every point into destinationInput by index.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DriverRideRequestActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.AdvanceCircleImageView;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.components.FabLayout;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.components.VehicleImageLoader;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.TripDetailEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.utils.Util;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import d.f.a.contract.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RideStatusView extends LocalizedFragment implements LocationManager.ICurrentLocation, LocationProvidersReceiver.StateChangeListener, RefreshCallback, PermissionResultListener {
  /**
   * Drives the accept countdown; created with the fields, so it posts to the looper of the thread
   * that constructs the fragment.
   */
  final Handler acceptHandler = new Handler();
  private MyMapTracking mapTracking;
  private ImageButton centerButton;
  private ToggleButton locationToggle;
  private Button acceptButton, declineButton;
  private Bitmap vehicleBitmap;
  /**
   * Holds only until startAcceptCountdown overwrites it with the configured length.
   */
  private int countdownSeconds = 60;
  private DestinationInput destinationInput;
  /**
   * Shared by the accept countdown and the rider countdown; startRiderCountdown resets it to 0,
   * while startAcceptCountdown reads whatever value it holds.
   */
  int elapsedSeconds = 0;


  private TextView minTimeText, distanceText, pickUpText, riderName, countdownText;
  private ProgressBar rideTimeProgress;
  private LinearLayout infoLayout, statusContainer, progressLayout;
  /**
   * Selects the status button's action: 0 reports arrival, 1 starts the trip, 2 ends it.
   * updateRide also copies the raw ride status code in here until a stage method overwrites it.
   */
  int rideState = 0;
  private Button statusButton;
  private LatLng vehicleLatLng;
  private Marker pickupMarker;
  private View progressView;
  private AdvanceCircleImageView riderImage;
  private CardView pickupTimeCard;
  private SingleRideEntity ride;
  private VehicleEntity vehicle;
  private VehicleTrackingInfo trackingInfo;
  private Polyline routePolyline;
  /**
   * Ordered route points; index i here is written into index i of destinationInput's list by
   * resolveAddress.
   */
  private List<LatLng> routePoints = new ArrayList<>();
  /**
   * Starting values only; showRideRequest, showTripDetails and showStartRideState replace them
   * before they are drawn.
   */
  private LatLng pickupLatLng = new LatLng(24.865277, 67.070089), dropoffLatLng = new LatLng(24.864887, 67.076124);
  /**
   * Kept so showConfirmationPending can remove the pending tick from acceptHandler.
   */
  private Runnable acceptCountdown;
  /**
   * Kept so showArrivedState can cancel the rider wait before it finishes the activity.
   */
  private Runnable riderCountdown;
  private Handler riderHandler = new Handler();

  private Marker vehicleMarker;

  public RideStatusView(BaseView controller) {
    super(controller);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_ride_status;
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  /**
   * The cast means the controller given to the constructor must be a DriverRideRequestActivity;
   * every activity call in this fragment depends on the same cast.
   */
  private void finishActivity() {
    ((DriverRideRequestActivity) baseView).finish();
  }

  /**
   * Registers for permission results before binding views, so onRequestPermissionsResult reaches
   * this fragment; the host must be a BaseActivity.
   */
  @Override
  protected void onAttach() {
    ((BaseActivity) getActivity()).setPermissionListener(this);
    bindViews();

  }

  /**
   * Fills every view field and then sets up the map; bindListeners and all update methods
   * dereference these fields, so this must have run first.
   */
  private void bindViews() {
    FabLayout floatingButton = findView(R.id.fabLayout);
    statusButton = findView(R.id.btnRideStatus);
    acceptButton = findView(R.id.btnRideAccept);
    pickupTimeCard = findView(R.id.cvDriverPickupTime);
    infoLayout = findView(R.id.layoutInfo);
    locationToggle = findView(R.id.toggleLocation);
    progressView = findView(R.id.progress);
    // Starts checked; map drags, the centre button and the location dialogs clear it later.
    locationToggle.setChecked(true);
    pickUpText = findView(R.id.txtPickUp);
    minTimeText = findView(R.id.txtMinTime);
    distanceText = findView(R.id.txtDistance);
    countdownText = findView(R.id.countdownSecond);
    mapTracking = findView(R.id.myMapTracking);
    statusContainer = findView(R.id.containerStatus);
    FrameLayout bottomLayout = findView(R.id.bottomLayContainer);
    riderImage = findView(R.id.profileImg);

    rideTimeProgress = findView(R.id.rideTimeProgress);
    progressLayout = findView(R.id.progressLayout);
    rideTimeProgress = findView(R.id.rideTimeProgress);
    riderName = findView(R.id.name);
    declineButton = findView(R.id.btnRideDecline);
    riderImage = findView(R.id.profileImg);
    centerButton = findView(R.id.btnCenter);

    destinationInput = findView(R.id.destinationInput);
    destinationInput.setupAlternateAdapter(this);
    setupMap();
  }

  /**
   * Starts with automatic moves to the current location turned off, so the camera stays on the
   * ride markers; a denied permission result turns this back on.
   */
  private void setupMap() {
    mapTracking.setShouldMoveToCurrentLocation(false);
    mapTracking.setController(baseView);
    mapTracking.initMap();
    mapTracking.setOnMapReadyListener(this);

  }

  /**
   * The camera moves and the toggle stays checked only when permission is granted and location
   * services are on. With permission but no services, the settings dialog opens and the toggle is
   * still unchecked here. Without permission the toggle is unchecked straight away.
   */
  private void enableLocationTracking() {
    if (PermissionUtils.checkAndRequestPermissionLocation(baseView)) {
      if (LocationManager.isLocationEnabled(getActivity())) {
        moveCameraToCurrentLocation();
        return;
      } else
        showLocationSettingsDialog();
    }

    locationToggle.setChecked(false);

  }


  /**
   * Sets up an incoming request. With last tracking info the vehicle is marked and the route is
   * vehicle then pickup. Without it, live tracking starts and the route is pickup only. In that
   * case the dropoff is appended after the drawRoute call, giving [pickup, dropoff] for geocoding.
   */
  private void showRideRequest(SingleRideEntity rideEntity) {
    pickupLatLng = rideEntity.getRouteEntity().getStartLocation().getCenter();
    dropoffLatLng = rideEntity.getRouteEntity().getEndLocation().getCenter();
    // Cleared so indexes restart at 0, matching the destination input slots that updateAddresses
    // fills.
    routePoints.clear();
    vehicle = rideEntity.getVehicle();

    if (rideEntity.getVehicle().getLastTrackingInfo() != null) {
      vehicleLatLng = rideEntity.getVehicle().getLastTrackingInfo().getLocationEntity().getCenter();
      addVehicleMarker(rideEntity.getVehicle());
      routePoints.add(vehicleLatLng);
    } else {
      ((DriverRideRequestActivity) baseView).startLiveTracking(rideEntity.getVehicle().getId());
      ((DriverRideRequestActivity) baseView).registerTrackingReceiver();
    }
    addPickupMarker(pickupLatLng);
    routePoints.add(pickupLatLng);
    ((DriverRideRequestActivity) baseView).drawRoute(routePoints);
    if (dropoffLatLng != null && rideEntity.getVehicle().getLastTrackingInfo() == null)
      routePoints.add(dropoffLatLng);

    showRequestActions();
    updateAddresses();
    ((DriverRideRequestActivity) baseView).registerStatusReceiver();
  }


  /**
   * Redraws from the last live position, if there is one, and restarts live tracking; vehicle must
   * already be set.
   */
  private void onCenterClicked(View view) {
    view.setVisibility(View.GONE);
    if (trackingInfo != null) {
      mapTracking.clearMap();
      updateVehicleLocation(trackingInfo);
    }
    ((DriverRideRequestActivity) baseView).startLiveTracking(vehicle.getId());
  }

  /**
   * Added as the focused marker and kept in pickupMarker.
   */
  private Marker addPickupMarker(LatLng pickupLatLng) {
    MarkerOptions options = new MarkerOptions();
    options.position(pickupLatLng);
    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker_gray));
    pickupMarker = mapTracking.addFocusedMarker(pickupLatLng, options);
    return pickupMarker;
  }

  /**
   * Plain marker that is not stored; only the returned reference points to it.
   */
  private Marker addMarker(LatLng latLng, int drawable) {
    MarkerOptions options = new MarkerOptions();
    options.position(latLng);
    options.icon(BitmapDescriptorFactory.fromResource(drawable));
    return mapTracking.addMarker(latLng, options);
  }

  /**
   * Loads the marker bitmap with the same placeholder for both fallbacks. It places a focused
   * marker and passes it to the loader only when last tracking info exists. Otherwise it returns
   * the previous vehicleMarker, which may be null.
   */
  private Marker addVehicleMarker(VehicleEntity vehicleEntity) {
    this.vehicle = vehicleEntity;
    VehicleImageLoader loader = new VehicleImageLoader(baseView.getBaseActivity());
    vehicleBitmap = loader.loadMarkerBitmap(vehicleEntity.getVehicleImageUrl(),
            vehicleEntity.getStatus(),
            R.drawable.ic_round_vehicle_placeholder_2,
            R.drawable.ic_round_vehicle_placeholder_2);
    MarkerOptions options = new MarkerOptions();
    if (vehicleEntity.getLastTrackingInfo() != null) {
      vehicleLatLng = vehicleEntity.getLastTrackingInfo().getLocationEntity().getCenter();
      options.position(vehicleLatLng);
      options.icon(BitmapDescriptorFactory.fromBitmap(vehicleBitmap));
      vehicleMarker = mapTracking.addFocusedMarker(vehicleLatLng, options);
      loader.setMarker(vehicleMarker);
    }
    return vehicleMarker;
  }


  private void showRiderInfo(SingleRideEntity rideEntity) {
    riderName.setText(rideEntity.getRider().getFullName(baseView.getBaseActivity()));
    riderImage.setImageUrlWithFallback(rideEntity.getRider().getUserImageUrl(),
            R.drawable.ic_round_user_placeholder,
            R.drawable.ic_round_user_placeholder
    );
  }


  /**
   * The length is the configured RideDriverAcceptTimeInSeconds value minus 10. Each tick adds one
   * second, updates the bar and text, and reposts itself. For example, a config value of 70 gives
   * 60; with elapsedSeconds at 0 the text runs from 60 down to 0, and the 61st tick finishes the
   * activity.
   */
  private void startAcceptCountdown() {
    countdownSeconds = ConfigurationReader.getDefaultMinutes("RideDriverAcceptTimeInSeconds") - 10;
    rideTimeProgress.setMax(countdownSeconds);
    rideTimeProgress.setProgress(countdownSeconds);
    // Subtracts elapsedSeconds because that counter is not reset here.
    countdownText.setText(String.valueOf(countdownSeconds - elapsedSeconds));
    acceptHandler.postDelayed(acceptCountdown = new Runnable() {
      @Override
      public void run() {
        elapsedSeconds += 1;

        if (elapsedSeconds > countdownSeconds) {
          // Removing and not reposting ends the tick chain before the activity closes.
          acceptHandler.removeCallbacks(this);
          finishActivity();
        } else {
          rideTimeProgress.setProgress(countdownSeconds - elapsedSeconds);
          countdownText.setText(String.valueOf(countdownSeconds - elapsedSeconds));
          acceptHandler.postDelayed(this, 1000);
        }
      }
    }, 1000);
  }


  /**
   * Starts the countdown and lets the driver answer through either button.
   */
  private void showRequestActions() {
    startAcceptCountdown();
    acceptButton.setEnabled(true);
    declineButton.setEnabled(true);
  }


  /**
   * Asks LocationManager to fetch a location with this fragment as the callback, and turns off the
   * map's own my-location layer.
   */
  private void fetchCurrentLocation() {
    LocationManager.make(getActivity(), this).fetch();
    mapTracking.getGoogleMap().setMyLocationEnabled(false);
  }

  /**
   * Passed to addTrackingMarker so marker placement knows whether the user is currently away from
   * the vehicle view.
   */
  private boolean isCenterButtonVisible() {
    return centerButton.getVisibility() == View.VISIBLE;
  }

  /**
   * Both buttons leave the toggle unchecked; the Settings button also opens the system
   * location-source settings screen.
   */
  private void showLocationSettingsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(getActivity().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
    builder.setPositiveButton(getActivity().getResources().getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        locationToggle.setChecked(false);
      }
    });
    builder.setNegativeButton(getActivity().getResources().getString(R.string.Gen_Gen_lbl_settings), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(callGPSSettingIntent);
        locationToggle.setChecked(false);

      }
    });
    builder.show();

  }

  /**
   * Runs after both location permissions are granted; it checks the map widget's toggle and turns
   * on its my-location layer.
   */
  private void enableLocationToggle() {
    mapTracking.getToggleLocation().setChecked(true);
    mapTracking.enableMyLocation();

  }

  /**
   * Guarded because it can be called before bindViews has found the view.
   */
  public void hideProgress() {
    if (null == progressView) {
      return;
    }
    progressView.setVisibility(View.GONE);
  }

  /**
   * Returns early until the map exists. It turns on the my-location layer so getMyLocation can
   * return a fix. It animates to zoom 15 only with a fix and a checked toggle; otherwise it asks
   * mapTracking to request a location.
   */
  public void moveCameraToCurrentLocation() {
    if (mapTracking.getGoogleMap() == null)
      return;

    mapTracking.getGoogleMap().setMyLocationEnabled(true);
    Location location = mapTracking.getGoogleMap().getMyLocation();

    if (location != null && locationToggle.isChecked()) {
      LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

      CameraPosition cameraPosition = new CameraPosition.Builder()
              .target(latLng) // Sets the center of the map to the user's location
              .zoom(15) // Sets the zoom
              .build(); // Creates a CameraPosition from the builder
      mapTracking.getGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    } else
      mapTracking.requestLocation(true);
  }

  /**
   * Dismisses any progress dialog, then starts one asynchronous geocode per route point.
   * destinationInput's list must hold at least as many entries as routePoints, or
   * applyFavoriteAddress fails on the index.
   */
  public void updateAddresses() {
    ProgressDialogHelper.dismissProgressDialog();

    if (routePoints.isEmpty())
      return;
    for (int i = 0; i < routePoints.size(); i++) {
      LatLng location = routePoints.get(i);
      final int fi = i;
      resolveAddress(location, fi);
    }
  }

  /**
   * The driver has accepted and the ride waits for the rider. The accept countdown stops, the
   * timer area hides, and a disabled button shows the pending text. The rider countdown gets the
   * configured RideRiderAcceptTimeInSeconds plus 10; for example, 30 gives 40 seconds.
   */
  public void showConfirmationPending() {

    if (acceptHandler != null)
      acceptHandler.removeCallbacks(acceptCountdown);

    rideTimeProgress.setVisibility(View.GONE);
    progressLayout.setVisibility(View.GONE);
    statusButton.setText(getLocalizedString(R.string.Rde_RdeStu_SBtn_ride_confirmation_pending));
    statusButton.setEnabled(false);
    statusButton.setVisibility(View.VISIBLE);
    statusContainer.setVisibility(View.GONE);
    startRiderCountdown(ConfigurationReader.getDefaultMinutes("RideRiderAcceptTimeInSeconds") + 10);

  }


  @Override
  public void onLocationReceived(LatLng location) {

  }


  /**
   * Wires every button and map callback; it needs the fields set by bindViews.
   */
  @Override
  protected void bindListeners() {
    statusButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The wait dialog stays up until ProgressDialogHelper.dismissProgressDialog runs, which
        // updateAddresses and the geocoding failure paths do.
        ProgressDialogHelper.showProgressDialog(baseView.getBaseActivity(), getLocalizedString(R.string.Gen_Gen_lbl_please_wait), "");

        // Any rideState other than 0, 1 or 2 shows the dialog but sends nothing to the activity.
        if (rideState == 0) {
          ((DriverRideRequestActivity) baseView).notifyDriverArrived();

        } else if (rideState == 1) {
          ((DriverRideRequestActivity) baseView).startTrip();

        } else if (rideState == 2) {
          ((DriverRideRequestActivity) baseView).endTrip();
        }


      }
    });


    // Sends a positive answer for the activity's current ride id with a fixed comment string.
    acceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((DriverRideRequestActivity) baseView).sendDriverFeedback(((DriverRideRequestActivity) baseView).getRideId(), true, "test");
      }
    });

    // After the map loads, a location fetch starts; a drag unchecks the follow toggle and offers
    // the centre button.
    mapTracking.setMapStateListener(new MyMapTracking.MapStateListener() {
      @Override
      public void onMapLoaded() {
        fetchCurrentLocation();
      }

      @Override
      public void onMapDragged() {
        locationToggle.setChecked(false);
        showCenterButton();

      }

      @Override
      public void onCameraIdle() {

      }

      @Override
      public void onMapClick() {

      }

      @Override
      public void onZoomChanged() {

      }
    });

    // Asks for confirmation with a message looked up for the session language; only the confirm
    // button sends the negative feedback.
    declineButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Util.confirmDelete(getActivity(), DatabaseTasks.getErrorMessage("RideDeclinedAlertText", UserSession.getInstance().getLanguage()), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            ((DriverRideRequestActivity) baseView).sendDriverFeedback(((DriverRideRequestActivity) baseView).getRideId(), false, "comment");
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        }, true);


      }
    });
    // Unchecks the location toggle before recentring on the vehicle's last live position.
    centerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        locationToggle.setChecked(false);
        onCenterClicked(view);
      }
    });

    // A click that checks the toggle tries to enable tracking, which may uncheck it again. A click
    // that unchecks it is reverted to checked, so the user can only turn it on here.
    locationToggle.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                showCenterButton();
                if (locationToggle.isChecked())
                  enableLocationTracking();
                else
                  locationToggle.setChecked(true);
              }
            }

    );

  }


  /**
   * Resets the shared counter and ticks once a second with no UI updates. After seconds plus one
   * ticks it shows the no-response message and closes. For example, 40 closes on the 41st tick.
   * showArrivedState cancels it through riderCountdown.
   */
  public void startRiderCountdown(final int seconds) {
    elapsedSeconds = 0;
    riderHandler.postDelayed(riderCountdown = new Runnable() {
      @Override
      public void run() {
        elapsedSeconds += 1;

        if (elapsedSeconds > seconds) {
          riderHandler.removeCallbacks(this);
          showMessage(getLocalizedString(R.string.Rde_RdeStu_lbl_no_response_from_rider_message));
          finishActivity();
        } else {
          riderHandler.postDelayed(this, 1000);
        }
      }
    }, 1000);
  }


  /**
   * Copies the fields into the existing entry at index and refreshes the adapter. The entry must
   * be a FavoriteEntity and the index must exist in the list.
   */
  public void applyFavoriteAddress(FavoriteEntity favoriteEntity, int index) {
    FavoriteEntity entity = (FavoriteEntity) destinationInput.getList().get(index);
    entity.setId(favoriteEntity.getId());
    entity.setLocation(favoriteEntity.getLocation());
    entity.setAddress(favoriteEntity.getAddress());
    entity.setName(favoriteEntity.getName());
    entity.setFavourited(favoriteEntity.isFavourited());
    destinationInput.refreshAdapter();
  }

  /**
   * On success the address fills both name and address. On failure the slot gets a blank name and
   * address but keeps its location. With no connection only the dialog is dismissed and the slot
   * is left unchanged.
   */
  public void resolveAddress(final LatLng location, final int i) {
    LocationUtils.fetchAddress(baseView, location, new LocationUtils.IGeoCodingListener() {
      @Override
      public void onAddressFailed() {
        ProgressDialogHelper.dismissProgressDialog();
        FavoriteEntity entity = new FavoriteEntity();
        entity.setName("");
        entity.setAddress("");
        entity.setLocation(location);
        applyFavoriteAddress(entity, i);
      }

      @Override
      public void onAddressReceived(String address) {
        FavoriteEntity entity = new FavoriteEntity();
        entity.setName(address);
        entity.setAddress(address);
        entity.setLocation(location);
        applyFavoriteAddress(entity, i);
      }

      @Override
      public void onInternetConnectionFailed() {
        ProgressDialogHelper.dismissProgressDialog();
      }
    });
  }

  @Override
  public void onRefresh() {
    mapTracking.refresh();
  }

  /**
   * Shown only once a live vehicle position has arrived, since centring has nothing to show
   * without one.
   */
  public void showCenterButton() {
    if (trackingInfo != null)
      centerButton.setVisibility(View.VISIBLE);
  }

  /**
   * Stores the ride and its status code before dispatching to the stage for that code.
   */
  public void updateRide(SingleRideEntity rideEntity) {
    ride = rideEntity;
    rideState = rideEntity.getStatus();
    applyRideStatus(rideState, rideEntity);
  }

  /**
   * Can only uncheck the map widget's toggle, when permission is missing or location is off; it
   * never checks it.
   */
  public void updateLocationToggle() {
    if (!LocationManager.hasLocationPermission(baseView.getBaseActivity())
            || !LocationManager.isLocationEnabled(baseView.getBaseActivity()))
      if (mapTracking.getToggleLocation() != null) {
        mapTracking.getToggleLocation().setChecked(false);
      }

  }


  /**
   * Receives the outcome of the driver's answer: accepted moves to waiting for the rider, anything
   * else closes the screen.
   */
  public void handleRideDecision(boolean accepted) {
    if (accepted) {
      showConfirmationPending();
    } else {
      finishActivity();
    }
  }

  /**
   * Code 1 shows the request, 3 waiting for confirmation, 4 arrived, and 7 shows the rider-expired
   * message and closes. Other codes only refresh the rider info and the stored ride.
   */
  public void applyRideStatus(int status, SingleRideEntity rideEntity) {
    showRiderInfo(rideEntity);
    ride = rideEntity;
    if (status == 1) {
      showRideRequest(rideEntity);
    } else if (status == 3) {
      showConfirmationPending();
    } else if (status == 4) {
      showArrivedState();
    } else if (status == 7) {
      showMessage(getLocalizedString(R.string.Rde_RdeStu_lbl_rider_expired));
      ((DriverRideRequestActivity) baseView).finish();
    }


  }


  /**
   * Only a two-entry result with both permissions granted counts as success; any other result,
   * including a single-entry one, switches mapTracking to moving to the current location instead.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
      enableLocationToggle();
    } else {
      mapTracking.setShouldMoveToCurrentLocation(true);
    }
  }

  /**
   * Stops the rider countdown and sets up the arrived button with rideState 0, so the next press
   * reports arrival. A scheduled ride whose driver has not arrived shows a message and finishes
   * the activity.
   */
  public void showArrivedState() {

    if (riderHandler != null)
      riderHandler.removeCallbacks(riderCountdown);

    if (ride != null && ride.isRideLater() && (!ride.hasDriverArrived())) {
      showMessage(getLocalizedString(R.string.Rde_RdeStu_lbl_ride_scheduled_message));
      finishActivity();
    }

    rideTimeProgress.setVisibility(View.GONE);
    progressLayout.setVisibility(View.GONE);
    statusContainer.setVisibility(View.GONE);
    statusButton.setVisibility(View.VISIBLE);
    statusButton.setText(getLocalizedString(R.string.Rde_RdeStu_SBtn_arrived_ride));
    rideState = 0;
    statusButton.setEnabled(true);

    // Live tracking starts only if no position has arrived yet; vehicle must be set by an earlier
    // stage.
    if (trackingInfo == null) {
      ((DriverRideRequestActivity) baseView).startLiveTracking(vehicle.getId());
      ((DriverRideRequestActivity) baseView).registerTrackingReceiver();
    }


  }

  /**
   * Restarts map location updates only when permission is granted, services are on and the widget
   * toggle is checked.
   */
  @Override
  public void onProvidersChanged() {
    if (LocationManager.hasLocationPermission(baseView.getBaseActivity())
            && LocationManager.isLocationEnabled(baseView.getBaseActivity())
            && mapTracking.getToggleLocation() != null
            && mapTracking.getToggleLocation().isChecked())
      mapTracking.startLocationUpdates();

  }

  /**
   * Same guard as hideProgress, for calls before bindViews.
   */
  public void showProgressView() {
    if (null == progressView) {
      return;
    }
    progressView.setVisibility(View.VISIBLE);
  }


  /**
   * Rebuilds the bitmap for the new status and redraws the marker at the last position. Without a
   * position updateVehicleLocation returns early, but the new bitmap is kept for the next update.
   * vehicle must be set.
   */
  public void updateVehicleStatus(VehicleStatus vehicleStatus) {
    String url = vehicle.getVehicleImageUrl();
    int status = vehicleStatus.getVehicleStatus();
    Log.d("LiveTracking", "updateVehicleStatus: status= " + status);
    vehicleBitmap = new VehicleImageLoader(baseView.getBaseActivity()).loadStatusBitmap(url, status,
            R.drawable.ic_round_vehicle_placeholder_2,
            R.drawable.ic_round_vehicle_placeholder_2);
    updateVehicleLocation(trackingInfo);
  }


  /**
   * An empty polyline leaves the current line and texts untouched. Otherwise the old line is
   * removed at once, and the new one is drawn 500 ms later on the calling thread's looper.
   */
  public void drawRoute(final DirectionResponse response) {
    if (TextUtils.isEmpty(response.getPolyLine())) {
      return;
    }

    if (routePolyline != null) {
      mapTracking.removePolyline(routePolyline);
    }

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        routePolyline = mapTracking.drawPolyline(response.getPolyLine());

      }
    }, 500);


    // Duration and distance texts update immediately, before the delayed polyline appears.
    minTimeText.setText(response.getDuration());
    distanceText.setText(response.getDistance());

  }


  /**
   * Shows a trip from its details: it replaces the ride and vehicle, redraws start in green, end
   * in gray and the vehicle, and sets the route to [start, end]. The button starts at the arrived
   * stage.
   */
  public void showTripDetails(TripDetailEntity tripDetailEntity, boolean isRestored) {
    ride = tripDetailEntity.getRideEntity();
    vehicle = tripDetailEntity.getVehicle();

    // Cleared first so markers from the previous stage do not remain next to the new ones.
    mapTracking.clearMap();
    routePoints.clear();
    pickupLatLng = tripDetailEntity.getTrip().getStartLocation();
    dropoffLatLng = tripDetailEntity.getTrip().getEndLocation();
    addMarker(pickupLatLng, R.drawable.ic_location_marker_green);
    addMarker(dropoffLatLng, R.drawable.ic_location_marker_gray);
    addVehicleMarker(tripDetailEntity.getVehicle());
    routePoints.add(tripDetailEntity.getTrip().getStartLocation());
    routePoints.add(tripDetailEntity.getTrip().getEndLocation());
    updateAddresses();
    ((DriverRideRequestActivity) baseView).drawRoute(routePoints);

    rideTimeProgress.setVisibility(View.GONE);
    progressLayout.setVisibility(View.GONE);
    statusContainer.setVisibility(View.GONE);
    statusButton.setVisibility(View.VISIBLE);
    statusButton.setText(getLocalizedString(R.string.Rde_RdeStu_SBtn_arrived_ride));
    rideState = 0;
    statusButton.setEnabled(true);

    if (trackingInfo == null) {
      ((DriverRideRequestActivity) baseView).startLiveTracking(vehicle.getId());
      ((DriverRideRequestActivity) baseView).registerTrackingReceiver();
    }


    // When restoring, an ongoing trip jumps to the end stage and any other trip to the start
    // stage; otherwise the arrived stage stays.
    if (isRestored) {
      if (tripDetailEntity.getTrip().isOnGoingTrip()) {
        showEndRideState();
      } else {
        showStartRideState();
      }
    }


  }

  /**
   * Changes only the label and state, leaving the map as it is, so the next press calls endTrip.
   */
  public void showEndRideState() {

    rideState = 2;
    statusButton.setText(getLocalizedString(R.string.Rde_RdeStu_SBtn_end_ride));
    pickupTimeCard.setVisibility(View.VISIBLE);
    infoLayout.setVisibility(View.VISIBLE);
  }


  /**
   * Redraws the map for the trip leg. The vehicle marker uses last tracking info first and the
   * live position second, and is skipped when neither exists. The route is pickup then dropoff,
   * taken from the ride when one is stored.
   */
  public void showStartRideState() {

    mapTracking.clearMap();

    vehicleBitmap = new VehicleImageLoader(baseView.getBaseActivity()).loadMarkerBitmap(vehicle.getVehicleImageUrl(),
            vehicle.getStatus(),
            R.drawable.ic_round_vehicle_placeholder_2,
            R.drawable.ic_round_vehicle_placeholder_2);

    // Uses the vehicle's last tracking info, or the live tracking position when there is none.
    LatLng latLng = null;
    if (vehicle.getLastTrackingInfo() != null) {
      double latitude = vehicle.getLastTrackingInfo().getLocationEntity().getLatitude();
      double longitude = vehicle.getLastTrackingInfo().getLocationEntity().getLongitude();
      latLng = new LatLng(latitude, longitude);
    } else if (trackingInfo != null) {
      latLng = new LatLng(trackingInfo.getLatitude(), trackingInfo.getLongitude());
    }

    if (latLng != null) {
      MarkerOptions options = new MarkerOptions();
      options.position(latLng);
      options.icon(BitmapDescriptorFactory.fromBitmap(vehicleBitmap));
      vehicleMarker = mapTracking.addTrackingMarker(latLng, options, isCenterButtonVisible());
    }
    // Points the field at a new list instead of clearing the old one, so the earlier list object
    // keeps its contents.
    routePoints = null;
    routePoints = new ArrayList<>();


    if (ride != null) {
      pickUpText.setText(R.string.Rde_RdeStu_lbl_duration_caps);
      pickupLatLng = ride.getRouteEntity().getStartLocation().getCenter();
      dropoffLatLng = ride.getRouteEntity().getEndLocation().getCenter();


      addMarker(pickupLatLng, R.drawable.ic_location_marker_green);
      addMarker(dropoffLatLng, R.drawable.ic_location_marker_gray);

    }

    // With no stored ride, the pickup and dropoff from the previous stage are reused here.
    routePoints.add(pickupLatLng);

    routePoints.add(dropoffLatLng);


    ((DriverRideRequestActivity) baseView).drawRoute(routePoints);
    updateAddresses();

    // rideState 1 makes the next status press call startTrip.
    statusButton.setText(getLocalizedString(R.string.Rde_RdeStu_SBtn_start_ride));
    rideState = 1;
    pickupTimeCard.setVisibility(View.VISIBLE);
    infoLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Closes the screen for any ride id passed in.
   */
  public void onRideCancelled(int rideId) {
    finishActivity();
  }

  /**
   * A null update is ignored and leaves trackingInfo as it was. Otherwise the update is stored as
   * the latest position, and the bitmap is built only if none exists yet.
   */
  public void updateVehicleLocation(VehicleTrackingInfo vehicleTrackingInfo) {

    if (vehicleTrackingInfo == null)
      return;

    this.trackingInfo = vehicleTrackingInfo;
    double latitude = vehicleTrackingInfo.getLatitude();
    double longitude = vehicleTrackingInfo.getLongitude();

    vehicleLatLng = new LatLng(latitude, longitude);
    MarkerOptions options = new MarkerOptions();
    options.position(vehicleLatLng);
    if (vehicleBitmap == null && vehicle != null) {
      vehicleBitmap = new VehicleImageLoader(baseView.getBaseActivity()).loadStatusBitmap(vehicle.getImageUrl(),
              vehicle.getStatus(),
              R.drawable.ic_round_vehicle_placeholder_2,
              R.drawable.ic_round_vehicle_placeholder_2);
    }

    options.icon(BitmapDescriptorFactory.fromBitmap(vehicleBitmap));
    // The old marker is removed before the new one is added, so one vehicle marker is kept on the
    // map.
    mapTracking.removeMarker(vehicleMarker);
    vehicleMarker = mapTracking.addTrackingMarker(vehicleLatLng, options, isCenterButtonVisible());

  }


}
