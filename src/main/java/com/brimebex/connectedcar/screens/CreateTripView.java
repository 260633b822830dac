/*
 * Builds or edits a trip from an ordered list of places shown in a DestinationInput: the first
 * entry becomes the start, the last the end, and any between become stops. A place gets its
 * location from the host activity's place search, from moving the map under a center pin, or from
 * the device position. resolveAddress geocodes the point, updateFavorite writes it into the list
 * row, and refreshMarkers redraws the markers and asks CreateTripActivity for directions, whose
 * answer returns through onRouteReceived. The trip button turns the list into a MyTripEntity and
 * opens the trip detail screen. The markers map, selectedIndex and the map's location toggle are
 * state shared across these callbacks.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.CreateTripActivity;
import com.brimebex.connectedcar.activities.MyTripDetailActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.adapters.DestinationInputBinder;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.MyTripEntity;
import com.brimebex.connectedcar.entities.RouteStops;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateTripView extends LocalizedFragment implements MyMapTracking.MapStateListener, GoogleMap.OnMarkerClickListener,
        DestinationInputBinder.DestinationListener, MyMapTracking.OnMapReadyListener,
        PermissionResultListener,
        LocationProvidersReceiver.StateChangeListener,
        RefreshCallback,
        GoogleMap.OnMapClickListener {

    private MyMapTracking mapView;
    private DestinationInput destinationInput;
    private Button tripOptionButton;
    private MyTripEntity tripEntity;
    private List<FavoriteEntity> favorites;
    private LatLng pickedLocation;
    private LinearLayout pickLocationButton;
    private Polyline routePolyline;

    /**
     * Markers keyed by list position. Insertion follows the loop in refreshMarkers, so values()
     * yields points from start to end. Positions without a usable location are absent: three
     * entries with the middle one unset give keys 0 and 2.
     */
    private LinkedHashMap<Integer, Marker> markers = new LinkedHashMap<>();

    public CreateTripView(d.f.a.contract.BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_create_trip;
    }

    @Override
    protected void onViewReady() {
        findViews();
        ((BaseActivity) getBaseActivity()).setPermissionListener(this);
    }

    @Override
    protected void setListeners() {
        tripOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before anything is built, so an incomplete list never reaches the trip
                // entity.
                if (!allFavoritesHaveAddress()) {
                    showMessage(DatabaseTasks.getErrorMessage("MissingLocationAlertTitle", UserSession.getInstance().getLanguage()));
                    return;
                }
                // A null trip means none was given through setTrip, so a new entity is built;
                // otherwise the existing one is edited in place. Either way tripEntity is set
                // before it is put in the intent.
                if (tripEntity == null) {
                    createTrip();
                } else {
                    updateTrip();
                }
                Intent intent = new Intent(getBaseActivity(), MyTripDetailActivity.class);
                intent.putExtra("extra", tripEntity);
                intent.putExtra("mode", 1);
                // Opens the detail screen with mode 1 and request code 123; the result goes to the
                // host activity's onActivityResult.
                getBaseActivity().startActivityForResult(intent, 123);
            }
        });
    }

    /**
     * Returns false only when the list has two or more entries and one of them has an empty or
     * null address; an empty list or a single entry always passes. Entries whose geocoding failed
     * hold an empty address (see resolveAddress), so they block the trip here.
     */
    private boolean allFavoritesHaveAddress() {
        if (!favorites.isEmpty()) {
            if (favorites.size() > 1) {
                for (FavoriteEntity favoriteEntity : favorites) {
                    if (TextUtils.isEmpty(favoriteEntity.getAddress())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sends all marker positions, in list order, to the activity for a directions request. With
     * fewer than two markers there is no route to ask for, so nothing is sent.
     */
    private void notifyRouteMarkers() {
        if (markers.size() > 1) {
            Collection<LatLng> colLatLng = new ArrayList<>();
            for (Marker marker : markers.values()) {
                colLatLng.add(marker.getPosition());
            }
            ((CreateTripActivity) baseView).requestDirections(colLatLng);
        }
    }

    /**
     * Builds a new trip from the list: entry 0 is the start, the last entry the end, and each
     * entry between becomes a RouteStops in the same order. With exactly two entries the stop list
     * is empty; with one entry start and end are the same place. The list must not be empty.
     */
    private void createTrip() {
        // All times share one Date: today with hour and minute set to zero, keeping the current
        // seconds and milliseconds.
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        tripEntity = new MyTripEntity();
        List<RouteStops> routeStops = new ArrayList<>();
        tripEntity.setStartLocation(favorites.get(0).getLocation());
        tripEntity.setStartTime(date);
        tripEntity.setStartLocationName(favorites.get(0).getName());
        tripEntity.setEndLocation(favorites.get(favorites.size() - 1).getLocation());
        tripEntity.setEndTime(date);
        tripEntity.setEndLocationName(favorites.get(favorites.size() - 1).getName());
        if (favorites.size() > 2) {
            for (int i = 1; i < favorites.size() - 1; i++) {
                RouteStops routeStop = new RouteStops(favorites.get(i).getLocation(), date);
                routeStop.setFavouritePlaceName(favorites.get(i).getName());
                routeStops.add(routeStop);
            }
        }
        routeStops.size();
        tripEntity.setRouteStopsList(routeStops);
    }

    private BitmapDescriptor markerIcon(int position) {
        // The first entry (the start) gets the gray icon, every other entry the green one.
        return BitmapDescriptorFactory.fromResource(position == 0 ? R.drawable.ic_location_marker_gray : R.drawable.ic_location_marker_green);
    }

    /**
     * Shows the add control, binds the default adapter with this view as listener, and keeps the
     * adapter's list as favorites; setIndex(-1) is called on the application object on each load.
     */
    private void loadFavorites() {
        destinationInput.setAddVisible(true);
        destinationInput.setupDefaultAdapter(this);
        favorites = destinationInput.getList();
        ConnectedCar.getInstance().setIndex(-1);
    }

    private void findViews() {
        mapView = (MyMapTracking) findView(R.id.myMapTracking);
        destinationInput = (DestinationInput) findView(R.id.destinationInput);
        tripOptionButton = (Button) findView(R.id.btnTripOption);
        pickLocationButton = (LinearLayout) findView(R.id.btnPickLocation);
        // setupMap registers this view for map callbacks before initMap, so the listeners are in
        // place when the map starts.
        setupMap();
        loadFavorites();
    }

    private void setupMap() {
        Logger.log("init map");
        mapView.setMapStateListener(this);
        mapView.setOnMapReadyListener(this);
        mapView.setController(getBaseActivity());
        mapView.initMap();
    }

    /**
     * A coordinate of exactly 0 in either latitude or longitude counts as unset, so such an entry
     * gets no marker and is left out of the route.
     */
    private boolean isValidLocation(FavoriteEntity favoriteEntity) {
        return favoriteEntity != null
                && favoriteEntity.getLocation() != null
                && favoriteEntity.getLocation().latitude != 0
                && favoriteEntity.getLocation().longitude != 0;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Tapping a row hands the search to the activity. The row's selection is cleared and the
        // map listener removed, so moving the map no longer rewrites a row while the search runs.
        // selectedIndex remembers the row for pickLocationOnMap.
        this.selectedIndex = position;
        Util.hideKeyboard(baseView.getBaseActivity());
        hidePickLocationButton();
        clearFavoriteSelection(position);
        mapView.setMapLocationListener(null);
        ((CreateTripActivity) baseView).startPlaceSearch(v, position);
    }

    /**
     * Toggles the row's selection. A selected row is deselected and the pick UI hidden. Otherwise
     * every row is deselected first, so at most one stays selected, and then this row is selected
     * and the center pin and pick button are shown.
     */
    private void selectFavorite(int position) {
        ArrayList<FavoriteEntity> favoriteEntityList = (ArrayList<FavoriteEntity>) destinationInput.getList();
        FavoriteEntity fav = favoriteEntityList.get(position);
        if (fav.isSelected()) {
            fav.setSelected(false);
            hidePickLocationButton();
        } else {
            for (FavoriteEntity favoriteEntity : favoriteEntityList) {
                favoriteEntity.setSelected(false);
                mapView.hideLocationPin();
            }
            fav.setSelected(true);
            mapView.showLocationPin();
            showPickLocationButton();
        }
        destinationInput.refreshAdapter();
    }

    private int selectedIndex = 0;

    /**
     * Starts map picking for the row at index. While it is active, each map move stores the center
     * point in pickedLocation and geocodes it into the row without redrawing markers, so the row
     * text follows the map; the pick button commits the point. The listener stays until
     * confirmPickedLocation, useLocation or onItemClick sets it to null. v is not read.
     */
    public void startPickLocation(View v, final int index) {
        Util.hideKeyboard(baseView.getBaseActivity());
        mapView.clearMap();
        mapView.showLocationPin();
        selectFavorite(index);
        mapView.setMapLocationListener(new MyMapTracking.MapLocationListener() {
            @Override
            public void onLocationChanged(LatLng latLng) {
                CreateTripView.this.pickedLocation = latLng;
                resolveAddress(index, pickedLocation, false);
            }
        });
        pickLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPickedLocation(index, pickedLocation);
            }
        });
    }

    /**
     * Picks on the map for the row last tapped: selectedIndex, which is 0 if no row was tapped.
     */
    public void pickLocationOnMap() {
        Logger.log("select location on map");
        startPickLocation(null, selectedIndex);
    }

    /**
     * Hides the pin and pick button and brings back the trip button; the inverse of
     * showPickLocationButton.
     */
    public void hidePickLocationButton() {
        mapView.hideLocationPin();
        pickLocationButton.setVisibility(View.GONE);
        tripOptionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Commits a picked point. It ends picking, shows a progress dialog and geocodes with a marker
     * refresh. The geocoding callbacks dismiss the dialog, or it is dismissed at once when there
     * is no point.
     */
    private void confirmPickedLocation(int index, LatLng location) {
        hidePickLocationButton();
        clearFavoriteSelection(index);
        mapView.setMapLocationListener(null);
        ProgressDialogHelper.showProgressDialog(baseView.getBaseActivity(), getLocalizedString(R.string.Zon_AdTr_lbl_zone_fetching_address), "");
        // The point under the map's center is the one picked
        if (mapView.getGoogleMap() != null) {
            // When the map exists, its camera target replaces the passed location, so a point is
            // found even if no move event set pickedLocation.
            CameraPosition position = mapView.getGoogleMap().getCameraPosition();
            location = position.target;
        }
        if (location == null) {
            ProgressDialogHelper.dismissProgressDialog();
            return;
        }
        resolveAddress(index, location, true);
    }

    /**
     * Rebuilds every marker from the full list, not just the changed row. The map and the markers
     * map are cleared, then one marker is added per valid entry. Does nothing until the GoogleMap
     * exists. With two or more markers a new route is requested.
     */
    private void refreshMarkers(int index, FavoriteEntity favoriteEntity) {
        if (mapView.getGoogleMap() == null) {
            return;
        }

        int startPosition = 0;

        mapView.clearMap();
        markers.clear();

        for (int i = startPosition; i < favorites.size(); i++) {
            FavoriteEntity favEntity = favorites.get(i);
            if (isValidLocation(favEntity)) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(favEntity.getLocation());
                markerOptions.icon(markerIcon(i));
                Marker marker = mapView.addMarker(favEntity.getLocation(), markerOptions);
                markers.put(i, marker);
            }

        }

        if (markers.size() >= 2) {
            notifyRouteMarkers();
        }
    }

    /**
     * Deselects the row at position and hides the pin; position must be inside the adapter's list.
     */
    private void clearFavoriteSelection(int position) {
        FavoriteEntity fav = ((ArrayList<FavoriteEntity>) destinationInput.getList()).get(position);
        fav.setSelected(false);
        mapView.hideLocationPin();
        destinationInput.refreshAdapter();
    }

    /**
     * An empty route shows the NoRouteAvailable message and ends the map's progress. Otherwise the
     * route is drawn after 500 ms on a Handler bound to the calling thread's Looper. The previous
     * polyline is removed first, so only one route is on the map.
     */
    public void onRouteReceived(final String encodedPolyline) {
        if (TextUtils.isEmpty(encodedPolyline)) {
            showMessage(DatabaseTasks.getErrorMessage("NoRouteAvailable", UserSession.getInstance().getLanguage()));
            mapView.showProgress(false);
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (routePolyline != null) {
                    mapView.removePolyline(routePolyline);
                }
                routePolyline = mapView.drawRoute(encodedPolyline);
                mapView.showProgress(false);
            }
        }, 500L);
    }

    /**
     * Set while a one-shot location fetch is pending; the callback acts on the first fix only and
     * then clears it.
     */
    private boolean waitingForLocation;

    /**
     * Fills the row at index with the device position. With no markers yet the location toggle is
     * checked. Without location services or permission nothing else happens. The map's own
     * location is used when available; otherwise a fetch is started and its first result is used.
     */
    public void locateCurrentPosition(final int index) {
        if (markers.size() == 0) {
            mapView.getToggleLocation().setChecked(true);
        }
        if (LocationManager.isLocationEnabled(getBaseActivity()) && LocationManager.hasLocationPermission(getBaseActivity())) {
            mapView.getGoogleMap().setMyLocationEnabled(true);
            Location targetLocation = mapView.getGoogleMap().getMyLocation();
            if (targetLocation != null) {
                LatLng latLng = new LatLng(targetLocation.getLatitude(), targetLocation.getLongitude());
                useLocation(index, latLng);
            } else {
                waitingForLocation = true;
                LocationManager.make(getBaseActivity(), new LocationManager.ICurrentLocation() {
                    @Override
                    public void onLocationReceived(LatLng latLng) {
                        if (waitingForLocation) {
                            LatLng saveLocation = new LatLng(latLng.latitude, latLng.longitude);
                            useLocation(index, saveLocation);
                            waitingForLocation = false;
                        }

                    }
                }).fetch();
            }
        }
    }

    /**
     * Same commit path as confirmPickedLocation for a given point: ends picking, shows progress,
     * geocodes and refreshes markers. A null point only closes the dialog.
     */
    private void useLocation(int index, LatLng latLng) {
        hidePickLocationButton();
        clearFavoriteSelection(index);
        mapView.setMapLocationListener(null);
        ProgressDialogHelper.showProgressDialog(baseView.getBaseActivity(), getLocalizedString(R.string.Zon_AdTr_lbl_zone_fetching_address), "");
        if (latLng == null) {
            ProgressDialogHelper.dismissProgressDialog();
            return;
        }
        resolveAddress(index, latLng, true);
    }

    /**
     * Geocodes latLng and writes the result into row index. On success the address serves as both
     * name and address. On a geocoding failure the location is still stored with an empty name and
     * address, which later stops the trip button. On a connection failure only the dialog is
     * closed and the row stays as it was. Markers are redrawn only when withRefreshMarkers is
     * true: for committed points, not for live map moves.
     */
    private void resolveAddress(final int index, final LatLng latLng, final boolean withRefreshMarkers) {

        LocationUtils.fetchAddress(baseView, latLng, new LocationUtils.IGeoCodingListener() {
            @Override
            public void onAddressFailed() {
                ProgressDialogHelper.dismissProgressDialog();
                FavoriteEntity favorite = new FavoriteEntity();
                favorite.setName("");
                favorite.setAddress("");
                favorite.setLocation(latLng);
                updateFavorite(favorite, index);
                if (withRefreshMarkers) {
                    refreshMarkers(index, favorite);
                }
            }

            @Override
            public void onAddressReceived(String fullAddress) {
                ProgressDialogHelper.dismissProgressDialog();

                FavoriteEntity favorite = new FavoriteEntity();
                favorite.setName(fullAddress);

                favorite.setAddress(fullAddress);
                favorite.setLocation(latLng);
                updateFavorite(favorite, index);
                if (withRefreshMarkers) {
                    refreshMarkers(index, favorite);
                }
            }

            @Override
            public void onInternetConnectionFailed() {
                ProgressDialogHelper.dismissProgressDialog();
            }
        });
    }

    /**
     * Result of the activity's place search: unchecks the location toggle, copies the place into
     * its row and redraws the markers.
     */
    public void onFavoriteLocationReceived(FavoriteEntity favoriteEntity, int index) {
        Logger.log("on favorite location received");
        mapView.getToggleLocation().setChecked(false);
        favoriteEntity = updateFavorite(favoriteEntity, index);
        refreshMarkers(index, favoriteEntity);
    }

    /**
     * Copies id, location, address, name and favourited flag into the existing row object instead
     * of replacing it, refreshes the adapter and returns that row. index must be inside the list.
     */
    public FavoriteEntity updateFavorite(FavoriteEntity favoriteEntity, int index) {
        FavoriteEntity fav = destinationInput.getList().get(index);
        fav.setId(favoriteEntity.getId());
        fav.setLocation(favoriteEntity.getLocation());
        fav.setAddress(favoriteEntity.getAddress());
        fav.setName(favoriteEntity.getName());
        fav.setFavourited(favoriteEntity.isFavourited());
        destinationInput.refreshAdapter();
        return fav;
    }

    @Override
    public void onMapMoveEnded() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMapReady() {
        Logger.log("map Ready ");
        mapView.configureMap();
        if (mapView.getGoogleMap() != null) {
            mapView.getGoogleMap().setOnMapClickListener(this);
            mapView.getGoogleMap().setOnMarkerClickListener(this);
        }

    }

    @Override
    public void onMapMoveStarted() {

    }

    @Override
    public void onMapTouched() {
        // Touching the map hides its overlays, as a tap does in onMapClick.
        mapView.hideOverlays();
    }

    @Override
    public void onDestinationAdded() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click behaviour.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Logger.log("map clicked ");
        mapView.hideOverlays();
    }

    public void onLocationProvidersDisabled() {

    }

    /**
     * After providers change, the user's position is shown only when permission is granted,
     * location is on, and the toggle exists and is checked.
     */
    @Override
    public void onProvidersChanged() {
        if (LocationManager.hasLocationPermission(baseView.getBaseActivity()) &&
                LocationManager.isLocationEnabled(baseView.getBaseActivity()) && mapView.getToggleLocation() != null) {
            if (mapView.getToggleLocation().isChecked()) {
                mapView.showMyLocation();
            }
        }
    }

    /**
     * Unchecks the location toggle when permission or location services are missing; it never
     * checks it.
     */
    public void verifyLocationEnabled() {
        boolean hasLocation = LocationManager.hasLocationPermission(baseView.getBaseActivity());
        boolean locationEnabled = LocationManager.isLocationEnabled(baseView.getBaseActivity());

        if (!hasLocation || !locationEnabled) {
            if (mapView.getToggleLocation() != null) {
                mapView.getToggleLocation().setChecked(false);
            }
        }
    }

    /**
     * Acts only on a result with exactly two entries that are both 0, which is
     * PackageManager.PERMISSION_GRANTED; requestCode is not read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 2) {
            if (grantResults[0] == 0 && grantResults[1] == 0) {
                checkLocationSettings();
            }
        }
    }

    /**
     * Offers OK, which unchecks the toggle, or a button that opens the system location settings.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());

        builder.setMessage(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
        builder.setPositiveButton(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                mapView.getToggleLocation().setChecked(false);
            }
        });
        // The toggle stays checked so that onProvidersChanged shows the user's position on
        // return from the system settings.
        builder.setNegativeButton(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getBaseActivity().startActivity(intent);
                mapView.getToggleLocation().setChecked(true);
            }
        });
        builder.show();
    }

    /**
     * Sets the trip to edit. It must be called before the trip button is pressed for updateTrip to
     * be used instead of createTrip.
     */
    public void setTrip(MyTripEntity myTripEntity) {
        this.tripEntity = myTripEntity;
    }

    /**
     * With location off, the dialog is shown and the toggle unchecked; the dialog's settings
     * button checks it again. With location on, the toggle is checked and the position shown.
     */
    private void checkLocationSettings() {
        if (!LocationManager.isLocationEnabled(getBaseActivity())) {
            showLocationSettingsDialog();
            mapView.getToggleLocation().setChecked(false);
        } else {
            mapView.getToggleLocation().setChecked(true);
            mapView.showMyLocation();
        }
    }

    private void showPickLocationButton() {
        tripOptionButton.setVisibility(View.GONE);
        pickLocationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Edits the existing trip to match the list. Start and end change only when their location
     * differs, so an unchanged end keeps its original time and name. Stops are rebuilt in list
     * order, reusing the old stop at the same position when its location is equal. Example: old
     * stops [A, B] and list [S, A, C, E] give the old stop A at position 1, a new stop at C at
     * position 2, and B dropped. The trip's start and end locations must be non-null.
     */
    private void updateTrip() {
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        List<RouteStops> routeStops = new ArrayList<>();


        if (!tripEntity.getStartLocation().equals(favorites.get(0).getLocation())) {
            tripEntity.setStartLocation(favorites.get(0).getLocation());
            tripEntity.setStartTime(date);
            tripEntity.setStartLocationName(favorites.get(0).getName());
        }
        if (!tripEntity.getEndLocation().equals(favorites.get(favorites.size() - 1).getLocation())) {
            tripEntity.setEndLocation(favorites.get(favorites.size() - 1).getLocation());
            tripEntity.setEndTime(date);
            tripEntity.setEndLocationName(favorites.get(favorites.size() - 1).getName());
        }
        if (favorites.size() > 2) {
            for (int i = 1; i < favorites.size() - 1; i++) {
                RouteStops routeStop;
                // Keep an existing stop when it is still at the same place
                if (i <= tripEntity.getRouteStopsList().size()
                        && favorites.get(i).getLocation().equals(tripEntity.getRouteStopsList().get(i - 1).getLocation())) {
                    routeStop = tripEntity.getRouteStopsList().get(i - 1);
                } else {
                    routeStop = new RouteStops(favorites.get(i).getLocation(), date);
                    routeStop.setFavouritePlaceName(favorites.get(i).getName());
                }

                routeStops.add(routeStop);
            }
        }
        routeStops.size();
        tripEntity.setRouteStopsList(routeStops);
    }

    /**
     * Removes the row on a long press. When the row had an address, markers are rebuilt from the
     * remaining list; each refreshMarkers call rebuilds all of them. Rows without an address are
     * removed without a redraw.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        FavoriteEntity favoriteEntity = destinationInput.getList().get(position);
        if (!TextUtils.isEmpty(favoriteEntity.getAddress()) && favoriteEntity.getAddress() != null) {
            destinationInput.removeFavorite(view, position);
            for (int i = 0; i < destinationInput.getList().size(); i++) {
                refreshMarkers(i, destinationInput.getList().get(i));
            }
        } else {
            destinationInput.removeFavorite(view, position);
        }
    }
}
