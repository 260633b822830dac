/*
 * Runs a screen for creating or viewing a circular map zone. It shows a Google map with a center
 * marker, a draggable radius handle and a circle, plus a sliding panel with the zone's name,
 * address, radius, entry and exit switches, active hours and vehicles. The host must be an
 * AddZoneMapActivity: the fragment takes its starting zone from it or the launching intent, and
 * asks it to set up the map, reverse-geocode points, open place search, manage favorites and
 * submit the zone. Every edit lands on the one ZoneEntity held in zone and on the checked flags of
 * the vehicles list. buildZoneEntity() copies the widgets into that zone, after validateAndSave()
 * has checked them. The radius lives in three places (the radius text, zone.radius and the drawn
 * circle), and the drag, dialog and toggle handlers keep them in step.
 */
package com.brimebex.connectedcar.screens;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AddZoneMapActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.adapters.VehicleZoneDelegate;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.components.FabLayout;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.constants.MapConstants;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.BitmapUtil;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;
import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import d.g.a.Logger;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the map click, marker drag, camera, permission, location provider and vehicle row
 * callbacks itself, and onMapReady() registers it as the map's listener. Most methods touch
 * googleMap or the views without a null check, so they assume onViewReady() and, for map calls,
 * onMapReady() have already run.
 */
@SuppressWarnings("deprecation")
public class ZoneDetailsFragment
        extends LocalizedFragment
        implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerDragListener,
        PermissionResultListener,
        GoogleMap.OnCameraMoveStartedListener,
        LocationProvidersReceiver.StateChangeListener,
        VehicleZoneDelegate.VehicleZoneListener {

    /**
     * Null until onMapReady(). The FAB listener checks for that; the other map methods assume it
     * is set.
     */
    private GoogleMap googleMap;

    private Toolbar toolbar;

    private FabLayout fabLayout;

    private TextView titleText;

    private TextView addressText;

    private TextView radiusText;

    private TextView fromTimeText;

    private TextView fromTimePeriodText;

    private TextView toTimeText;

    private TextView toTimePeriodText;

    private TextView fromLabel;

    private TextView toLabel;

    /**
     * The zone being edited. onViewReady() takes it from the host activity or, if present, the
     * intent extras. Edits are written into it, and buildZoneEntity() fills and returns this same
     * object.
     */
    private ZoneEntity zone;

    /**
     * Where updateRadiusMarker() last placed the radius handle. onMarkerDragStart() and a drag
     * that ends without onMarkerDrag() having run put the handle back here.
     */
    private LatLng endPoint;

    /**
     * Radius measured during a drag, as the rounded distance from the handle to the center. It may
     * hold an out-of-range value until onMarkerDragEnd() clamps and reports it.
     */
    private int radius;

    /**
     * Replaced, not moved, by placeCenterMarker(). drawLineTo() and drawRadiusCircle() read its
     * position, so they need a center to exist.
     */
    private Marker centerMarker;

    /**
     * The draggable handle on the circle's edge. updateRadiusMarker() replaces it, and
     * onMarkerDragStart() reassigns it to whichever marker is being dragged.
     */
    private Marker radiusMarker;

    private Polyline radiusLine;

    private SwitchCompat allDaySwitch;

    private SwitchCompat typeInSwitch;

    private SwitchCompat typeOutSwitch;

    private SwitchCompat allVehiclesSwitch;

    private RecyclerView driversList;

    private ImageView backArrow;

    private com.brimebex.android.components.ImageView mapIcon;

    private View progressView;

    /**
     * Set by onMarkerDrag() and cleared by onMarkerDragEnd(). It tells the drag end whether the
     * handle really moved.
     */
    private boolean isRadiusChanging = false;

    private com.brimebex.android.components.ImageView favouriteButton;

    /**
     * Set by user edits across the form and exposed through isDirty(). Nothing in this class
     * clears it.
     */
    private boolean isDirty = false;

    /**
     * Becomes true on the first touch of either type switch and then stays true. Until then, the
     * type, all-day and all-vehicles switch listeners do not mark the form dirty, so setChecked
     * calls made during setup don't count as edits.
     */
    private boolean isTypeTouched = false;

    private SlidingUpPanelLayout slidingLayout;

    private EditText nameField;

    /**
     * While true, the all-vehicles switch listener leaves each vehicle's check alone.
     * onVehicleSelected() sets it around its own setChecked calls.
     */
    private boolean skipVehicleCheck = false;

    /**
     * Rebuilt, not refreshed, whenever the checks change in bulk. countCheckedVehicles() and
     * countUncheckedVehicles() read its items.
     */
    private DelegateAdapter vehicleAdapter;

    View fromTimeContainer;

    View toTimeContainer;

    /**
     * Start and end of the active window. onViewReady() first points both at one shared Calendar;
     * setFromTime() and setToTime() each swap in a fresh instance. The time pickers open at these
     * calendars' hour and minute.
     */
    private Calendar fromCalendar;

    private Calendar toCalendar;

    private Circle radiusCircle;

    /**
     * Address from the last onPlaceSelected(). While it is null, isRadiusValidWithLocation()
     * rejects saving with the missing location message.
     */
    private String placeName;

    /**
     * Favorite name chosen for the current center. When it is not empty, onPlaceSelected() shows
     * it in place of the address.
     */
    private String favouriteName;

    private ToggleButton toggleLocation;

    /**
     * Marks a pending location fetch. Only the first callback that finds it set moves the camera
     * or geocodes, and that callback clears it.
     */
    private boolean awaitingLocation;

    /**
     * Set by onMapClick() and read and cleared by onPlaceSelected(), so only a place picked by
     * tapping the map marks the form dirty there.
     */
    private boolean fromMapClick;

    private Button setZoneButton;

    private CardView searchLayout;

    private View timeSeparator;

    private com.brimebex.android.components.ImageView fromIcon;

    private com.brimebex.android.components.ImageView toIcon;

    private NestedScrollView scrollView;

    /**
     * Become true once a time is picked or loaded from the zone. Unless the all-day switch is on,
     * validateAndSave() needs both to be true.
     */
    boolean fromTimeSet = false;

    boolean toTimeSet = false;

    private View radiusContainer;

    /**
     * Vehicles shown in the list, each with a checked flag. setupVehicleList() replaces this list,
     * so the previous checks are lost.
     */
    private List<VehicleEntity> vehicles = new ArrayList<>();

    public ZoneDetailsFragment(BaseView baseView) {
        super(baseView);
        fromMapClick = false;
    }

    /**
     * Reads the radius shown on screen. Empty or non-numeric text gives 0 rather than an
     * exception; for example "250" gives 250 and "" gives 0.
     */
    private int getRadiusInput() {
        try {
            return Integer.parseInt(radiusText.getText().toString());
        } catch (NumberFormatException exp) {
            return 0;
        }
    }

    /**
     * Maps the two switches to a zone type: in only gives 0, out only gives 1, both give 2, and
     * neither gives -1. onViewReady() applies the reverse mapping when it loads a zone.
     */
    private int getZoneType() {
        if (typeInSwitch.isChecked() && typeOutSwitch.isChecked()) {
            return 2;
        } else if (typeInSwitch.isChecked() && !typeOutSwitch.isChecked()) {
            return 0;
        } else if (!typeInSwitch.isChecked() && typeOutSwitch.isChecked()) {
            return 1;
        }
        return -1;
    }

    /**
     * Adds the traffic and satellite toggles. Their tags, "btnTraffic" and "btnSatellite", must
     * match the strings FabButtonClickListener compares against.
     */
    private void setupFabButtons() {
        ArrayList<FloatingActionButton> buttons = new ArrayList<>();
        buttons.add(Util.getFloatingActionButton(baseView.getBaseActivity(), "btnTraffic", R.string.LMT_Gen_lbl_fab_traffic, R.drawable.selector_toggle_traffic));
        buttons.add(Util.getFloatingActionButton(baseView.getBaseActivity(), "btnSatellite", R.string.LMT_Gen_lbl_fab_satellite, R.drawable.selector_toggle_satellite));
        fabLayout.setItems(buttons);
        fabLayout.setOnFabButtonClickListener(new FabButtonClickListener());
    }

    /**
     * Applies a FAB toggle to the map. The tag picks the effect and isToggle is the new on or off
     * state.
     */
    private class FabButtonClickListener implements FabLayout.FabButtonListener {
        @Override
        public void onFabButtonClick(FloatingActionButton button, String tag, boolean isToggle) {
            if (googleMap == null) return;
            // The state is stored in the app-wide flags under the button's tag before the map is
            // changed. A click that arrives before the map is ready is dropped and stores nothing.
            ConnectedCar.getInstance().setFlag(tag, isToggle);
            if (tag.equalsIgnoreCase("btnSatellite") && googleMap != null) {
                googleMap.setMapType(isToggle ? 4 : 3);

            } else if (tag.equalsIgnoreCase("btnTraffic") && googleMap != null) {
                googleMap.setTrafficEnabled(isToggle);
            }
        }
    }

    /**
     * Configures the bottom panel: a 350 px peek height and an anchor at 65% of the height.
     * NestedScrollHelper lets the panel know when the inner scroll view is at its top.
     */
    private void setupSlidingPanel() {
        slidingLayout.setPanelHeight(350);
        slidingLayout.setMinimumHeight(200);
        slidingLayout.setAnchorPoint(0.65f);
        slidingLayout.setScrollableViewHelper(new NestedScrollHelper());
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The search card is hidden while the panel is expanded or being dragged and shown
                // again only when it is fully collapsed. ANCHORED and HIDDEN leave the card as it
                // was.
                if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED) || newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {

                    searchLayout.setVisibility(View.GONE);

                } else if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {

                    searchLayout.setVisibility(View.VISIBLE);
                }

                Logger.log(getClass().getSimpleName(), "onPanelSlide, offset " + newState);
            }
        });

        // Tapping the faded area over the map collapses the panel, which also brings the search
        // card back.
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Loads every vehicle from the database on the calling thread, then marks the ones saved on
     * the zone before building the adapter, so the first draw already shows those checks. The rows
     * call back into this fragment through VehicleZoneDelegate.
     */
    private void setupVehicleList() {
        vehicles = AppDatabase.getInstance(getHostActivity()).getFuelDao().getAll();
        restoreVehicleChecks();
        driversList.setLayoutManager(new LinearLayoutManager(baseView.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        vehicleAdapter = new DelegateAdapter(vehicles);
        vehicleAdapter.addDelegate(new VehicleZoneDelegate(baseView, this, true));
        driversList.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * True only if the list has at least one vehicle and every one of them is checked. An empty or
     * null list gives false, so the all-vehicles switch is not turned on for it.
     */
    private boolean allVehiclesChecked() {
        if (vehicles == null || vehicles.size() <= 0) return false;
        for (VehicleEntity vehicle : vehicles) {
            if (!vehicle.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether any vehicle in the given list is checked; a null or empty list gives false.
     * The parameter shadows the field, and the loop runs to the end even after a match.
     */
    private boolean hasCheckedVehicle(List<VehicleEntity> vehicles) {
        boolean isAtLeastOneVehicleChecked = false;
        if (vehicles == null || vehicles.size() <= 0) return isAtLeastOneVehicleChecked;
        for (VehicleEntity vehicle : vehicles) {
            if (vehicle.isChecked()) {
                isAtLeastOneVehicleChecked = true;
            }
        }
        return isAtLeastOneVehicleChecked;
    }

    /**
     * Both bounds are inclusive and are read from configuration on every call. For example, with
     * Min 100 and Max 5000, 100 and 5000 pass while 99 and 5001 fail.
     */
    private boolean isRadiusValid(int radius) {
        return radius >= ConfigurationReader.getZoneRadius("Min", getHostActivity())
                && radius <= ConfigurationReader.getZoneRadius("Max", getHostActivity());

    }

    /**
     * Animates to the point at zoom 15. A null point is ignored, but googleMap must already be
     * set.
     */
    private void moveCamera(LatLng latLng) {
        if (latLng == null) return;
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Counts over the adapter's items rather than the vehicles field, and skips anything that is
     * not a VehicleEntity. The adapter is built from the vehicles list, so both hold the same
     * vehicles.
     */
    private int countCheckedVehicles() {
        int countChecked = 0;
        for (Object object : vehicleAdapter.getItems()) {
            if (object instanceof VehicleEntity) {
                VehicleEntity driverEntity = (VehicleEntity) object;
                if (driverEntity.isChecked()) countChecked++;
            }
        }
        return countChecked;
    }

    /**
     * Mirror of countCheckedVehicles(). On an empty list both counts are 0, which equals the size,
     * so onVehicleSelected() ends with the switch off.
     */
    private int countUncheckedVehicles() {
        int countUnchecked = 0;
        for (Object object : vehicleAdapter.getItems()) {
            if (object instanceof VehicleEntity) {
                VehicleEntity driverEntity = (VehicleEntity) object;
                if (!driverEntity.isChecked()) countUnchecked++;
            }
        }
        return countUnchecked;
    }

    /**
     * Runs after the user checks the location toggle. It moves to the device position only when
     * the permission is held and location is switched on.
     */
    private void onLocationToggled() {
        if (PermissionUtils.checkAndRequestPermissionLocation(baseView)) {
            if (LocationManager.isLocationEnabled(getHostActivity())) {
                moveToCurrentLocation();
                return;
            } else {
                // prompt to enable location
                showLocationSettingsDialog();
            }
        }

        // Reached when the permission check fails or location is off. If the check asked for the
        // permission, the answer arrives later in onRequestPermissionsResult().
        toggleLocation.setChecked(false);
    }

    /**
     * Fills the localized template stored under "InvalidRaduis" (spelled as in the code) with the
     * configured bounds. For example, with Min 100 and Max 5000, "~minValue~" becomes "100" and
     * "~maxValue~" becomes "5000".
     */
    private void showInvalidRadiusError() {
        String errorMessage = DatabaseTasks.getErrorMessage("InvalidRaduis", UserSession.getInstance().getLanguage());
        errorMessage = errorMessage.replace("~minValue~", String.valueOf(ConfigurationReader.getZoneRadius("Min", getHostActivity())));
        errorMessage = errorMessage.replace("~maxValue~", String.valueOf(ConfigurationReader.getZoneRadius("Max", getHostActivity())));
        showMessage(String.format(Locale.US, errorMessage));
    }

    /**
     * Tells the user that location is off. OK gives up and frames the zone; Settings opens the
     * system location settings.
     */
    private void showLocationSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());

        // Presetting messages
        builder.setMessage(getHostActivity().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
        builder.setPositiveButton(getHostActivity().getResources().getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // OK gives up on the device location: the toggle is unchecked and the camera
                // frames the zone, or the default location when there is no center.
                toggleLocation.setChecked(false);
                zoomToZone();
            }
        });

        // On pressing Settings button
        builder.setNegativeButton(getHostActivity().getResources().getString(R.string.Gen_Gen_lbl_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getHostActivity().startActivity(intent);
                // The toggle stays checked so that onProvidersChanged(), which only acts on a
                // checked toggle, can move to the current location once the user turns location
                // on.
                toggleLocation.setChecked(true);
            }
        });

        // Showing Alert Message
        builder.show();
    }

    /**
     * Removes the previous center marker and circle before drawing the new center. The radius
     * handle, circle and line are redrawn only when the radius text is at least the configured
     * minimum, so a radius of 0 on a new zone shows the center alone.
     */
    private void placeCenterMarker(LatLng latLng) {
        if (centerMarker != null) centerMarker.remove();
        if (radiusCircle != null) radiusCircle.remove();
        Bitmap bitmap = BitmapUtil.getBitmap(getHostActivity(), R.drawable.ic_location_zone_red);
        centerMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        if (getRadiusInput() < ConfigurationReader.getZoneRadius("Min", getHostActivity()))
            return;
        updateRadiusMarker(centerMarker.getPosition(), null, getRadiusInput());
    }

    /**
     * Checks every vehicle and rebuilds the adapter, so all rows redraw with the new state.
     */
    private void checkAllVehicles() {
        for (VehicleEntity vehicle : vehicles) vehicle.setChecked(true);
        vehicleAdapter = new DelegateAdapter(vehicles);
        vehicleAdapter.addDelegate(new VehicleZoneDelegate(baseView, this, true));
        driversList.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the start to today at the given hour and minute; the seconds come from the current
     * time. The text uses 24-hour HH:mm and the period label is worked out separately, so 14 and 5
     * give "14:05" with the PM label. The value is also written straight into zone.activeFrom.
     */
    private void setFromTime(int hour, int minute) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);

        fromCalendar = Calendar.getInstance(Locale.US);
        fromCalendar.set(Calendar.HOUR_OF_DAY, hour);
        fromCalendar.set(Calendar.MINUTE, minute);
        fromTimeText.setText(simpleDateFormat.format(fromCalendar.getTime()));
        // Calendar.AM_PM is 0 (AM) for hours 0 to 11, so 0:30 shows the AM label and 12:00 shows
        // PM.
        fromTimePeriodText.setText(fromCalendar.get(Calendar.AM_PM) == Calendar.AM ? R.string.Zon_ZonDt_lbl_zone_time_am : R.string.Zon_ZonDt_lbl_zone_time_pm);
        zone.setActiveFrom(fromCalendar.getTime());
    }

    private void setRadiusText(int radius) {
        radiusText.setText(String.valueOf(radius));
    }

    /**
     * Same as setFromTime() but for the end time, written into zone.activeTo. This calendar uses
     * the default locale rather than Locale.US.
     */
    private void setToTime(int hour, int minute) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);

        toCalendar = Calendar.getInstance();
        toCalendar.set(Calendar.HOUR_OF_DAY, hour);
        toCalendar.set(Calendar.MINUTE, minute);
        toTimeText.setText(simpleDateFormat.format(toCalendar.getTime()));
        toTimePeriodText.setText(toCalendar.get(Calendar.AM_PM) == Calendar.AM ? R.string.Zon_ZonDt_lbl_zone_time_am : R.string.Zon_ZonDt_lbl_zone_time_pm);
        zone.setActiveTo(toCalendar.getTime());
    }

    /**
     * Asks for a name of at most 50 characters for a new favorite at the zone center. host must be
     * an AddZoneMapActivity, because a confirmed name is handed to its createFavorite().
     */
    private void showFavouriteDialog(final BaseView host, final FavoriteEntity favorite) {
        LayoutInflater inflater = LayoutInflater.from(host.getBaseActivity());
        View view = inflater.inflate(R.layout.layout_edittext, null);
        final EditText input = (EditText) view.findViewById(R.id.etField);
        input.setHint(R.string.Gen_Gen_Iptxt_enter_name);
        input.setMaxLines(2);
        input.setLines(2);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        Util.openKeyboardWithDelay(input, host.getBaseActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getBaseActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(SpannableStringUtils.getStringCustomFont(host.getBaseActivity(), host.getBaseActivity().getString(R.string.Zon_ZonMap_lbl_favourtie_name), R.string.font_semi_bold));
        builder.setView(view);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_ok, null);
        builder.setNegativeButton(R.string.Zon_Gen_lbl_cancel_zone, null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The listener is attached after show(), replacing the builder's null one, so an empty
        // name shows an error and the dialog stays open instead of closing.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favouriteName = input.getText().toString();
                if (TextUtils.isEmpty(favouriteName)) {
                    String errormess = DatabaseTasks.getErrorMessage("FavoriteNameValidationText", UserSession.getInstance().getLanguage());
                    host.getBaseActivity().showMessage(errormess);
                } else {
                    Util.hideKeyboard(host.getBaseActivity());
                    setFavouriteState(true);
                    favorite.setName(favouriteName);
                    ((AddZoneMapActivity) host).createFavorite(favorite);
                    dialog.dismiss();
                }
            }
        });
        // Cancel hides the keyboard before dismissing; the favorite is not created.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(host.getBaseActivity());
                dialog.dismiss();
            }
        });
    }

    /**
     * Edits the radius as a number. The field starts with the current value and the cursor at its
     * end.
     */
    private void showRadiusDialog() {
        LayoutInflater inflater = LayoutInflater.from(baseView.getBaseActivity());
        View view = inflater.inflate(R.layout.layout_edittext, null);
        final EditText input = (EditText) view.findViewById(R.id.etField);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextDirection(View.TEXT_DIRECTION_LTR);
        input.setText(String.valueOf(getRadiusInput()));
        input.setSelection(input.getText().length());
        Util.openKeyboardWithDelay(input, getHostActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(baseView.getBaseActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(SpannableStringUtils.getStringCustomFont(baseView.getBaseActivity(), getLocalizedString(R.string.Zon_Gen_lbl_zone_radius), R.string.font_semi_bold));
        builder.setView(view);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Typing a radius ends location tracking, so the toggle is unchecked before the
                // input is checked.
                toggleLocation.setChecked(false);

                int newRadius;
                try {
                    // Empty or non-numeric input goes to the catch and shows the same range error
                    // as an out-of-range number.
                    newRadius = Integer.parseInt(input.getText().toString());

                } catch (NumberFormatException exp) {
                    Logger.log(getClass().getName(), exp.getMessage().toString());
                    showInvalidRadiusError();
                    return;
                }

                // For example, with Min 100 and Max 5000, 50 shows the error and leaves the text
                // and zone unchanged, while 800 updates both.
                if (!isRadiusValid(newRadius)) {
                    showInvalidRadiusError();
                } else {

                    setRadiusText(newRadius);
                    zone.setRadius(newRadius);

                    // With no center yet, only the text and zone.radius change; the circle is
                    // drawn later by placeCenterMarker(). This early return also skips hiding the
                    // keyboard.
                    if (centerMarker == null) {
                        return;
                    }

                    updateRadiusMarker(centerMarker.getPosition(), null, newRadius);

                    dialog.dismiss();
                }
                Util.hideKeyboard(baseView.getBaseActivity());
            }
        });
        builder.setNegativeButton(R.string.Zon_Gen_lbl_cancel_zone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Util.hideKeyboard(baseView.getBaseActivity());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_new_add_zone_activity;
    }

    /**
     * Gives the toolbar's first AppCompatImageButton child, such as the button created by
     * setNavigationIcon(), the id R.id.main_toolbar. Only the first such child is changed.
     */
    private void assignToolbarId() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof androidx.appcompat.widget.AppCompatImageButton) {
                view.setId(R.id.main_toolbar);
                return;
            }
        }
    }

    /**
     * Frames the whole circle with 40 px of padding. A missing zone or center falls back to the
     * default location instead.
     */
    public void zoomToZone() {
        if (zone == null || zone.getCenter() == null) {
            moveToDefaultLocation();
        } else {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getZoneBounds(zone.getCenter(), zone.getRadius()), 40));
        }
    }

    /**
     * After the permission is granted, location still has to be switched on. If it is off, the
     * settings dialog is shown and the toggle is unchecked.
     */
    private void onLocationPermissionGranted() {
        if (!LocationManager.isLocationEnabled(getHostActivity())) {
            showLocationSettingsDialog();
            toggleLocation.setChecked(false);
        } else {
            toggleLocation.setChecked(true);
            moveToCurrentLocation();
        }
    }

    /**
     * Copies the form into zone and returns that same object. fromCalendar and toCalendar must be
     * set, which onViewReady() does, and the color stored is a resource id, not a color value.
     */
    public ZoneEntity buildZoneEntity() {

        zone.setName(nameField.getText().toString());

        zone.setRadius(getRadiusInput());

        zone.setColor(R.color.red);

        zone.setType(getZoneType());

        // The driver list is reset on every build; vehicles are kept through the id list below.
        zone.setDrivers(new ArrayList<>());

        zone.setOneDay(allDaySwitch.isChecked());

        // In all-day mode the active times are left as they already are on the zone.
        if (!allDaySwitch.isChecked()) {
            zone.setActiveFrom(fromCalendar.getTime());
            zone.setActiveTo(toCalendar.getTime());
        }

        List<Integer> vehicleIds = new ArrayList<>();

        // A zone from a driver profile keeps its existing vehicle ids, and the checked vehicles
        // are added after them. For any other zone the list is rebuilt from the checked vehicles
        // alone.
        if (!zone.isNotFromDriverProfile()) {
            vehicleIds.addAll(zone.getListVehicleIds());
        }

        // Each checked vehicle is appended to the zone's vehicle list as well as to the id list.
        for (VehicleEntity fuelEntity : vehicles) {
            if (fuelEntity.isChecked()) {
                zone.getVehicles().add(fuelEntity);
                vehicleIds.add(fuelEntity.getId());
            }
        }
        zone.setListVehicleIds(vehicleIds);
        return zone;
    }


    /**
     * Null-guarded because the host may call it before onViewReady() has found the view.
     */
    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Centers on the device. A checked toggle plus a fix already known to the map gives an
     * immediate move; otherwise a one-off fetch is started. setMyLocationEnabled() needs the
     * location permission granted.
     */
    public void moveToCurrentLocation() {
        if (googleMap == null) return;
        googleMap.setMyLocationEnabled(true);
        Location location = googleMap.getMyLocation();
        if (null != location && toggleLocation.isChecked()) {
            moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            awaitingLocation = true;
            LocationManager.make(baseView.getBaseActivity(), new LocationManager.ICurrentLocation() {
                @Override
                public void onLocationReceived(final LatLng latLng) {
                    // awaitingLocation lets only the first fix move the camera. The move is posted
                    // 500 ms later on the thread that created the Handler.
                    if (awaitingLocation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moveCamera(latLng);
                            }
                        }, 500);
                        awaitingLocation = false;
                    }
                }
            }).fetch();
        }
    }

    /**
     * Fallback view at zoom 5 over MapConstants.DEFAULT_LOCATION, used when there is no zone
     * center.
     */
    public void moveToDefaultLocation() {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapConstants.DEFAULT_LOCATION, 5));
    }

    /**
     * true gives the ic_zone_address_fav icon with tag "FALSE"; false gives ic_zone_address_fav_on
     * with tag "TRUE". The favorite button's click handler chooses between delete and create from
     * this tag.
     */
    public void setFavouriteState(boolean state) {
        favouriteButton.setImageResource(state ? R.drawable.ic_zone_address_fav : R.drawable.ic_zone_address_fav_on);
        favouriteButton.setTag(state ? "FALSE" : "TRUE");
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Do nothing
    }

    /**
     * The flag is set before geocoding, and onPlaceSelected() reads it and clears it.
     */
    @Override
    public void onMapClick(LatLng point) {
        this.fromMapClick = true;
        notifyMapLocation(point);
    }

    /**
     * Only asks the host to reverse-geocode the point; baseView must be an AddZoneMapActivity.
     */
    private void notifyMapLocation(LatLng point) {
        ((AddZoneMapActivity) baseView).reverseGeocode(point);
    }

    /**
     * Unlike moveToCurrentLocation(), this sends the device position to reverse geocoding rather
     * than just moving the camera. It does nothing without both the permission and location turned
     * on.
     */
    public void moveToCurrentLocationIfEnabled() {

        if (LocationManager.isLocationEnabled(getHostActivity())
                && LocationManager.hasLocationPermission(getHostActivity())) {

            googleMap.setMyLocationEnabled(true);

            Location location = googleMap.getMyLocation();

            if (null != location) {
                notifyMapLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            } else {
                awaitingLocation = true;
                LocationManager.make(getHostActivity(), new LocationManager.ICurrentLocation() {
                    @Override
                    public void onLocationReceived(LatLng latLng) {
                        // Here the fix is also taken when the toggle is checked, even after
                        // awaitingLocation has been cleared by an earlier callback.
                        if (awaitingLocation || toggleLocation.isChecked()) {
                            LatLng point = new LatLng(latLng.latitude, latLng.longitude);
                            notifyMapLocation(point);
                            awaitingLocation = false;
                        }
                    }
                }).fetch();
            }
        }
    }

    /**
     * Applies a chosen place: the address line shows the favorite name when there is one, else the
     * place name. The point becomes the zone center and is redrawn, and the favorite button is
     * recomputed.
     */
    public void onPlaceSelected(String favouriteName, String placeName, LatLng latLng) {
        this.favouriteName = favouriteName;
        this.placeName = placeName;
        // Picking a place ends location tracking, so the toggle is unchecked first.
        toggleLocation.setChecked(false);
        if (StringUtils.isEmpty(favouriteName))
            addressText.setText(placeName);
        else
            addressText.setText(favouriteName);

        zone.setCenter(latLng);
        zone.setPlaceName(placeName);
        placeCenterMarker(latLng);

        // Only a place that came from a map tap marks the form dirty here.
        if (fromMapClick)
            isDirty = true;

        // The button is reset to not-favorite, then switched on if any saved favorite is in range
        // of the new center. The loop stops at the first match.
        favouriteButton.setImageResource(R.drawable.ic_zone_address_fav);
        favouriteButton.setTag("FALSE");

        for (FavoriteEntity favorite : ((AddZoneMapActivity) baseView).getFavorites()) {
            if (favorite.isInRange(zone.getCenter())) {
                favouriteButton.setImageResource(R.drawable.ic_zone_address_fav_on);
                favouriteButton.setTag("TRUE");
                break;
            }
        }
        fromMapClick = false;
    }

    /**
     * Unchecks the toggle when the permission or location is missing. The null check lets it run
     * before onViewReady().
     */
    public void checkLocationToggle() {
        if (!LocationManager.hasLocationPermission(baseView.getBaseActivity())
                || !LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
            if (toggleLocation != null)
                toggleLocation.setChecked(false);
        }
    }

    /**
     * Finds all views, loads the zone and fills the form. The host zone is taken first and the
     * intent extra replaces it when present. New zones get both type switches on, all-day on, all
     * vehicles checked and a Done button; existing zones get their saved values, a hidden submit
     * button and a geocoded address.
     */
    @Override
    protected void onViewReady() {
        fabLayout = (FabLayout) findView(R.id.fabLayout);

        radiusText = (TextView) findView(R.id.txtRadius);

        addressText = (TextView) findView(R.id.txtAddress);

        setZoneButton = (Button) findView(R.id.btnSetZone);

        radiusContainer = findView(R.id.radiusContainer);

        favouriteButton = (com.brimebex.android.components.ImageView) findView(R.id.btnFavorite);

        toggleLocation = (ToggleButton) findView(R.id.toggleLocation);

        progressView = findView(R.id.add_zone_progress);

        backArrow = (ImageView) findView(R.id.view_add_new_zone_back_arrow);

        titleText = (TextView) findView(R.id.view_zone_map_details_title);

        slidingLayout = (SlidingUpPanelLayout) findView(R.id.sliding_layout);

        fromTimeContainer = findView(R.id.fromTimeContainer);

        toTimeContainer = findView(R.id.toTimeContainer);

        allDaySwitch = (SwitchCompat) findView(R.id.sw24hr);

        toTimePeriodText = (TextView) findView(R.id.txtToTimePeriod);

        nameField = (EditText) findView(R.id.zone_details_activity_name);

        fromIcon = (com.brimebex.android.components.ImageView) findView(R.id.img_zone_from);

        toLabel = (TextView) findView(R.id.txtTo);

        toIcon = (com.brimebex.android.components.ImageView) findView(R.id.img_zone_to);

        fromLabel = (TextView) findView(R.id.txtFrom);

        fromTimeText = (TextView) findView(R.id.txtFromTime);

        fromTimePeriodText = (TextView) findView(R.id.txtFromTimePeriod);

        toTimeText = (TextView) findView(R.id.txtToTime);

        timeSeparator = findView(R.id.separatorTimeFrom);

        typeInSwitch = (SwitchCompat) findView(R.id.swTypeIn);

        typeOutSwitch = (SwitchCompat) findView(R.id.swTypeOut);

        driversList = (RecyclerView) findView(R.id.rvDrivers);

        allVehiclesSwitch = (SwitchCompat) findView(R.id.view_zone_details_all_switch_button);

        mapIcon = (com.brimebex.android.components.ImageView) findView(R.id.zone_details_activity_map_icon);

        scrollView = (NestedScrollView) findView(R.id.sliding_view);

        searchLayout = (CardView) findView(R.id.view_add_zone_search_layout);

        // The toolbar is looked up by R.id.main_toolbar; assignToolbarId() later gives that same
        // id to its image button.
        toolbar = (Toolbar) findView(R.id.main_toolbar);

        getHostActivity().setSupportActionBar(toolbar);

        getHostActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getHostActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);

        getHostActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(getHostActivity().getResources().getDrawable(R.drawable.ic_arrow_back));

        assignToolbarId();

        mapIcon.setVisibility(View.GONE);

        // The toggle starts checked; onMapReady() decides whether it stays that way.
        toggleLocation.setChecked(true);

        // The favorite button starts in the not-favorite state; onPlaceSelected() updates it once
        // a center is known.
        favouriteButton.setTag("FALSE");

        setupSlidingPanel();

        // Must come before the intent check below, which replaces this zone when the intent
        // carries one.
        setZone(((AddZoneMapActivity) baseView.getBaseActivity()).getZone());

        ((AddZoneMapActivity) baseView).setupMap(R.id.map);

        fabLayout.initialize();

        // "ZoneDetails" is checked before "ZoneDetailsFromMap". A key that is present but holds
        // null gives a fresh ZoneEntity.
        if (getHostActivity().getIntent() != null && getHostActivity().getIntent().getExtras() != null) {
            if (getHostActivity().getIntent().hasExtra("ZoneDetails")) {
                zone = getHostActivity().getIntent().getParcelableExtra("ZoneDetails");
                if (zone == null)
                    zone = new ZoneEntity();
            } else if (getHostActivity().getIntent().hasExtra("ZoneDetailsFromMap")) {
                zone = getHostActivity().getIntent().getParcelableExtra("ZoneDetailsFromMap");
                if (zone == null)
                    zone = new ZoneEntity();
            }
        }

        // Both names point at one Calendar here; setFromTime() and setToTime() later give each its
        // own.
        fromCalendar = toCalendar = Calendar.getInstance(Locale.US);
        // The all-day switch has not been set from the zone yet, so this reads the layout's
        // initial state. In the other branch, only times the zone actually has are loaded and
        // flagged as set.
        if (allDaySwitch.isChecked()) {
            fromTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
            toTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
        } else {
            if (zone.getActiveFrom() != null) {
                Calendar cal = Calendar.getInstance(Locale.US);
                cal.setTime(zone.getActiveFrom());
                setFromTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                fromTimeSet = true;
            }
            if (zone.getActiveTo() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(zone.getActiveTo());
                setToTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                toTimeSet = true;
            }
        }

        // Type 2 turns both switches on, 0 only the in switch and 1 only the out switch; -1 leaves
        // both off.
        int zoneType = zone.getType();
        typeOutSwitch.setChecked(zoneType == 1 || zoneType == 2);
        typeInSwitch.setChecked(zoneType == 0 || zoneType == 2);

        // A new zone starts as all-day with both entry and exit on, whatever its stored values
        // were.
        if (zone.isNew()) {
            zone.setIsOneDay(true);
            allDaySwitch.setChecked(zone.isOneDay());
            typeOutSwitch.setChecked(true);
            typeInSwitch.setChecked(true);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            searchLayout.setVisibility(View.GONE);
            setZoneButton.setText(R.string.Gen_Gen_lbl_done);
            nameField.setHint(getLocalizedString(R.string.Zon_ZonMap_lbl_add_zone_name));
            // The new zone's radius comes from the on-screen text, which is 0 if the text is not a
            // number. placeName is still null unless a place was already selected.
            int initialRadius = getRadiusInput();
            zone.setRadius(initialRadius);
            zone.setPlaceName(placeName);
            setupVehicleList();
            checkAllVehicles();
        } else {
            allDaySwitch.setChecked(zone.isOneDay());
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            setZoneButton.setVisibility(View.GONE);
            nameField.setText(zone.getName());
            setZoneButton.setText(R.string.Zon_ZonMap_lbl_zone_details_title);
            titleText.setText(getLocalizedString(R.string.Zon_Zon_lbl_zone_details_screen_title));
            ((AddZoneMapActivity) baseView).reverseGeocode(zone.getCenter());
            setupVehicleList();
        }

        // Only turns the switch on; it is never turned off here.
        if (allVehiclesChecked()) {
            allVehiclesSwitch.setChecked(true);
        }

        setupFabButtons();

        ((BaseActivity) getHostActivity()).setPermissionListener(this);
    }

    public void hideFabMenu() {
        fabLayout.closeMenu();
    }

    /**
     * Called by a vehicle row when its check changes. Any change counts as an edit.
     */
    @Override
    public void onVehicleSelected(VehicleEntity vehicle) {
        isDirty = true;
        // Tells the allVehiclesSwitch listener that the next change comes from code, so it must
        // not rewrite every vehicle's check. The flag is cleared again once the switch is
        // updated. With an empty list both counts equal the size, so the switch ends up off.
        skipVehicleCheck = true;
        if (countCheckedVehicles() == vehicles.size())
            allVehiclesSwitch.setChecked(true);
        if (countUncheckedVehicles() == vehicles.size())
            allVehiclesSwitch.setChecked(false);
        skipVehicleCheck = false;
    }

    @Override
    public void onVehicleRemoved(VehicleEntity vehicle) {
        //Do Nothing
    }

    /**
     * Puts zone.radius back into the text on resume. A radius of 0 leaves the text as it is.
     */
    @Override
    protected void onResumeView() {
        super.onResumeView();
        if (zone.getRadius() != 0) {
            setRadiusText(zone.getRadius());
        }
    }

    public void setZone(ZoneEntity zone) {
        this.zone = zone;
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    /**
     * Wires the widgets to the zone. Several listeners cast baseView, or its activity, to
     * AddZoneMapActivity.
     */
    @Override
    protected void setupListeners() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddZoneMapActivity) baseView).onBackPressed();
            }
        });

        // All three callbacks mark the form dirty, so any change to the name counts as an edit.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isDirty = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isDirty = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isDirty = true;
            }
        });

        // The switch state is read only when the zone is built, by getZoneType(). The listener
        // just marks the form dirty after a real touch.
        typeInSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isTypeTouched)
                    isDirty = true;
            }
        });

        typeOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isTypeTouched)
                    isDirty = true;
            }
        });

        // A user flip checks or unchecks every vehicle and rebuilds the adapter so the rows
        // redraw. The skip flag is cleared after every change, so it covers only one change at a
        // time.
        allVehiclesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!skipVehicleCheck) {
                    for (VehicleEntity vehicle : vehicles) {
                        vehicle.setChecked(isChecked);
                    }
                    vehicleAdapter = new DelegateAdapter(vehicles);
                    vehicleAdapter.addDelegate(new VehicleZoneDelegate(baseView, ZoneDetailsFragment.this, true));
                    driversList.setAdapter(vehicleAdapter);
                    vehicleAdapter.notifyDataSetChanged();
                }
                skipVehicleCheck = false;
                // Uses the type-switch touch flag, so flipping this switch counts as an edit only
                // after a type switch has been touched.
                if (isTypeTouched)
                    isDirty = true;
            }
        });

        // Opens a 12-hour picker at the current end time. The form is marked dirty on opening,
        // even if the picker is cancelled.
        toTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDirty = true;
                TimePickerDialog timePickerDialog = new TimePickerDialog(baseView.getBaseActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        setToTime(hourOfDay, minute);
                        toTimeSet = true;
                    }
                }, toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE), false);

                // Relabels both buttons with localized strings and keeps the dialog itself as
                // their listener, so OK still delivers the time to onTimeSet.
                timePickerDialog.setButton(TimePickerDialog.BUTTON_POSITIVE,
                        getLocalizedString(R.string.Gen_Gen_lbl_ok),
                        timePickerDialog);

                timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE,
                        getLocalizedString(R.string.Gen_Gen_lbl_cancel),
                        timePickerDialog);
                timePickerDialog.show();
            }
        });

        // Same as the end-time picker, but it sets fromCalendar and fromTimeSet.
        fromTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDirty = true;
                TimePickerDialog timePickerDialog = new TimePickerDialog(baseView.getBaseActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        setFromTime(hourOfDay, minute);
                        fromTimeSet = true;
                    }
                }, fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE), false);

                timePickerDialog.setButton(TimePickerDialog.BUTTON_POSITIVE,
                        getLocalizedString(R.string.Gen_Gen_lbl_ok),
                        timePickerDialog);

                timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE,
                        getLocalizedString(R.string.Gen_Gen_lbl_cancel),
                        timePickerDialog);
                timePickerDialog.show();
            }
        });

        // Turning all-day on shows the select-time placeholder and greys out the time rows.
        // Turning it off re-enables them without restoring the earlier times.
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isTypeTouched)
                    isDirty = true;
                if (b) {
                    fromTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
                    toTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
                    disableTimeInputs();
                } else {
                    enableTimeInputs();
                }
            }
        });

        // Returns false so the switch still handles the touch; the listener only records that the
        // user touched it.
        typeInSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isTypeTouched = true;
                return false;
            }
        });

        typeOutSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isTypeTouched = true;
                return false;
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // mapIcon is hidden in onViewReady(), so this handler runs only if the icon is made
        // visible again.
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDirty = true;
                Util.hideKeyboard(baseView.getBaseActivity());
            }
        });

        // The address line opens the host's place search instead of taking typed input.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddZoneMapActivity) baseView).openPlaceSearch();
            }
        });

        addressText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });

        // Submission goes through the host activity, which may call validateAndSave() and
        // buildZoneEntity().
        setZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddZoneMapActivity) baseView.getBaseActivity()).submitNewZone();
            }
        });

        radiusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadiusDialog();
            }
        });

        // Toggles whether the zone center is a saved favorite. Nothing happens without a valid
        // center.
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zone == null || zone.getCenter() == null ||
                        !LocationUtils.isLocationValid(zone.getCenter())) {
                    return;
                }

                final FavoriteEntity favorite = new FavoriteEntity();

                favorite.setLocation(zone.getCenter());

                favorite.setAddress(zone.getPlaceName());

                // The id of the first saved favorite in range is copied over, so a delete targets
                // that existing entry.
                for (FavoriteEntity favoriteEntity : ((AddZoneMapActivity) baseView).getFavorites()) {
                    if (favoriteEntity.isInRange(zone.getCenter())) {
                        favorite.setId(favoriteEntity.getId());
                        break;
                    }
                }

                // Tag "TRUE" means the center is already a favorite: the button is updated at once
                // and the delete runs 500 ms later. Otherwise the name dialog is opened.
                if (favouriteButton.getTag().toString().equals("TRUE")) {
                    setFavouriteState(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((AddZoneMapActivity) baseView).deleteFavorite(favorite);
                        }
                    }, 500);
                } else {
                    showFavouriteDialog(baseView, favorite);
                }
            }
        });

        // Turns the toggle into a trigger for moving to the device location.
        toggleLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the on-screen radius in the zone first. The text must be a whole number
                // here, because a non-numeric value throws.
                syncRadiusFromInput();
                if (toggleLocation.isChecked()) {
                    onLocationToggled();
                } else {
                    // A tap that unchecks the toggle is undone, so the user can only switch it on;
                    // only code switches it off.
                    toggleLocation.setChecked(true);
                }
            }
        });
    }

    /**
     * Null-guarded for calls made before onViewReady().
     */
    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after onMarkerDrag() has set isRadiusChanging. An invalid radius is clamped to 10..500000 and the
     * handle is rebuilt from the center, so the dragged position is dropped; for example, 5
     * becomes 10 and 600000 becomes 500000. A value already inside 10..500000 but outside the
     * configured range is kept as it is. A valid radius keeps the marker's own position. When
     * isRadiusChanging is false, the handle snaps back to endPoint and the radius is re-measured
     * from it.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (isRadiusChanging) {
            if (!isRadiusValid(radius)) {
                showInvalidRadiusError();
                if (radius <= 500000) {
                    if (radius < 10) {
                        radius = 10;
                    }
                } else {
                    radius = 500000;
                }
                updateRadiusMarker(centerMarker.getPosition(), null, radius);

            } else {
                updateRadiusMarker(centerMarker.getPosition(), marker.getPosition(), radius);
            }
            setRadiusText(radius);
            isDirty = true;
            // Copies the radius just written to the text into zone.radius.
            syncRadiusFromInput();
            isRadiusChanging = false;
        } else {
            radiusMarker.setPosition(endPoint);
            radius = Math.round(LocationUtils.getDistanceBetween(radiusMarker.getPosition(), centerMarker.getPosition()));
            drawRadiusCircle(radius);
        }
    }

    /**
     * Writes the address line only; zone and placeName are not changed.
     */
    public void setAddressText(String placeName) {
        addressText.setText(placeName);
    }

    /**
     * Checks each vehicle whose id is saved on the zone. It only sets checks and never clears
     * them, and it does nothing when the zone has no ids.
     */
    public void restoreVehicleChecks() {
        if (vehicles == null || vehicles.size() <= 0) return;
        for (VehicleEntity vehicle : vehicles) {
            if (vehicle == null || zone == null) continue;
            List<Integer> vehicleIds = zone.getListVehicleIds();
            if (vehicleIds != null && vehicleIds.size() > 0) {
                if (vehicleIds.contains(vehicle.getId())) {
                    vehicle.setChecked(true);
                }
            }
        }
    }

    /**
     * Checks, in order, the location and radius, then the times, then the vehicles, then the name,
     * and stops at the first failure with a message. For example, a valid radius with all-day off
     * and only the start time set fails at the time step and turns the separator gray.
     */
    public boolean validateAndSave() {
        boolean hasName = !TextUtils.isEmpty(nameField.getText());

        if (!isRadiusValidWithLocation(getRadiusInput())) return false;

        if (allDaySwitch.isChecked() || (fromTimeSet && toTimeSet)) {
            // A user whose IsSecondaryHouseHolder is exactly the string "True" can save without
            // any vehicle checked.
            if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True") || hasCheckedVehicle(vehicles)) {
                if (hasName) return true;
                showMessage(DatabaseTasks.getErrorMessage("AllFieldsRequired", UserSession.getInstance().getLanguage()));
            } else {
                // The separator is red when the start time is missing and gray otherwise.
                timeSeparator.setBackgroundResource(fromTimeSet ? R.color.gray : R.color.red);
                showMessage(baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_all_fields_required));
            }
        } else {
            timeSeparator.setBackgroundResource(fromTimeSet ? R.color.gray : R.color.red);
            showMessage(baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_all_fields_required));
        }
        return false;
    }

    /**
     * Fails first when no place has been chosen, then when the radius is out of range. Each case
     * shows its own message.
     */
    public boolean isRadiusValidWithLocation(int radius) {
        if (placeName == null) {
            showMessage(DatabaseTasks.getErrorMessage("MissingLocationAlertText", UserSession.getInstance().getLanguage()));
            return false;
        } else if (!isRadiusValid(radius)) {
            showInvalidRadiusError();
            return false;
        }
        return true;
    }

    /**
     * Counts as granted only when exactly two results come back and both are granted; requestCode
     * is not checked. Otherwise the camera just frames the zone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            onLocationPermissionGranted();

        } else {

            zoomToZone();
        }
    }

    /**
     * Only reason code 1 unchecks the location toggle; any other reason leaves it as it is.
     */
    @Override
    public void onCameraMoveStarted(int code) {
        if (code == 1) {
            toggleLocation.setChecked(false);
        }
    }

    /**
     * A drag is ignored until a center exists. The dragged marker becomes the handle and snaps to
     * endPoint, with a 500 ms vibration as feedback.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        if (centerMarker == null) {
            return;
        }

        radiusMarker = marker;
        Util.setOnVibration(baseView, 500);
        radiusMarker.setPosition(endPoint);
    }

    /**
     * When providers change, follow the device again, but only if the toggle is still checked and
     * both permission and location are available.
     */
    @Override
    public void onProvidersChanged() {
        if (LocationManager.hasLocationPermission(baseView.getBaseActivity())
                && LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
            if (toggleLocation != null && toggleLocation.isChecked()) {
                moveToCurrentLocation();
            }
        }
    }

    /**
     * Keeps the map, registers this fragment for clicks, camera moves and marker drags, and turns
     * off the built-in location button and map toolbar.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        googleMap = map;

        googleMap.setOnMapClickListener(this);

        googleMap.setOnMapLongClickListener(this);

        googleMap.setOnCameraMoveStartedListener(this);

        googleMap.setOnMarkerDragListener(this);

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        googleMap.getUiSettings().setMapToolbarEnabled(false);

        hideFabMenu();

        if (LocationManager.hasLocationPermission(getHostActivity())) {
            googleMap.setMyLocationEnabled(true);
        }

        // The first camera move waits 500 ms. With no center it tries the device location and
        // leaves the toggle checked only when that can proceed; with a center it jumps to the
        // circle and unchecks the toggle.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (zone == null || zone.getCenter() == null) {
                    // show default location
                    moveToDefaultLocation();
                    toggleLocation.setChecked(true);
                    if (PermissionUtils.checkAndRequestPermissionLocation(baseView)) {
                        if (!LocationManager.isLocationEnabled(getHostActivity())) {
                            showLocationSettingsDialog();
                        } else {
                            moveToCurrentLocation();
                        }
                    } else {
                        toggleLocation.setChecked(false);
                        zoomToZone();
                    }
                } else {
                    ((AddZoneMapActivity) baseView).reverseGeocode(zone.getCenter());
                    // Uses moveCamera, not animateCamera, so an existing zone appears already
                    // framed with 40 px of padding.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(getZoneBounds(zone.getCenter(), zone.getRadius()), 40));
                    toggleLocation.setChecked(false);
                }
            }
        }, 500);
    }

    /**
     * Replaces the line from the center to the given marker; centerMarker must exist.
     */
    public void drawLineTo(Marker marker) {
        if (radiusLine != null) radiusLine.remove();
        radiusLine = googleMap.addPolyline(new PolylineOptions()
                .add(centerMarker.getPosition(), marker.getPosition())
                .width(3)
                .color(ContextCompat.getColor(baseView.getBaseActivity(), R.color.zone_radius_color)));
    }

    /**
     * Replaces the circle around the center marker, using a light translucent green fill and the
     * zone color for the outline.
     */
    public void drawRadiusCircle(int radius) {
        if (radiusCircle != null) radiusCircle.remove();

        radiusCircle = googleMap.addCircle(new CircleOptions()
                .center(centerMarker.getPosition())
                .fillColor(Color.argb(20, 0, 70, 0))
                .radius(radius)
                .strokeWidth(2)
                .strokeColor(ContextCompat.getColor(baseView.getBaseActivity(), R.color.zone_radius_color)));

    }

    /**
     * Both the circle and the handle are replaced. With no handle position given, one is derived
     * from the center and radius. endPoint records where the handle was placed, for onMarkerDragEnd() and onMarkerDragStart() to
     * snap back to. An existing zone gets fixed padding and zoom 16; a new zone is framed to the
     * radius bounds.
     */
    private void updateRadiusMarker(
            LatLng centerLocation,
            LatLng radiusLocation,
            int radius) {

        drawRadiusCircle(radius);
        if (radiusMarker != null) radiusMarker.remove();

        LatLngBounds bounds = LocationUtils.getBoundsFromRadius(centerLocation, radius);

        if (radiusLocation == null) {
            radiusLocation = LocationUtils.pointLatLng(
                    centerLocation.latitude,
                    centerLocation.longitude,
                    radius,
                    90);
        }

        radiusMarker = googleMap.addMarker(new MarkerOptions()
                .position(radiusLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end))
                .anchor(0.5f, 0.5f));

        // Only the handle is made draggable; placeCenterMarker() never sets the center marker
        // draggable.
        if (!radiusMarker.isDraggable()) {
            radiusMarker.setDraggable(true);
        }

        drawLineTo(radiusMarker);

        endPoint = radiusMarker.getPosition();

        if (!zone.isNew()) {
            googleMap.setPadding(200, 0, 200, 850);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLocation, 16));
        } else {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLocation, Util.getZoomLevel(radius)));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    /**
     * Sets isRadiusChanging so the next onMarkerDragEnd() call finishes the change. The radius is the rounded
     * distance from the handle to the center. The line, circle and text update only while that
     * radius is valid, so they keep showing the last valid size.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        isRadiusChanging = true;
        radiusMarker.setPosition(marker.getPosition());
        radius = Math.round(LocationUtils.getDistanceBetween(radiusMarker.getPosition(), centerMarker.getPosition()));

        if (isRadiusValid(radius)) {
            drawLineTo(radiusMarker);
            drawRadiusCircle(radius);
            setRadiusText(radius);
        }

    }

    /**
     * Unlike getRadiusInput(), this does not catch a bad value: text that is not a whole number
     * throws NumberFormatException. It returns zone for chaining.
     */
    public ZoneEntity syncRadiusFromInput() {
        zone.setRadius(Integer.parseInt(radiusText.getText().toString()));
        return zone;
    }

    /**
     * Used by zoomToZone() and onMapReady() to frame the circle.
     */
    public LatLngBounds getZoneBounds(LatLng center, int radius) {
        return LocationUtils.getBoundsFromRadius(center, radius);
    }

    /**
     * Disables both time rows and greys their labels, texts, period labels and icons, to show that
     * all-day mode ignores them.
     */
    private void disableTimeInputs() {
        fromTimeContainer.setEnabled(false);
        toTimeContainer.setEnabled(false);
        toLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        toTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.gray));
        toIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromTimePeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        toTimePeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
    }

    /**
     * Re-enables both time rows with green icons, black labels and dark gray texts. The texts keep
     * whatever they showed.
     */
    private void enableTimeInputs() {
        fromTimeContainer.setEnabled(true);
        toTimeContainer.setEnabled(true);
        fromIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.green));
        toIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.green));
        toLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.black));
        fromLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.black));
        toTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));
        fromTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));
        fromTimePeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));
        toTimePeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));
    }

    /**
     * Tells the sliding panel how far the form's scroll view is from its top or bottom, so a drag
     * scrolls the form before it moves the panel.
     */
    public class NestedScrollHelper extends ScrollableViewHelper {

        @Override
        public int getScrollableViewScrollPosition(View v, boolean canScrollUp) {
            // The field is typed NestedScrollView, so this only rules out null; the passed view v
            // is not used.
            if (ZoneDetailsFragment.this.scrollView instanceof NestedScrollView) {
                FrameLayout nestedScrollView = ZoneDetailsFragment.this.scrollView;
                if (canScrollUp) {
                    return nestedScrollView.getScrollY();
                } else {
                    // Distance left to the bottom. For example, content bottom 2000, view height
                    // 800 and scrollY 500 give 2000 - 1300 = 700.
                    int itemsBottom = nestedScrollView.getChildAt(0).getBottom();
                    return itemsBottom -
                            (nestedScrollView.getHeight() + nestedScrollView.getScrollY());
                }
            }
            return 0;
        }
    }

}
