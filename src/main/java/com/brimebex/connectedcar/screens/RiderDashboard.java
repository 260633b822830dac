/*
 * Runs a rider's booking screen over a map. Slot 0 (pickup) and slot 1 (drop-off) of a destination
 * list are filled from search, a picked map point, the device location or a loaded trip; each is
 * reverse-geocoded and marked. Once both slot markers are placed, the route between them is
 * requested and the order buttons are enabled. Ordering asks the host fragment for drivers
 * available for those points and, if scheduled, for the chosen dates and repeat days. Tapping a
 * driver marker toggles it in a selection map and shows that driver's route. Confirming sends the
 * locations, selected driver ids and schedule through the host fragment.
 */
package com.brimebex.connectedcar.screens;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.RideLiveTrackingActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.adapters.DestinationInputBinder;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.components.DriverAcceptedLayout;
import com.brimebex.connectedcar.components.DriverMarker;
import com.brimebex.connectedcar.components.DriverMarkerView;
import com.brimebex.connectedcar.components.MapInfoWindowAdapter;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.AllDriverEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.OrderPickUpEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.RiderDashboardRideFragment;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.BodyRiderFeeback;
import com.brimebex.connectedcar.service.body.AvailableDriversBody;
import com.brimebex.connectedcar.service.body.BodyRequestRide;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.utils.Util;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The host view given to the constructor is cast to RiderDashboardRideFragment for place search,
 * route directions, driver loading, ride requests and feedback, so the host must be that fragment.
 */
public class RiderDashboard extends LocalizedFragment implements DestinationInputBinder.DestinationListener, MyMapTracking.MapListener, RefreshCallback, LocationProvidersReceiver.StateChangeListener {
    // ui items
    private LinearLayout orderButtonContainer;
    private LinearLayout pickupButton;
    private LinearLayout scheduleButton;
    private LinearLayout confirmButton;
    private LinearLayout cancelButton;
    private LinearLayout pickLocationButton;
    private TextView confirmText;
    private LinearLayout orderContainer;
    private CheckBox ownRideCheckBox;

    private RelativeLayout scheduleRideLayout;
    private RelativeLayout endDateContainer;

    private TextView repeatText;
    private TextView dateText;
    private TextView endDateText;
    private TextView dateLabel;

    private LatLng selectedLatLng;

    private MyMapTracking mapTracking;
    private DriverAcceptedLayout driverAcceptedLayout;
    private DestinationInput destinationInput;
    private TripEntity trip;
    /**
     * Raw map from driver id to DriverEntity for the drivers the rider has picked. Its insertion
     * order is the order submitRideRequest sends the ids in, and confirm is refused while it is
     * empty.
     */
    private LinkedHashMap selectedDrivers = new LinkedHashMap(5);
    private List<DriverEntity> drivers = new ArrayList<>();
    /**
     * Slot markers keyed by destination-list index, 0 for pickup and 1 for drop-off. A size of 2
     * enables the order buttons and the route request, and requestAvailableDrivers reads both
     * keys.
     */
    private LinkedHashMap<Integer, Marker> driverMarkers = new LinkedHashMap(2);
    /**
     * Route drawn between the two slot markers. drawRoute replaces it when no driver route is
     * awaited, and setRouteVisible shows or hides it together with the slot markers.
     */
    private Polyline routePolyline;
    /**
     * Cache of driver routes keyed by driver id, filled by drawRoute and by redraws. A second tap
     * on a driver redraws or hides the route without a new directions request.
     */
    private HashMap<Integer, Polyline> routePolylines = new HashMap<>();
    /**
     * True after the schedule button and false after the pickup button. It decides whether start
     * date, repeat days and end date go into driver queries and the ride request.
     */
    private boolean scheduled;
    private Handler handler = new Handler();
    /**
     * Order shown by showOrderPickup. The cancel dialog only acts when this is set, and it sends
     * this order's id with the refusal feedback.
     */
    private OrderPickUpEntity pickupOrder;
    /**
     * Driver of the last tapped driver marker. driverMarker below is that marker, kept so
     * drawRoute can attach the route duration and open its info window once the route arrives.
     */
    private DriverEntity selectedDriver = null;
    private Marker driverMarker;
    /**
     * Set afresh by initDates, then changed in place by the picker callbacks. Driver queries and
     * the ride request read them at the moment they are sent.
     */
    private Date startDate;
    private Date endDate;
    /**
     * The one driver route currently drawn. Each new driver route first removes it, so at most one
     * driver route is on the map at a time.
     */
    private Polyline driverRoutePolyline;
    /**
     * Item indices last chosen in the repeat-days dialog, used to preselect them when it reopens;
     * null means nothing has been chosen yet.
     */
    private Integer repeatDays[] = null;
    /**
     * The same chosen indices as a list. Empty means a one-off ride. Non-empty makes driver
     * queries recursive and requires startDate to be before endDate on submit.
     */
    private ArrayList<Integer> weekDays = new ArrayList<>();
    /**
     * Set when a driver marker is tapped, so the next route drawRoute handles is treated as that
     * driver's route rather than the trip route. drawRoute clears it after drawing.
     */
    private boolean awaitingRoute = false;

    public RiderDashboard(d.f.a.contract.BaseView baseView) {
        super(baseView);
    }

    /**
     * Handles a tap on a list slot. It remembers the slot so restoreMapState can return to it,
     * leaves map-pick mode for that slot, and hands the tapped view and index to the fragment's
     * place search.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectedIndex = position;
        Util.hideKeyboard(baseView.getBaseActivity());
        clearMapSelection();
        deselectFavorite(position);
        // Detaching the map tap listener stops taps made during the search from overwriting the
        // slot through fetchAddressAt.
        mapTracking.setMapLocationListener(null);
        ((RiderDashboardRideFragment) baseView).openPlaceSearch(view, position);
    }

    /**
     * A long press removes the slot's favourite through the destination view.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        destinationInput.removeFavorite(view, position);
    }

    @Override
    protected int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    protected int layoutId() {
        return R.layout.view_rider_dashboard;
    }

    /**
     * Enters map-pick mode for a slot. toggleFavoriteSelection either shows the pick button, or
     * leaves the mode if the slot was already selected. Map taps only fill the slot's text, while
     * the pick button commits a point with a marker.
     */
    public void startPickLocation(View view, final int index) {
        Util.hideKeyboard(baseView.getBaseActivity());
        mapTracking.clearMapMode();
        toggleFavoriteSelection(index);
        // Each tap stores the point and geocodes it with showMarker false. The slot text follows
        // the taps, but the marker and route wait for the pick button.
        mapTracking.setMapLocationListener(new MyMapTracking.MapLocationListener() {
            @Override
            public void onLocationPicked(LatLng latLng) {
                selectedLatLng = latLng;
                fetchAddressAt(index, selectedLatLng, false);
            }
        });
        // The listener is replaced on each call, so the button commits the slot index of the
        // latest pick session.
        pickLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCurrentMapLocation(index, selectedLatLng);
            }
        });
    }

    /**
     * Slot index of the last list tap, reused by restoreMapState; it starts at the pickup slot.
     */
    private int selectedIndex = 0;

    /**
     * Commits a known point to a slot: exits pick mode, shows the fetching-address progress and
     * geocodes with a marker. A null point closes the progress dialog and leaves the slot
     * unchanged.
     */
    private void pickLocationAt(final int index, final LatLng latLng) {
        clearMapSelection();
        deselectFavorite(index);
        mapTracking.setMapLocationListener(null);
        ProgressDialogHelper.showProgressDialog(baseView.getBaseActivity(), getLocalizedString(R.string.Zon_RdeDh_lbl_zone_fetching_address), "");
        if (latLng == null) {
            ProgressDialogHelper.dismissProgressDialog();
            return;
        }
        fetchAddressAt(index, latLng, true);
    }

    /**
     * Fills both slots from the trip set by setTrip: the start location goes to slot 0 and the end
     * location to slot 1, each geocoded on its own. Requires trip to be non-null, which onRefresh
     * checks.
     */
    public void loadTripLocations() {
        FavoriteEntity startPlace = new FavoriteEntity();
        FavoriteEntity endPlace = new FavoriteEntity();
        startPlace.setLocation(trip.getStartLocation());
        endPlace.setLocation(trip.getEndLocation());

        // The two lookups can finish in either order. Whichever finishes second brings
        // driverMarkers to two entries and triggers the route and the order buttons in
        // addPickupMarker.
        resolveAddress(startPlace, 0);
        resolveAddress(endPlace, 1);

    }

    /**
     * Commits the map centre to a slot when the pick button is pressed. The camera target is
     * preferred; the last tapped point is used only when no map exists.
     */
    private void pickCurrentMapLocation(int index, LatLng selectedLatLng) {
        clearMapSelection();
        deselectFavorite(index);
        mapTracking.setMapLocationListener(null);
        ProgressDialogHelper.showProgressDialog(baseView.getBaseActivity(), getLocalizedString(R.string.Zon_RdeDh_lbl_zone_fetching_address), "");
        LatLng latLng = selectedLatLng;
        if (mapTracking.getGoogleMap() != null) {
            latLng = mapTracking.getGoogleMap().getCameraPosition().target;
        }
        if (latLng == null) {
            return;
        }
        fetchAddressAt(index, latLng, true);
    }

    /**
     * Puts the device location into a slot. It does nothing without both location enabled and
     * permission, or while the map has no fix yet and getMyLocation returns null.
     */
    public void useCurrentLocation(final int index) {
        if (!LocationManager.isLocationEnabled(getActivity()) || !LocationManager.hasLocationPermission(getActivity())) {
            return;
        }
        mapTracking.getGoogleMap().setMyLocationEnabled(true);
        if (driverMarkers.size() == 0) {
            mapTracking.getToggleLocation().setChecked(true);
        }
        Location lastLocation = mapTracking.getGoogleMap().getMyLocation();
        if (lastLocation == null) {
            return;
        }
        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        pickLocationAt(index, latLng);
    }

    /**
     * Reverse-geocodes a point and writes the result into the slot in place through
     * updateFavorite. With showMarker true it also places the slot marker, which can complete the
     * pair and trigger the route. Every outcome closes the progress dialog opened by the callers.
     */
    private void fetchAddressAt(final int index, final LatLng latLng, final boolean showMarker) {
        LocationUtils.fetchAddress(baseView, latLng, new LocationUtils.IGeoCodingListener() {

            @Override
            public void onAddressFailed() {
                // On geocoding failure the slot keeps the point with an empty name and address, so
                // the marker and route still work without a readable address.
                ProgressDialogHelper.dismissProgressDialog();
                FavoriteEntity markerEntity = new FavoriteEntity();
                markerEntity.setName("");
                markerEntity.setAddress("");
                markerEntity.setLocation(latLng);
                updateFavorite(markerEntity, index);
                if (showMarker) {
                    addPickupMarker(index, markerEntity);
                }
            }

            @Override
            public void onAddressReceived(String result) {
                ProgressDialogHelper.dismissProgressDialog();
                FavoriteEntity markerEntity = new FavoriteEntity();
                markerEntity.setName(result);
                markerEntity.setAddress(result);
                markerEntity.setLocation(latLng);
                updateFavorite(markerEntity, index);
                if (showMarker) {
                    addPickupMarker(index, markerEntity);
                }
            }

            @Override
            public void onInternetConnectionFailed() {
                ProgressDialogHelper.dismissProgressDialog();
            }
        });
    }

    /**
     * Places or replaces a slot marker. With no map yet it returns before touching driverMarkers,
     * so the slot text may be filled while the slot has no marker.
     */
    private void addPickupMarker(final int index, FavoriteEntity entity) {
        if (mapTracking.getGoogleMap() == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(entity.getLocation());
        markerOptions.icon(getPickupIcon(index));
        // Removing the old marker first keeps one marker per slot: re-picking slot 1 leaves two
        // markers on the map, not three.
        if (driverMarkers.get(index) != null) {
            mapTracking.removeMarker(driverMarkers.get(index));
        }
        Marker driverMarker = mapTracking.addMarker(entity.getLocation(), markerOptions);
        driverMarkers.put(index, driverMarker);
        // The route request and the enabling of pickup and schedule happen only at two markers.
        // Re-picking a slot while both exist requests the route again, because the size stays 2.
        if (driverMarkers.size() == 2) {
            zoomToMarkers();
            setOrderButtonsEnabled(true);
        }
        // This also re-shows the markers and trip route that restoreMapState hid.
        setRouteVisible(true);
    }

    /**
     * Slot 0 gets the gray icon; every other index gets the green one.
     */
    private BitmapDescriptor getPickupIcon(int index) {
        return BitmapDescriptorFactory.fromResource(index == 0 ? R.drawable.ic_location_marker_gray : R.drawable.ic_location_marker_green);
    }

    /**
     * Copies id, location, address, name and favourite flag into the existing list entry instead
     * of replacing it, so the adapter and any holder of the entry see the change. Returns that
     * entry for marker placement. The index must lie within the list.
     */
    public FavoriteEntity updateFavorite(final FavoriteEntity placeEntity, int index) {
        FavoriteEntity favoriteEntity = (FavoriteEntity) destinationInput.getList().get(index);
        favoriteEntity.setId(placeEntity.getId());
        favoriteEntity.setLocation(placeEntity.getLocation());
        favoriteEntity.setAddress(placeEntity.getAddress());
        favoriteEntity.setName(placeEntity.getName());
        favoriteEntity.setFavourited(placeEntity.isFavourited());
        destinationInput.refreshAdapter();
        return favoriteEntity;
    }

    /**
     * Registers this screen as the list's listener for slot taps and long presses, and hides the
     * add control.
     */
    private void initDestinationInput() {
        destinationInput = (DestinationInput) findView(R.id.destinationInput);
        destinationInput.setupDefaultAdapter(this);
        destinationInput.setAddVisible(false);
    }

    /**
     * Resets the schedule to a one-off ride starting now. It clears the repeat choices, shows the
     * start with its time and the end without a time, and derives the end through
     * DateUtil.addDays(startDate, 7).
     */
    private void initDates() {
        SimpleDateFormat startDateFormat = new SimpleDateFormat("EEE, hh:mm a MM/dd/yyyy", Locale.getDefault());
        SimpleDateFormat endDateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy", Locale.getDefault());
        repeatDays = null;
        weekDays.clear();
        startDate = new Date();
        endDate = new Date();
        dateText.setText(startDateFormat.format(startDate));
        endDate = DateUtil.addDays(startDate, 7);
        endDateText.setText(endDateFormat.format(endDate));
        resetRepeat();
    }

    /**
     * Creates the map inside the tracking view and registers this screen for map callbacks. The
     * view must already be bound, which bindViews ensures by calling this last.
     */
    private void initMap() {
        mapTracking.setController(baseView);
        mapTracking.createMap();
        mapTracking.setOnMapReadyListener(this);
    }

    /**
     * Looks up every view. Destination input and map set-up run last because both need their views
     * bound.
     */
    private void bindViews() {
        orderButtonContainer = (LinearLayout) findView(R.id.orderButtonContainer);
        pickupButton = (LinearLayout) findView(R.id.btnOrderPickup);
        scheduleButton = (LinearLayout) findView(R.id.btnSchedule);
        confirmButton = (LinearLayout) findView(R.id.btnConfirmRide);
        cancelButton = (LinearLayout) findView(R.id.btnCancelRide);
        confirmText = (TextView) findView(R.id.txtConfirmRide);
        ownRideCheckBox = (CheckBox) findView(R.id.isRideForUser);
        driverAcceptedLayout = (DriverAcceptedLayout) findView(R.id.driverAcceptedLayout);
        scheduleRideLayout = (RelativeLayout) findView(R.id.layoutScheduleRide);
        orderContainer = (LinearLayout) findView(R.id.containerOrder);
        mapTracking = (MyMapTracking) findView(R.id.myMapTracking);
        repeatText = (TextView) findView(R.id.txtRepeat);
        dateText = (TextView) findView(R.id.txtDate);
        pickLocationButton = (LinearLayout) findView(R.id.btnPickLocation);
        endDateContainer = (RelativeLayout) findView(R.id.endDateContainer);
        dateLabel = (TextView) findView(R.id.lblDate);
        endDateText = (TextView) findView(R.id.txtEndDate);
        initDestinationInput();
        initMap();
    }

    /**
     * Shows or hides both slot markers and the trip route together; driver routes are left as they
     * are.
     */
    private void setRouteVisible(boolean visible) {
        for (Marker marker : driverMarkers.values()) {
            marker.setVisible(visible);
        }
        if (routePolyline != null) {
            routePolyline.setVisible(visible);
        }
    }

    /**
     * Only when both slots are placed, sends the two positions to the fragment's route directions.
     * While awaitingRoute is false, drawRoute draws a received route as the trip route.
     */
    private void zoomToMarkers() {
        if (driverMarkers.size() == 2) {
            Collection<LatLng> locations = new ArrayList<>();
            for (Marker marker : driverMarkers.values()) {
                locations.add(marker.getPosition());
            }
            ((RiderDashboardRideFragment) baseView).showRouteDirections(locations);
        }
    }

    /**
     * Opens the time dialog and then the date dialog, which is shown above it, so the date is
     * chosen first. The date callback only stores the day; the time callback then formats the full
     * start and re-queries drivers.
     */
    public void showStartDatePicker() {
        showTimePicker();
        showDatePicker(dateText, true);
    }

    private void setDateText(int year, int monthOfYear, int dayOfMonth, TextView dateText) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy", Locale.getDefault());
        // Date counts years from 1900, and the picker's month is zero-based like Date's. Day 1
        // first, so that no step rolls into another month.
        endDate.setDate(1);
        endDate.setYear(year - 1900);
        endDate.setMonth(monthOfYear);
        endDate.setDate(dayOfMonth);
        dateText.setText(dateFormat.format(endDate));
    }

    private void setStartDate(int year, int monthOfYear, int dayOfMonth) {
        // Example: startDate is March 31 and February 10 is picked. Setting month 1 while the day
        // is still 31 would roll into early March and end on March 10; moving to day 1 first gives
        // February 10.
        startDate.setDate(1);
        startDate.setYear(year - 1900);
        startDate.setMonth(monthOfYear);
        startDate.setDate(dayOfMonth);
    }

    /**
     * Sets the time of day on startDate and keeps its date, then shows the full start text and
     * re-queries drivers for the new time. The dialog opens at 11:12 in 24-hour mode whatever the
     * stored start is.
     */
    private void showTimePicker() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, hh:mm a MM/dd/yyyy", Locale.getDefault());
        TimePickerDialog timePicker = new android.app.TimePickerDialog(getRootView().getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startDate.setHours(hourOfDay);
                startDate.setMinutes(minute);
                dateText.setText(dateFormat.format(startDate));
                requestAvailableDrivers();
            }
        }, 11, 12, true);
        timePicker.show();
    }

    /**
     * Removes from the map every driver marker in driverMarkerList. The list itself is kept and is
     * refilled by drawDriverMarkers.
     */
    private void clearDriverMarkers() {
        for (Marker marker : driverMarkerList) {
            marker.remove();
        }
    }

    /**
     * Pickup and schedule stay disabled until addPickupMarker has both slot markers;
     * resetRideRequest disables them again.
     */
    private void setOrderButtonsEnabled(boolean enabled) {
        pickupButton.setEnabled(enabled);
        scheduleButton.setEnabled(enabled);
    }

    /**
     * Requests directions through the given points in order; used for pickup-to-driver routes.
     */
    private void zoomToLatLngs(LatLng... latLngs) {
        ((RiderDashboardRideFragment) baseView).showRouteDirections(Arrays.asList(latLngs));
    }

    /**
     * Shows the fragment's cancel control once the request or schedule state is entered.
     */
    private void setRideRequestEnabled() {
        ((RiderDashboardRideFragment) baseView).setCancelVisible(true);
    }

    /**
     * Asks for confirmation to cancel, using a localized message looked up by key for the session
     * language.
     */
    private void showCancelDialog() {
        String title = DatabaseTasks.getErrorMessage("RideCancellationAlertText", UserSession.getInstance().getLanguage());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(title);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes only acts while an order is shown. It sends refusal feedback for the order
                // id, then clears the view state and the request state.
                if (pickupOrder != null) {
                    sendRiderFeedback(pickupOrder.getId(), false, null);
                    resetAfterRide();
                    resetRideRequest();
                }
            }
        });
        builder.setNegativeButton(R.string.Gen_Gen_lbl_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds the feedback body from the accepted flag and a fixed comment text, and passes it to
     * the fragment with the id and the optional ride.
     */
    private void sendRiderFeedback(int ownerId, boolean accepted, SingleRideEntity singleRideEntity) {
        BodyRiderFeeback bodyRiderFeeback = new BodyRiderFeeback();
        bodyRiderFeeback.setAccepted(accepted);
        bodyRiderFeeback.setComments("test");
        ((RiderDashboardRideFragment) baseView).submitRiderFeedback(ownerId, bodyRiderFeeback, singleRideEntity, accepted);
    }

    /**
     * Date dialog that opens on today. For the start it only rewrites startDate's day and cannot
     * go before now. For the end it writes endDate and the end text, cannot go before startDate,
     * and re-queries drivers at once.
     */
    private void showDatePicker(final TextView dateText, final boolean isStart) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(baseView.getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (isStart) {
                    setStartDate(year, monthOfYear, dayOfMonth);
                } else {
                    setDateText(year, monthOfYear, dayOfMonth, dateText);

                    requestAvailableDrivers();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Example: with startDate on the 12th, the end picker blocks the 11th and earlier. The
        // time of day can still put startDate after the end, which submitRideRequest checks for
        // repeating rides.
        datePickerDialog.getDatePicker().setMinDate(isStart ? c.getTimeInMillis() : startDate.getTime());
        datePickerDialog.show();
    }

    /**
     * If location permission is missing, this only installs a result listener on the activity.
     * That listener needs both results granted, then either asks to switch location on or turns on
     * the my-location layer and toggle. With permission already granted, it centres on the device
     * after a delay.
     */
    private void checkLocationPermission() {
        if (!PermissionUtils.isLocationPermissionAvailable(baseView)) {
            ((BaseActivity) getActivity()).setPermissionListener(new PermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (!LocationManager.isLocationEnabled(getActivity())) {
                            showLocationSettingsDialog();
                        } else {
                            mapTracking.getGoogleMap().setMyLocationEnabled(true);
                            mapTracking.getToggleLocation().setChecked(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mapTracking.centerOnCurrentLocation();
                                }
                            }, 500);
                        }
                    }
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapTracking.centerOnCurrentLocation();
                }
            }, 500);
        }
    }

    /**
     * Returns the screen to address entry after a ride or a cancel. It unselects drivers, restores
     * the list and order area, hides the accepted-driver panel, the schedule panel and confirm,
     * and moves the camera to the last known location if there is one.
     */
    public void resetAfterRide() {
        clearSelectedDrivers();
        destinationInput.setVisibility(View.VISIBLE);
        orderContainer.setVisibility(View.VISIBLE);
        driverAcceptedLayout.setVisibility(View.GONE);
        scheduleRideLayout.setVisibility(View.GONE);
        hideConfirmButton();
        if (mapTracking.getLastLocation() != null) {
            mapTracking.moveCameraTo(new LatLng(mapTracking.getLastLocation().getLatitude(), mapTracking.getLastLocation().getLongitude()));
        }
        // Only the references are dropped, not the markers. clearDriverMarkers has nothing to
        // remove until drawDriverMarkers refills the list.
        driverMarkerList.clear();
    }

    /**
     * OK unchecks the location toggle. Settings opens the system location settings and checks the
     * toggle, so onProvidersChanged centres the map once location is switched on.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
        builder.setPositiveButton(getActivity().getResources().getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapTracking.getToggleLocation().setChecked(false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.Gen_Gen_lbl_settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
                        mapTracking.getToggleLocation().setChecked(true);
                    }
                });
        builder.show();
    }

    /**
     * Builds the ride request from the slot 0 and slot 1 locations, the own-ride checkbox, the
     * scheduled flag and the selected driver ids. An immediate ride starts now, on today only. A
     * scheduled ride starts at startDate; with repeat days it also needs startDate before endDate,
     * otherwise a message is shown and nothing is sent.
     */
    public void submitRideRequest() {
        // The keys come out in selection order because the map is a LinkedHashMap.
        ArrayList<Integer> listDrivers = new ArrayList<Integer>(selectedDrivers.keySet());
        List<FavoriteEntity> favoriteEntityList = destinationInput.getList();
        FavoriteEntity sourceLocation = (FavoriteEntity) favoriteEntityList.get(0);
        FavoriteEntity destinationLocation = (FavoriteEntity) destinationInput.getList().get(1);
        BodyRequestRide bodyRequestRide = new BodyRequestRide(sourceLocation.getLocation(), destinationLocation.getLocation());
        bodyRequestRide.setOwnRide(ownRideCheckBox.isChecked());
        bodyRequestRide.setComments("ride");
        bodyRequestRide.setRideScheduled(scheduled);
        bodyRequestRide.setDrivers(listDrivers);
        boolean readyToBook = true;

        // The pattern is used only as the format string for DateUtil; the quoted Z is literal
        // text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        bodyRequestRide.setRideStartDate(DateUtil.convertMillisToUTCTime(new Date().getTime(), dateFormat.toPattern()));
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so a request made on a
        // Wednesday sends [4].
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        ArrayList<Integer> singleDay = new ArrayList<>();
        singleDay.add(today);
        bodyRequestRide.setRideDays(singleDay);

        if (scheduled) {
            bodyRequestRide.setRideStartDate(DateUtil.convertMillisToUTCTime(startDate.getTime(), dateFormat.toPattern()));
            if (!weekDays.isEmpty()) {
                bodyRequestRide.setRideDays(weekDays);
                // Example: a start of Monday 10:00 with the end still seven days later is
                // accepted. A start after the end, or equal to it to the millisecond, is rejected.
                if (!startDate.before(endDate)) {
                    readyToBook = false;
                    showMessage(getLocalizedString(R.string.Rde_RdeDh_lbl_start_date_error));
                } else {
                    bodyRequestRide.setRideEndDate(DateUtil.convertMillisToUTCTime(endDate.getTime(), dateFormat.toPattern()));
                }
            } else {
                // A one-off scheduled ride still carries endDate as its end date.
                bodyRequestRide.setRideEndDate(DateUtil.convertMillisToUTCTime(endDate.getTime(), dateFormat.toPattern()));
            }
        }

        if (readyToBook) {
            ((RiderDashboardRideFragment) baseView).requestRide(bodyRequestRide);
        }
    }

    /**
     * Returns to the two order buttons, enabled, and hides confirm and the schedule panel.
     */
    public void resetRideButtons() {
        setOrderButtonsEnabled(true);
        setRideButtonsVisible(true);
        confirmButton.setVisibility(View.GONE);
        scheduleRideLayout.setVisibility(View.GONE);
    }

    /**
     * Unselects the slot entry, clears the map selection, then redraws the list.
     */
    private void deselectFavorite(int index) {
        List<FavoriteEntity> favoriteEntityList = destinationInput.getList();
        FavoriteEntity favoriteEntity = (FavoriteEntity) favoriteEntityList.get(index);
        favoriteEntity.setSelected(false);
        mapTracking.clearSelection();
        destinationInput.refreshAdapter();
    }

    /**
     * Hides the slot markers and trip route and re-enters pick mode for the last tapped slot.
     * Because toggleFavoriteSelection flips selection, this leaves pick mode if that slot was
     * still selected.
     */
    public void restoreMapState() {
        setRouteVisible(false);
        startPickLocation(null, selectedIndex);
    }

    /**
     * Flips pick mode for a slot. A selected slot is unselected and the pick button hidden.
     * Otherwise every slot is unselected, this one is selected, and the order, confirm and
     * schedule areas give way to the pick button.
     */
    private void toggleFavoriteSelection(int index) {
        List<FavoriteEntity> favoriteEntityList = destinationInput.getList();
        FavoriteEntity favoriteEntity = (FavoriteEntity) favoriteEntityList.get(index);
        if (favoriteEntity.isSelected()) {
            favoriteEntity.setSelected(false);
            clearMapSelection();
        } else {
            for (FavoriteEntity entity : favoriteEntityList) {
                entity.setSelected(false);
                mapTracking.clearSelection();
            }
            favoriteEntity.setSelected(true);
            mapTracking.clearMapMode();
            showPickLocationState();
        }
        destinationInput.refreshAdapter();
    }

    private void showPickLocationState() {
        scheduleRideLayout.setVisibility(View.GONE);
        orderContainer.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        pickLocationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves pick mode. The order area comes back only while confirm is hidden, so a screen
     * already in the request or schedule state keeps only its confirm button.
     */
    public void clearMapSelection() {
        mapTracking.clearSelection();
        pickLocationButton.setVisibility(View.GONE);
        if (confirmButton.getVisibility() != View.VISIBLE) {
            orderContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Immediate-ride state: slots locked, order buttons hidden, drivers queried for now, and
     * confirm set to request with the schedule panel hidden.
     */
    private void showRideRequestState() {
        destinationInput.disableFavorites();
        orderContainer.setVisibility(View.GONE);

        requestAvailableDrivers();
        showRequestRideButton();
        setRideRequestEnabled();
    }

    /**
     * Scheduled state: like the immediate one, but the schedule panel stays visible and the query
     * uses the start, repeat days and end date.
     */
    private void showScheduleState() {
        destinationInput.disableFavorites();
        scheduleRideLayout.setVisibility(View.VISIBLE);
        orderContainer.setVisibility(View.GONE);
        requestAvailableDrivers();
        showScheduleRideButton();
        setRideRequestEnabled();
    }

    /**
     * Back to no repeat: the label shows none, the date label reads as the ride date, and the end
     * date is hidden.
     */
    private void resetRepeat() {
        repeatText.setText(getLocalizedString(R.string.Gen_Gen_lbl_none));
        dateLabel.setText(R.string.Rde_RdeDh_lbl_title_schedule_ride_date);
        endDateContainer.setVisibility(View.GONE);
    }

    /**
     * The request and schedule variants differ in text, and the request one also hides the
     * schedule panel.
     */
    public void showRequestRideButton() {
        confirmText.setText(R.string.Rde_RdeDh_SBtn_request_ride);
        confirmText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        confirmButton.setBackground(ContextCompat.getDrawable(baseView.getBaseActivity(), R.drawable.selector_btn_green));
        confirmButton.setEnabled(true);
        confirmButton.setVisibility(View.VISIBLE);
        scheduleRideLayout.setVisibility(View.GONE);
    }

    public void showScheduleRideButton() {
        confirmText.setText(R.string.Rde_RdeDh_SBtn_schedule_ride);
        confirmText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        confirmButton.setBackground(ContextCompat.getDrawable(baseView.getBaseActivity(), R.drawable.selector_btn_green));
        confirmButton.setEnabled(true);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Views are bound before initDates writes the date texts.
     */
    @Override
    protected void onViewReady() {
        bindViews();
        initDates();
    }

    /**
     * Pickup and schedule start disabled; addPickupMarker enables them once both slots have
     * markers.
     */
    @Override
    protected void setupListeners() {
        pickupButton.setEnabled(false);
        scheduleButton.setEnabled(false);
        pickupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduled = false;
                showRideRequestState();
            }
        });
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduled = true;
                // Dates and repeat are reset before showScheduleState queries drivers, so each
                // scheduling starts from now with no repeat.
                initDates(); //clear the date text views
                showScheduleState();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one selected driver and exactly two slots; otherwise the
                // localized driver-required message is shown.
                if (!selectedDrivers.isEmpty() && destinationInput.getList().size() == 2) {
                    submitRideRequest();
                    return;
                }
                showMessage(DatabaseTasks.getErrorMessage("DriverRequired", UserSession.getInstance().getLanguage()));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        repeatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatDaysPicker();
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDatePicker();
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endDateText, false);
            }
        });
    }

    /**
     * Multi-choice day dialog preselected from repeatDays. Its callback replaces repeatDays and
     * weekDays with the chosen item indices and builds the label. An empty choice goes back to a
     * one-off ride and re-queries drivers.
     */
    public void showRepeatDaysPicker() {
        final StringBuilder repeatLabel = new StringBuilder();
        final int[] days = new int[7];
        MaterialDialog.Builder builder = new MaterialDialog.Builder(baseView.getBaseActivity());
        builder.title(R.string.Trp_MyTrDt_lbl_select_days);
        builder.items(R.array.repeat_days);
        builder.itemsCallbackMultiChoice(repeatDays, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog which, Integer[] selected, CharSequence[] text) {
                repeatDays = selected;
                weekDays.clear();
                if (selected.length != 0) {
                    for (int i = 0; i < selected.length; i++) {
                        // Arabic uses the whole item text; other languages use the first three
                        // characters, so each item must have at least three. Example: Monday and
                        // Wednesday give "Mon, Wed, " before trimming.
                        if (UserSession.getInstance().getLanguage().equalsIgnoreCase("ar")) {
                            repeatLabel.append(text[i].toString()).append(", ");
                        } else {
                            repeatLabel.append(text[i].toString().substring(0, 3)).append(", ");
                        }
                        days[i] = Integer.parseInt(selected[i].toString());
                        weekDays.add(selected[i]);
                    }
                    showRepeatDays(repeatLabel);
                } else {
                    resetRepeat();
                    requestAvailableDrivers();
                }
                // Returning true accepts the new selection.
                return true;
            }
        });
        builder.positiveText(R.string.Rde_RdeDh_lbl_choose);
        builder.show();
    }

    /**
     * Example: "Mon, Wed, " has length 10, and substring(0, 8) gives "Mon, Wed". Then the label
     * reads as a start date, the end date appears, and drivers are re-queried as a recurring ride.
     */
    private void showRepeatDays(StringBuilder repeatLabel) {
        // drop the trailing ", " separator
        repeatText.setText(repeatLabel.toString().substring(0, repeatLabel.length() - 2));
        dateLabel.setText(R.string.Rde_RdeDh_lbl_start_date);
        endDateContainer.setVisibility(View.VISIBLE);
        requestAvailableDrivers();
    }

    /**
     * Order-pending state: stores the order for cancelling, hides confirm and the order buttons,
     * and shows cancel. A visible cancel button also stops onMarkerClick from changing the driver
     * selection.
     */
    public void showOrderPickup(OrderPickUpEntity orderPickUpEntity) {
        pickupOrder = orderPickUpEntity;
        confirmButton.setVisibility(View.GONE);
        setRideButtonsVisible(false);
        cancelButton.setVisibility(View.VISIBLE);
        ((RiderDashboardRideFragment) baseView).setCancelVisible(false);
        ((RiderDashboardRideFragment) baseView).setRideMenuVisible(true);
    }

    /**
     * Shows the notification through the activity's dialog, then resets the screen fully, as after
     * a cancel.
     */
    public void showRideNotification(NotificationDataEntity notificationDataEntity) {
        ((BaseActivity) baseView.getBaseActivity()).showGenericDialog(notificationDataEntity);
        resetAfterRide();
        resetRideRequest();
    }

    /**
     * Full reset for a new request: clears the map, trip route, route cache, flags, slots, driver
     * selection and slot markers. Order buttons stay disabled until both slots are set again,
     * own-ride defaults to checked, and the trip is forgotten.
     */
    public void resetRideRequest() {
        if (mapTracking != null) {
            mapTracking.reset();
        }
        routePolyline = null;
        scheduled = false;
        awaitingRoute = false;
        routePolylines.clear();
        destinationInput.resetFavorites();
        destinationInput.enableFavorites();
        setOrderButtonsEnabled(false);
        setRideButtonsVisible(true);
        selectedDrivers.clear();
        // With driverMarkers empty, requestAvailableDrivers can't run until both slots are placed
        // again, because it reads keys 0 and 1.
        driverMarkers.clear();
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        scheduleRideLayout.setVisibility(View.GONE);
        ownRideCheckBox.setChecked(true);
        ConnectedCar.getInstance().setIndex(-1);
        trip = null;
    }

    /**
     * Shows or hides the order area together with both buttons inside it.
     */
    public void setRideButtonsVisible(boolean visible) {
        orderButtonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        orderContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        pickupButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        scheduleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideConfirmButton() {
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * Every tap toggles the info window. Driver selection changes only while cancel is hidden.
     * Slot markers carry no tag and return false, so the map's default handling runs. For a
     * driver, all other driver icons are reset to unselected, this one is flipped, its route is
     * shown, hidden or requested, and its id is toggled in selectedDrivers.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        toggleInfoWindow(marker);
        if (cancelButton.getVisibility() == View.GONE) {
            driverMarker = marker;
            if (marker.getTag() == null) {
                return false;
            }
            selectedDriver = (DriverEntity) marker.getTag();
            // Set before the route handling, so a directions request made there is drawn as this
            // driver's route.
            awaitingRoute = true;
            for (int i = 0; i < driverMarkerList.size(); i++) {
                Marker markers = driverMarkerList.get(i);
                if (!markers.equals(marker)) {
                    DriverMarker driverMarker = new DriverMarker(baseView.getBaseActivity());
                    driverMarker.setSelected(false);
                    markers.setIcon(BitmapDescriptorFactory.fromBitmap(driverMarker.createIcon((DriverEntity) markers.getTag())));
                }
            }
            updateDriverMarkerIcon(marker);
            // The cache lookup by driver id decides between hiding, redrawing and requesting the
            // route.
            handleDriverMarkerRoute(marker, routePolylines.get(selectedDriver.getId()));
            marker.setTag(selectedDriver);
            toggleDriverSelection(selectedDriver, selectedDriver.getId());
        }
        // Returning true consumes the tap, including while cancel is visible.
        return true;
    }

    /**
     * Flips selectedDriver's flag and icon together: a selected driver gets the unselected
     * DriverMarker icon, and an unselected one gets the selected DriverMarkerView icon.
     * selectedDriver must be set first.
     */
    public void updateDriverMarkerIcon(Marker marker) {
        Bitmap driverMarkerIcon;
        boolean isSelected;
        if (selectedDriver.isSelected()) {
            DriverMarker driverMarker = new DriverMarker(baseView.getBaseActivity());
            driverMarker.setSelected(false);
            driverMarkerIcon = driverMarker.createIcon(selectedDriver);
            isSelected = false;
        } else {
            DriverMarkerView driverMarkerView = new DriverMarkerView(baseView.getBaseActivity());
            driverMarkerView.setSelected(true);
            driverMarkerIcon = driverMarkerView.createDriverIcon(selectedDriver);
            isSelected = true;
        }
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(driverMarkerIcon));
        selectedDriver.setSelected(isSelected);
    }

    /**
     * Three cases on the cached route. If it is drawn, it is removed and the info window hidden.
     * If it is cached but not drawn, it is redrawn from its points and the cache updated. If it is
     * not cached, directions from the pickup marker to the driver are requested.
     */
    public void handleDriverMarkerRoute(Marker marker, Polyline polyline) {
        if (polyline != null && selectedDriver.isPolyLineDrawn()) {
            mapTracking.removePolyline(driverRoutePolyline);
            selectedDriver.setPolyLineDrawn(false);
            marker.hideInfoWindow();
        } else if (polyline != null && !selectedDriver.isPolyLineDrawn()) {
            mapTracking.removePolyline(driverRoutePolyline);
            driverRoutePolyline = mapTracking.drawPoints(polyline.getPoints(), "#34A44F");
            routePolylines.put(selectedDriver.getId(), driverRoutePolyline);
            selectedDriver.setPolyLineDrawn(true);
        } else {
            // Needs the pickup slot marker under key 0.
            zoomToLatLngs(driverMarkers.get(0).getPosition(), marker.getPosition());
        }
    }

    public void toggleInfoWindow(final Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
    }

    /**
     * Draws a directions result. An empty polyline shows the no-route message and leaves
     * awaitingRoute unchanged. Otherwise, half a second later, a pending driver request replaces
     * the driver route, stores the duration on the driver, opens its info window and caches the
     * route; without one, the trip route is replaced.
     */
    public void drawRoute(final DirectionResponse directionResponse) {
        if (TextUtils.isEmpty(directionResponse.getPolyLine())) {
            String title = DatabaseTasks.getErrorMessage("NoRouteAvailable", UserSession.getInstance().getLanguage());
            showMessage(title);
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delayed task runs, not when the result arrived, so a
                // driver tap within that half second changes which branch draws the route.
                if (awaitingRoute) {
                    mapTracking.removePolyline(driverRoutePolyline);
                    Polyline polyline = mapTracking.drawEncodedRoute(directionResponse.getPolyLine(), "#34A44F");
                    driverRoutePolyline = polyline;
                    // Without a tapped driver the route is still drawn, but it is not cached or
                    // labelled.
                    if (selectedDriver != null) {
                        selectedDriver.setPolyLineDrawn(true);
                        selectedDriver.setDurationRoute(directionResponse.getDuration());
                        selectedDriver.setShowDurationRoute(true);
                        driverMarker.setTag(selectedDriver);
                        driverMarker.showInfoWindow();
                        routePolylines.put(selectedDriver.getId(), polyline);
                    }
                    awaitingRoute = false;
                } else {
                    if (routePolyline != null) {
                        mapTracking.removePolyline(routePolyline);
                    }
                    routePolyline = mapTracking.drawEncodedRouteDefault(directionResponse.getPolyLine());
                }
            }
        }, 500);
    }

    /**
     * Passes the ride as an extra named SingleRide to the live tracking screen.
     */
    public void openLiveTracking(SingleRideEntity entity) {
        Intent intent = new Intent(baseView.getBaseActivity(), RideLiveTrackingActivity.class);
        intent.putExtra("SingleRide", entity);
        baseView.getBaseActivity().startActivity(intent);
    }

    /**
     * Needs a vehicle, tracking info and a location, and treats an exactly zero latitude or
     * longitude as missing. Example: latitude 0.0 with longitude 31.2 is rejected.
     */
    private boolean hasValidLocation(VehicleEntity vehicleEntity) {
        return vehicleEntity != null && vehicleEntity.getLastTrackingInfo() != null && vehicleEntity.getLastTrackingInfo().getLocationEntity() != null && vehicleEntity.getLastTrackingInfo().getLocationEntity().getLongitude() != (double) 0 && vehicleEntity.getLastTrackingInfo().getLocationEntity().getLatitude() != (double) 0;
    }

    /**
     * Empties the marker list, then adds one tagged marker for each driver whose vehicle has a
     * valid position. The tag carries the DriverEntity so onMarkerClick can find the driver. It
     * also registers this screen for marker taps, sets the custom info window and turns off the
     * map toolbar.
     */
    private void drawDriverMarkers() {
        d.g.a.Logger.log("get available drivers drawDriverMarker :");
        mapTracking.setMapMarkerClickedListener(this);
        mapTracking.getGoogleMap().getUiSettings().setMapToolbarEnabled(false);
        mapTracking.getGoogleMap().setInfoWindowAdapter(new MapInfoWindowAdapter(baseView.getBaseActivity()));
        driverMarkerList.clear();
        for (DriverEntity driver : drivers) {
            VehicleEntity vehicle = driver.getVehicle();
            d.g.a.Logger.log("get available drivers drawDriverMarker isValidLocation :" + (vehicle != null ? vehicle.getLastTrackingInfo() : null));

            if (hasValidLocation(vehicle)) {
                d.g.a.Logger.log("get available drivers drawDriverMarker isValidLocation :" + vehicle.getLastTrackingInfo().toString());
                DriverMarker driverMarker = new DriverMarker(baseView.getBaseActivity());
                driverMarker.createIcon(driver);
                MarkerOptions markerOptions = driverMarker.getDriverMarkerOptions();
                Marker marker = mapTracking.addDriverMarker(markerOptions.getPosition(), markerOptions);
                marker.setTag(driver);
                driverMarker.setMarker(marker);
                driverMarkerList.add(marker);
            }
        }
        mapTracking.setMarkersVisible(false);
    }

    /**
     * Old driver markers are removed before the list is replaced. With no drivers, an immediate
     * request returns to the order buttons, while a scheduled one keeps the schedule panel so the
     * dates can be changed. The no-drivers message is shown in both cases.
     */
    public void onDriversFetched(ArrayList<DriverEntity> drivers) {
        clearDriverMarkers();
        this.drivers = drivers;
        if (!drivers.isEmpty()) {
            drawDriverMarkers();
        } else {
            if (!scheduled) {
                confirmButton.setVisibility(View.GONE);
                orderContainer.setVisibility(View.VISIBLE);
                setRideButtonsVisible(true);
                setOrderButtonsEnabled(true);
            }
            showMessage(getLocalizedString(R.string.no_drivers_available));
        }
    }

    /**
     * Driver markers drawn by drawDriverMarkers, in draw order; used to reset icons on tap and to
     * remove the markers.
     */
    private ArrayList<Marker> driverMarkerList = new ArrayList<>();

    /**
     * Geocodes a trip location into a slot. Success names the entry and places it through
     * applyFavoriteAddress. Failure only shows a message and a missing connection is ignored, so
     * that slot gets no marker.
     */
    public void resolveAddress(final FavoriteEntity favoriteEntity, final int index) {
        LocationUtils.fetchAddress(getActivity(), favoriteEntity.getLocation(), new LocationUtils.IGeoCodingListener() {

            @Override
            public void onAddressFailed() {
                showMessage("Unable to get Address");
            }

            @Override
            public void onAddressReceived(String result) {
                favoriteEntity.setName(result);
                favoriteEntity.setAddress(result);
                applyFavoriteAddress(favoriteEntity, index);
            }

            @Override
            public void onInternetConnectionFailed() {
            }
        });
    }

    /**
     * Unchecks the location toggle before placing a slot from a known address, then writes the
     * slot and places its marker.
     */
    public void applyFavoriteAddress(FavoriteEntity placeEntity, int index) {
        mapTracking.getToggleLocation().setChecked(false);
        addPickupMarker(index, updateFavorite(placeEntity, index));
    }

    /**
     * Unselects each driver and removes it from selectedDrivers, skipping AllDriverEntity entries
     * entirely. Returns at once if no driver list is set.
     */
    public void clearSelectedDrivers() {
        if (drivers == null) {
            return;
        }
        for (DriverEntity driver : drivers) {
            if (driver instanceof AllDriverEntity) {
                continue;
            }
            driver.setSelected(false);
            selectedDrivers.remove(driver.getId());
        }
    }

    /**
     * Drops the driver marker references without removing the markers from the map.
     */
    public void clearDriverList() {
        driverMarkerList.clear();
    }

    /**
     * Refreshes the map, reloads the trip slots if a trip is set, then checks location permission
     * half a second later.
     */
    @Override
    public void onRefresh() {
        mapTracking.refreshMap();
        if (trip != null) {
            loadTripLocations();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();
            }
        }, 500);
    }

    /**
     * Centres on the device only when permission is granted, location is on and the toggle is
     * checked.
     */
    @Override
    public void onProvidersChanged() {
        if (LocationManager.hasLocationPermission(baseView.getBaseActivity()) && LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
            if (mapTracking.getToggleLocation() != null && mapTracking.getToggleLocation().isChecked()) {
                mapTracking.centerOnCurrentLocation();
            }
        }
    }

    /**
     * While a trip is set, onRefresh loads it into the slots through loadTripLocations;
     * resetRideRequest clears it.
     */
    public void setTrip(TripEntity trip) {
        this.trip = trip;
    }

    /**
     * Adds the driver if absent and removes it if present; a null driver changes nothing.
     */
    public void toggleDriverSelection(DriverEntity entity, int driverId) {
        if (entity == null) {
            return;
        }
        if (selectedDrivers.containsKey(driverId)) {
            selectedDrivers.remove(driverId);
        } else {
            selectedDrivers.put(driverId, entity);
        }
    }

    /**
     * Builds the availability query from the two slot markers, so keys 0 and 1 must both exist. By
     * default it is one-off and starts now. A scheduled query uses startDate, and with repeat days
     * it becomes recursive with those days and endDate. Coordinates are sent as decimal strings.
     */
    private void requestAvailableDrivers() {
        LatLng source = driverMarkers.get(0).getPosition();
        LatLng destination = driverMarkers.get(1).getPosition();
        AvailableDriversBody availableDriversBody = new AvailableDriversBody();
        availableDriversBody.setRecursive(false);
        SimpleDateFormat serverDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        availableDriversBody.setStartDateTime(DateUtil.convertMillisToUTCTime(new Date().getTime(), serverDate.toPattern()));
        availableDriversBody.setStartLocation(new AvailableDriversBody.Location(String.valueOf(source.latitude), String.valueOf(source.longitude)));
        availableDriversBody.setEndLocation(new AvailableDriversBody.Location(String.valueOf(destination.latitude), String.valueOf(destination.longitude)));
        if (scheduled) {
            availableDriversBody.setStartDateTime(DateUtil.convertMillisToUTCTime(startDate.getTime(), serverDate.toPattern()));
            if (!weekDays.isEmpty()) {
                availableDriversBody.setRecursive(true);
                availableDriversBody.setWeekDays(weekDays);
                availableDriversBody.setRecursiveEndDate(DateUtil.convertMillisToUTCTime(endDate.getTime(), serverDate.toPattern()));
            }
        }
        ((RiderDashboardRideFragment) baseView).loadAvailableDrivers(availableDriversBody);
    }
}
