/*
 * Creates a MapView lazily on the first start call, drives that view's lifecycle itself, and wires
 * the GoogleMap's camera, click, marker and load events to the registered listeners once it
 * arrives in onMapReady. Everything the drawing calls add is kept in fields (the marker list, the
 * followed vehicle, the per-vehicle map, zone circles, the drawn circle), so later calls can
 * replace, remove or frame it; clearMap empties both the map and these fields. The location
 * toggle, the stored layer flags and the location permission together decide what refresh shows.
 * The user's position comes from LocationManager fixes and is kept as the last known location.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.f.a.contract.BaseView;

/**
 * The map of the map screens: a Google map with the overlays they share (my-location toggle,
 * centre pin for picking a place, address label, progress) and the drawing they ask for
 * (markers, vehicles, zones, routes), and it tells the screen what happens on the map through
 * the listeners below.
 * <p>
 * Start it with one of initMap/initialize/init/createMap/setupMap (each screen names it its
 * own way); the ready listener hears when the map can be drawn on. Calls that draw before the map
 * is ready do nothing and return null.
 */
public class MyMapTracking extends FrameLayout implements OnMapReadyCallback {

    /**
     * Camera and lifecycle events. The screens name them differently; each implements the ones it
     * needs.
     */
    public interface MapStateListener {
        default void onMapReady() {
        }

        default void onDestinationAdded() {
        }

        default void drawStopMarkers() {
        }

        default void onMapLoaded() {
        }

        default void onMapCleared() {
        }

        /**
         * The three camera-start callbacks always fire together and in this order, as do the idle
         * group and the click group. A screen only overrides one name from each group.
         */
        default void onCameraMoveStarted() {
        }

        default void onCameraChangeStarted() {
        }

        default void onMapMoveStarted() {
        }

        default void onCameraMoved() {
        }

        default void onCameraIdle() {
        }

        default void onMapIdle() {
        }

        default void onCameraChangeFinished() {
        }

        default void onMapMoveEnded() {
        }

        default void onZoomChanged() {
        }

        /**
         * The user moved the camera (a gesture).
         */
        default void onMovedByUser() {
        }

        default void onMapDragged() {
        }

        default void onMapInteraction() {
        }

        default void onMapClicked() {
        }

        default void onMapClick() {
        }

        default void onMapTouched() {
        }

        default void onMapLongPress() {
        }

        default void onMapLongClick() {
        }

        default void onMapStarted() {
        }

        default void onMapResumed() {
        }

        default void onMapPaused() {
        }

        default void onMapStopped() {
        }
    }

    /**
     * Marker taps.
     */
    public interface MapListener {
        /**
         * Returning true consumes the tap. Returning false, which also happens when no listener is
         * set, lets the map run its default marker handling.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface MapLoadedListener {
        void onMapLoaded();
    }

    /**
     * The point under the centre pin each time the camera stops, while the listener is set.
     */
    public interface MapLocationListener {
        /**
         * Both methods receive the same point, one after the other.
         */
        default void onLocationChanged(LatLng latLng) {
        }

        default void onLocationPicked(LatLng latLng) {
        }
    }

    /**
     * A ready listener that is told by onMapReady rather than by RefreshCallback.onRefresh.
     */
    public interface OnMapReadyListener {
        /**
         * notifyReady checks for this type with instanceof. It therefore only takes effect on an
         * object passed to setOnMapReadyListener, which must also be a RefreshCallback.
         */
        void onMapReady();
    }

    /**
     * Where the camera starts: Riyadh, at country zoom.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(24.7136, 46.6753);
    /**
     * Zoom used together with the default location.
     */
    private static final float DEFAULT_ZOOM = 5f;
    /**
     * Zoom used whenever the camera goes to a single point: a marker, the user, or a one-point
     * fit.
     */
    private static final float STREET_ZOOM = 15f;
    /**
     * Route colour used when a route's colour is missing or cannot be parsed.
     */
    private static final int DEFAULT_ROUTE_COLOR = Color.parseColor("#1E88E5");

    /**
     * Null until the first start call. Once it is set, startMap returns at once, so the map is
     * only ever created once.
     */
    private MapView mapView;
    /**
     * Null until onMapReady. Every drawing and camera method checks it and does nothing before
     * then.
     */
    private GoogleMap googleMap;
    private final ToggleButton toggleLocation;
    private final ImageView locationPin;
    private final TextView addressLabel;
    private final ProgressBar progressBar;

    private BaseView controller;
    private MapStateListener mapStateListener;
    private MapLocationListener mapLocationListener;
    private MapListener markerListener;
    private MapLoadedListener mapLoadedListener;
    /**
     * Stored so it can be told at once or later in onMapReady, whichever comes second.
     */
    private RefreshCallback mapReadyListener;

    /**
     * Every marker added through addMarker, of any kind. zoomToMarkers frames them, and
     * removeMarker drops one from the list.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> zoneCircles = new ArrayList<>();
    /**
     * Markers made by setVehicles, keyed by vehicle id. The setter can swap the map or set it to
     * null, and the methods below allow for both.
     */
    private Map<Integer, Marker> vehicleMarkerMap = new HashMap<>();
    /**
     * The single followed-vehicle marker. It is also in the markers list.
     */
    private Marker vehicleMarker;
    private Circle drawnCircle;
    /**
     * The last fix from LocationManager. It is only a fallback for getLastLocation.
     */
    private Location lastLocation;
    /**
     * A value of -1 means no idle camera has been seen yet, so the first idle never counts as a
     * zoom change.
     */
    private float lastZoom = -1;
    /**
     * Starts true, so the first refresh that has the permission and the toggle on moves to the
     * user. After that it stays false until setShouldMoveToCurrentLocation sets it again.
     */
    private boolean shouldMoveToCurrentLocation = true;
    /**
     * Once true, locate stops requesting the permission until setPermissionDialogShown(false) is
     * called.
     */
    private boolean permissionDialogShown;
    /**
     * Shared by initCamera and onMapReady, so the default camera is applied only once, whichever
     * runs first.
     */
    private boolean cameraInitialised;
    /**
     * True while detach has paused the MapView, so pause/stop and start/resume always come in
     * pairs.
     */
    private boolean paused;

    public MyMapTracking(Context context, AttributeSet attrs) {
        super(context, attrs);

        locationPin = new ImageView(context);
        locationPin.setImageResource(R.drawable.ic_location_marker_gray);
        locationPin.setVisibility(View.GONE);
        // The overlays are added before the map exists. startMap later inserts the MapView at
        // index 0, so the overlays stay drawn above it.
        addView(locationPin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        addressLabel = new TextView(context);
        addressLabel.setBackgroundColor(Color.WHITE);
        addressLabel.setTextColor(Color.BLACK);
        // Eight dp, used as both padding and margin for the label and the toggle.
        int padding = dp(8);
        addressLabel.setPadding(padding, padding, padding, padding);
        addressLabel.setVisibility(View.GONE);
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        labelParams.setMargins(padding, padding, padding, padding);
        addView(addressLabel, labelParams);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        toggleLocation = new ToggleButton(context);
        toggleLocation.setTextOn("\u25C9");
        toggleLocation.setTextOff("\u25CB");
        toggleLocation.setChecked(false);
        LayoutParams toggleParams = new LayoutParams(dp(48), dp(48), Gravity.BOTTOM | Gravity.END);
        toggleParams.setMargins(padding, padding, padding, padding);
        addView(toggleLocation, toggleParams);
        // Only the user's taps act here; the screens check and uncheck the toggle themselves.
        toggleLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects this tap, so a checked toggle means the user has just
                // turned it on.
                if (toggleLocation.isChecked()) {
                    showMyLocation();
                } else if (googleMap != null && LocationManager.hasLocationPermission(getContext())) {
                    // Reached only when the toggle is now off. The permission check avoids calling
                    // setMyLocationEnabled without it, which the Maps library rejects.
                    googleMap.setMyLocationEnabled(false);
                }
            }
        });
    }

    /* ---------- start ---------- */

    /**
     * The screen's host: it receives the permission request the location toggle makes.
     */
    public void setController(BaseView controller) {
        // Without a controller, locate never requests the permission.
        this.controller = controller;
    }

    public void initMap() {
        // All five start methods behave the same way, and startMap ignores repeated calls.
        startMap();
    }

    public void initialize() {
        startMap();
    }

    public void init() {
        startMap();
    }

    public void createMap() {
        startMap();
    }

    public void setupMap() {
        startMap();
    }

    /**
     * Puts the overlays over the map (starting the map if it isn't yet).
     */
    public void initOverlays() {
        // Starting the map first matters only on the first call, when it places the MapView at the
        // bottom. The overlays are then raised in this order, leaving the toggle on top.
        startMap();
        locationPin.bringToFront();
        addressLabel.bringToFront();
        progressBar.bringToFront();
        toggleLocation.bringToFront();
    }

    /**
     * Starts the camera at the default place once the map is ready.
     */
    public void initCamera() {
        startMap();
        // Before the map is ready this only starts it, and onMapReady applies the default camera
        // instead.
        if (googleMap != null && !cameraInitialised) {
            cameraInitialised = true;
            moveCameraToDefault(false);
        }
    }

    private void startMap() {
        if (mapView != null) {
            return;
        }
        mapView = new MapView(getContext());
        // Index 0 puts the map below every overlay added in the constructor.
        addView(mapView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Create, start and resume run at once, so the map shows without a host forwarding
        // lifecycle events. Later pauses and resumes come from onDetachedFromWindow and
        // onAttachedToWindow.
        mapView.onCreate(null);
        mapView.onStart();
        mapView.onResume();
        // Calls onMapReady on this view once the map is available.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        configureMap();
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Every camera start reaches the three start callbacks. Gesture moves also reach
                // the three user-move callbacks; moves made from code, such as animateCamera here,
                // do not.
                if (mapStateListener == null) {
                    return;
                }
                mapStateListener.onCameraMoveStarted();
                mapStateListener.onCameraChangeStarted();
                mapStateListener.onMapMoveStarted();
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    mapStateListener.onMovedByUser();
                    mapStateListener.onMapDragged();
                    mapStateListener.onMapInteraction();
                }
            }
        });
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (mapStateListener != null) {
                    mapStateListener.onCameraMoved();
                }
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                onCameraStopped();
            }
        });
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapStateListener != null) {
                    // One map tap reaches all three click callbacks in this order.
                    mapStateListener.onMapClicked();
                    mapStateListener.onMapClick();
                    mapStateListener.onMapTouched();
                }
            }
        });
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (mapStateListener != null) {
                    mapStateListener.onMapLongPress();
                    mapStateListener.onMapLongClick();
                }
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // With no listener this returns false, which leaves the map's own marker handling
                // in place.
                return markerListener != null && markerListener.onMarkerClick(marker);
            }
        });
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (mapStateListener != null) {
                    mapStateListener.onMapLoaded();
                }
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
        // Skipped when initCamera has already placed the camera.
        if (!cameraInitialised) {
            cameraInitialised = true;
            moveCameraToDefault(false);
        }
        // Applies the layer flags and the location toggle before any listener hears that the map
        // is ready.
        refresh();
        if (mapStateListener != null) {
            mapStateListener.onMapReady();
        }
        // A ready listener set earlier is told here. One set later is told by
        // setOnMapReadyListener itself.
        notifyReady();
    }

    private void notifyReady() {
        // Until the map exists the listener is only stored, and nothing is called.
        if (mapReadyListener == null || googleMap == null) {
            return;
        }
        if (mapReadyListener instanceof OnMapReadyListener) {
            ((OnMapReadyListener) mapReadyListener).onMapReady();
        }
        mapReadyListener.onRefresh();
    }

    private void onCameraStopped() {
        // This is only reached from the idle listener set in onMapReady, so googleMap is already
        // set.
        LatLng target = googleMap.getCameraPosition().target;
        float zoom = googleMap.getCameraPosition().zoom;
        if (mapStateListener != null) {
            mapStateListener.onCameraIdle();
            mapStateListener.onMapIdle();
            mapStateListener.onCameraChangeFinished();
            mapStateListener.onMapMoveEnded();
            // Example: the first idle at zoom 5 (lastZoom −1) reports no zoom change. A later idle
            // at zoom 15 does report one, and an idle after a pan that stays at 15 does not.
            if (lastZoom >= 0 && zoom != lastZoom) {
                mapStateListener.onZoomChanged();
            }
        }
        // Updated even when no state listener is set, so a listener added later compares against
        // the real last zoom.
        lastZoom = zoom;
        // The camera target is the map's centre, which is where locationPin sits. Each idle
        // reports it to both location callbacks.
        if (mapLocationListener != null && target != null) {
            mapLocationListener.onLocationChanged(target);
            mapLocationListener.onLocationPicked(target);
        }
    }

    /**
     * The map's controls: zoom buttons and the map's own my-location button off (the toggle
     * stands for it), compass on.
     */
    public void configureMap() {
        // Does nothing before the map is ready; onMapReady calls it once the map exists.
        if (googleMap == null) {
            return;
        }
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    /**
     * Shows the stored map layers (traffic and satellite, the flags btnTraffic and btnSatellite),
     * the my-location layer as the toggle says, and moves to the user once when asked to.
     */
    public void refresh() {
        if (googleMap == null) {
            return;
        }
        Map<String, Boolean> flags = ConnectedCar.getInstance().getFlags();
        // Boolean.TRUE.equals counts a missing or null flag as off.
        googleMap.setTrafficEnabled(Boolean.TRUE.equals(flags.get("btnTraffic")));
        // The satellite flag selects the hybrid map type; otherwise the normal type is used.
        googleMap.setMapType(Boolean.TRUE.equals(flags.get("btnSatellite")) ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
        boolean located = LocationManager.hasLocationPermission(getContext());
        // The my-location layer follows the toggle on every refresh, and stays off without the
        // permission.
        googleMap.setMyLocationEnabled(located && toggleLocation.isChecked());
        // The move happens at most once for each setShouldMoveToCurrentLocation(true).
        if (located && shouldMoveToCurrentLocation && toggleLocation.isChecked()) {
            shouldMoveToCurrentLocation = false;
            // locate checks the permission again, then fetches a fix and moves the camera to it.
            locate(true);
        }
    }

    public void refreshMap() {
        refresh();
    }

    /* ---------- listeners ---------- */

    public void setMapStateListener(MapStateListener listener) {
        this.mapStateListener = listener;
    }

    public void setMapLocationListener(MapLocationListener listener) {
        this.mapLocationListener = listener;
    }

    public void setMapMarkerClickedListener(MapListener listener) {
        this.markerListener = listener;
    }

    public void setOnMapLoadedListener(MapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    /**
     * Told when the map is ready, or at once when it already is. A listener that is also an
     * OnMapReadyListener hears onMapReady first.
     */
    public void setOnMapReadyListener(RefreshCallback listener) {
        this.mapReadyListener = listener;
        // Called right after storing, so a map that is already ready tells this listener at once.
        notifyReady();
    }

    /* ---------- access ---------- */

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * The view that shows the map itself, under the overlays.
     */
    public View getView() {
        // Before the map has started, this returns the container itself.
        return mapView != null ? mapView : this;
    }

    public CompoundButton getToggleLocation() {
        return toggleLocation;
    }

    /**
     * The newest fix of the user's position that the map knows, or null.
     */
    public Location getLastLocation() {
        // getMyLocation is null while the my-location layer is off or has no fix. The stored
        // lastLocation covers that case.
        Location mapLocation = googleMap == null ? null : googleMap.getMyLocation();
        return mapLocation != null ? mapLocation : lastLocation;
    }

    /* ---------- overlays ---------- */

    public void showLocationPin() {
        locationPin.setVisibility(View.VISIBLE);
    }

    public void hideLocationPin() {
        locationPin.setVisibility(View.GONE);
    }

    /**
     * The map is used to pick a place: the centre pin shows, the labels hide.
     */
    public void clearMapMode() {
        hideOverlays();
        // The labels are hidden first, then the pin is shown.
        showLocationPin();
    }

    /**
     * Leaves picking: the centre pin hides.
     */
    public void clearSelection() {
        hideLocationPin();
    }

    /**
     * Shows or hides the centre pin.
     */
    public void setMarkersVisible(boolean visible) {
        // Only the centre pin changes; markers on the map are left alone.
        locationPin.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showAddress(String address) {
        addressLabel.setText(address);
        addressLabel.setVisibility(View.VISIBLE);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the address label and the progress.
     */
    public void hideOverlays() {
        addressLabel.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public void setPermissionDialogShown(boolean shown) {
        // Setting false lets the next locate request the permission again.
        this.permissionDialogShown = shown;
    }

    /* ---------- markers ---------- */

    public Marker addMarker(LatLng position, MarkerOptions options) {
        // Returns null before the map is ready and for null options.
        if (googleMap == null || options == null) {
            return null;
        }
        if (position != null) {
            // A non-null position overwrites the one in the options. The options object itself is
            // changed, so reusing it carries that position along.
            options.position(position);
        }
        Marker marker = googleMap.addMarker(options);
        if (marker != null) {
            // Tracked for zoomToMarkers and removeMarker. clearMap empties this list.
            markers.add(marker);
        }
        return marker;
    }

    public Marker addMarker(LatLng position, int iconResId) {
        return addMarker(position, new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(iconResId)));
    }

    /**
     * Adds a marker at the options' own position when position is null.
     */
    public Marker addMarkerOptions(LatLng position, MarkerOptions options) {
        return addMarker(position, options);
    }

    public Marker addDriverMarker(LatLng position, MarkerOptions options) {
        return addMarker(position, options);
    }

    /**
     * Adds the marker and moves the camera onto it.
     */
    public Marker addFocusedMarker(LatLng position, MarkerOptions options) {
        Marker marker = addMarker(position, options);
        if (marker != null) {
            // Moves to the marker's own position, so this also works when position was null and
            // the options carried one.
            moveCameraTo(marker.getPosition());
        }
        return marker;
    }

    /**
     * Adds the marker and moves the camera onto it, animated.
     */
    public Marker showMarker(LatLng position, MarkerOptions options) {
        return addFocusedMarker(position, options);
    }

    /**
     * The vehicle being followed: a flat marker with the drawable, centred on the point. It
     * replaces the previous vehicle marker.
     */
    public Marker addVehicleMarker(LatLng position, int iconResId) {
        // Centre anchor, so the point is the icon's middle. Flat, so it lies on the map surface.
        // z-index 100 keeps it above markers with a lower z-index.
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(iconResId))
                .anchor(0.5f, 0.5f)
                .flat(true)
                .zIndex(100);
        return addVehicleMarker(position, options, false);
    }

    /**
     * The vehicle being followed; the camera follows it unless the user has moved away (the
     * screen then shows its centre button).
     */
    public Marker addVehicleMarker(LatLng position, MarkerOptions options, boolean centerButtonVisible) {
        // Removing the previous marker first keeps at most one followed vehicle on the map.
        clearVehicleMarker();
        vehicleMarker = addMarker(position, options);
        // centerButtonVisible true means the user has moved away, so the camera is left where it
        // is.
        if (vehicleMarker != null && !centerButtonVisible) {
            moveCameraTo(vehicleMarker.getPosition());
        }
        return vehicleMarker;
    }

    public Marker addTrackingMarker(LatLng position, MarkerOptions options, boolean centerButtonVisible) {
        return addVehicleMarker(position, options, centerButtonVisible);
    }

    public void clearVehicleMarker() {
        removeMarker(vehicleMarker);
        // removeMarker ignores null, so with no marker this only resets the field.
        vehicleMarker = null;
    }

    public void removeMarker(Marker marker) {
        if (marker != null) {
            // Removes the marker from the map and from the tracking list. A marker that is not in
            // the list is only removed from the map.
            marker.remove();
            markers.remove(marker);
        }
    }

    /**
     * One marker per vehicle that has a position, showing its name; they replace the earlier
     * ones and are kept by vehicle id.
     */
    public void setVehicles(List<VehicleEntity> vehicles) {
        // The setter may have left the map null, so a new one is created here.
        if (vehicleMarkerMap == null) {
            vehicleMarkerMap = new HashMap<>();
        }
        // Old markers are removed even when the map is not ready or vehicles is null. Such calls
        // therefore only clear.
        for (Marker marker : vehicleMarkerMap.values()) {
            removeMarker(marker);
        }
        vehicleMarkerMap.clear();
        if (googleMap == null || vehicles == null) {
            return;
        }
        for (VehicleEntity vehicle : vehicles) {
            LatLng position = positionOf(vehicle);
            // Vehicles whose position fails LocationUtils.isLocationValid get no marker and no map
            // entry.
            if (!LocationUtils.isLocationValid(position)) {
                continue;
            }
            // VehicleInfoWindow renders the vehicle into the bitmap used as this marker's icon.
            MarkerOptions options = new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(new VehicleInfoWindow(getContext(), vehicle).makeIcon()));
            Marker marker = addMarker(position, options);
            if (marker != null) {
                // The tag lets marker-click handlers get the VehicleEntity back from the marker.
                marker.setTag(vehicle);
                // Keyed by getId. For a repeated id, the map keeps the marker put last.
                vehicleMarkerMap.put(vehicle.getId(), marker);
            }
        }
    }

    private static LatLng positionOf(VehicleEntity vehicle) {
        // Prefers the location in the last tracking info. Otherwise it uses the vehicle's own
        // latitude and longitude.
        if (vehicle.getLastTrackingInfo() != null && vehicle.getLastTrackingInfo().getLocationEntity() != null) {
            return new LatLng(vehicle.getLastTrackingInfo().getLocationEntity().getLatitude(),
                    vehicle.getLastTrackingInfo().getLocationEntity().getLongitude());
        }
        return new LatLng(vehicle.getLatitude(), vehicle.getLongitude());
    }

    public Map<Integer, Marker> getVehicleMarkerMap() {
        return vehicleMarkerMap;
    }

    public void setVehicleMarkerMap(Map<Integer, Marker> vehicleMarkerMap) {
        // The given map is used as it is. setVehicles later clears and refills it.
        this.vehicleMarkerMap = vehicleMarkerMap;
    }

    /* ---------- zones ---------- */

    /**
     * Each zone as a circle of its radius in its colour.
     */
    public void drawZones(List<ZoneEntity> zones) {
        // Circles are added to those already drawn; call clearZones first to replace them.
        if (googleMap == null || zones == null) {
            return;
        }
        for (ZoneEntity zone : zones) {
            if (!LocationUtils.isLocationValid(zone.getCenter())) {
                continue;
            }
            // A colour of 0 means none was set, and the zone falls back to red.
            int color = zone.getColor() != 0 ? zone.getColor() : Color.RED;
            // The fill uses the stroke's RGB at alpha 50 of 255. An opaque green stroke (0, 255,
            // 0) gives a fill of argb(50, 0, 255, 0), about 20% opaque.
            Circle circle = googleMap.addCircle(new CircleOptions()
                    .center(zone.getCenter())
                    .radius(zone.getRadius())
                    .strokeWidth(dp(2))
                    .strokeColor(color)
                    .fillColor(Color.argb(50, Color.red(color), Color.green(color), Color.blue(color))));
            if (circle != null) {
                zoneCircles.add(circle);
            }
        }
    }

    public void clearZones() {
        // Removes only circles from drawZones; drawnCircle is handled separately.
        for (Circle circle : zoneCircles) {
            circle.remove();
        }
        zoneCircles.clear();
    }

    /**
     * The circle the screen drew by itself; the one before it is removed from the map.
     */
    public void setDrawnCircle(Circle circle) {
        // Passing the same circle again keeps it. Passing null removes the old circle and forgets
        // it.
        if (drawnCircle != null && drawnCircle != circle) {
            drawnCircle.remove();
        }
        drawnCircle = circle;
    }

    /* ---------- routes ---------- */

    public Polyline drawPoints(List<LatLng> points, String color) {
        // Returns null when there is no map or no points.
        if (googleMap == null || points == null || points.isEmpty()) {
            return null;
        }
        // The colour string goes through parseColor, and the line is 4 dp wide.
        return googleMap.addPolyline(new PolylineOptions().addAll(points).color(parseColor(color)).width(dp(4)));
    }

    public Polyline drawEncodedRoute(String encodedPolyline, String color) {
        // A null or undecodable string yields no points, so the result is null.
        return drawPoints(decodePolyline(encodedPolyline), color);
    }

    public Polyline drawEncodedRouteDefault(String encodedPolyline) {
        return drawEncodedRoute(encodedPolyline, null);
    }

    public Polyline drawPolyline(String encodedPolyline, String color) {
        return drawEncodedRoute(encodedPolyline, color);
    }

    public Polyline drawPolyline(String encodedPolyline) {
        // The variants without a colour pass null, which parseColor turns into the default route
        // colour.
        return drawEncodedRoute(encodedPolyline, null);
    }

    public Polyline drawRoute(String encodedPolyline) {
        return drawEncodedRoute(encodedPolyline, null);
    }

    /**
     * Draws a trip's path and fits the camera to it.
     */
    public Polyline drawPath(String encodedPolyline) {
        List<LatLng> points = decodePolyline(encodedPolyline);
        Polyline polyline = drawPoints(points, null);
        if (polyline != null) {
            // The fit uses the decoded points and is animated. A one-point path is just centred at
            // street zoom.
            fit(points, true);
        }
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        if (polyline != null) {
            polyline.remove();
        }
    }

    /**
     * Decodes a polyline in the encoded polyline algorithm format (as the directions service
     * sends routes): each value is a zigzag-encoded delta in 1e-5 degrees, written in 5-bit
     * chunks offset by 63, with 0x20 marking that another chunk follows.
     */
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        // A null string gives an empty list.
        if (encoded == null) {
            return points;
        }
        // lat and lng add up the deltas as integers in units of 1e-5 degrees.
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            // Reading goes through a copy of the index, so a half-read pair leaves index where it
            // was, and the loop then stops.
            int[] next = {index};
            Integer dLat = decodeValue(encoded, next);
            Integer dLng = dLat == null ? null : decodeValue(encoded, next);
            // Stops when the string runs out inside a latitude or inside the longitude after it.
            // That incomplete pair is dropped.
            if (dLng == null) {
                break;
            }
            index = next[0];
            lat += dLat;
            lng += dLng;
            // Example: a running total of 3850000 gives 38.5 degrees.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static Integer decodeValue(String encoded, int[] index) {
        // result collects the 5-bit chunks, least significant chunk first.
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            if (index[0] >= encoded.length()) {
                return null;
            }
            // The shared array carries the advanced index back to decodePolyline.
            chunk = encoded.charAt(index[0]++) - 63;
            // Example: chunk 0x25 contributes 5 at this shift. Because it is at least 0x20,
            // another chunk follows.
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        // Undoes the zigzag: an even result gives a non-negative value (4 → 2), an odd one a
        // negative value (3 → ~1 = −2).
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }

    /* ---------- camera ---------- */

    public void moveCameraTo(LatLng position) {
        if (googleMap != null && position != null) {
            // Always animated, always at street zoom.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, STREET_ZOOM));
        }
    }

    public void moveCameraToDefault(boolean animate) {
        if (googleMap == null) {
            return;
        }
        if (animate) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, DEFAULT_ZOOM));
        } else {
            // moveCamera jumps without animation; onMapReady and initCamera use this form for the
            // first camera.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, DEFAULT_ZOOM));
        }
    }

    /**
     * Fits the camera to every marker on the map.
     */
    public void zoomToMarkers(boolean animate) {
        List<LatLng> points = new ArrayList<>();
        // Takes every tracked marker, vehicles and drivers alike. With no markers the camera does
        // not move.
        for (Marker marker : markers) {
            points.add(marker.getPosition());
        }
        fit(points, animate);
    }

    /**
     * With all, fits the camera to every vehicle, the followed vehicle and the zones; otherwise
     * moves onto the followed vehicle (or fits the vehicles when none is followed).
     */
    public void updateCamera(boolean all) {
        if (googleMap == null) {
            return;
        }
        // When not fitting everything and a vehicle is followed, the camera just moves onto it.
        if (!all && vehicleMarker != null) {
            moveCameraTo(vehicleMarker.getPosition());
            return;
        }
        List<LatLng> points = new ArrayList<>();
        if (vehicleMarkerMap != null) {
            for (Marker marker : vehicleMarkerMap.values()) {
                points.add(marker.getPosition());
            }
        }
        if (vehicleMarker != null) {
            points.add(vehicleMarker.getPosition());
        }
        if (all) {
            for (Circle circle : zoneCircles) {
                // Each zone adds the corners of the bounds that LocationUtils.getBoundsFromRadius
                // gives for its centre and radius, so the fit covers the zone's area and not only
                // its centre.
                LatLngBounds bounds = LocationUtils.getBoundsFromRadius(circle.getCenter(), circle.getRadius());
                points.add(bounds.southwest);
                points.add(bounds.northeast);
            }
        }
        // This fit is always animated.
        fit(points, true);
    }

    private void fit(List<LatLng> points, boolean animate) {
        if (googleMap == null || points.isEmpty()) {
            return;
        }
        // A single point has no area to fit, so it is centred at street zoom instead, animated
        // whatever animate says.
        if (points.size() == 1) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), STREET_ZOOM));
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        if (animate) {
            // The 48 dp padding keeps edge points away from the view's border.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dp(48)));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dp(48)));
        }
    }

    /* ---------- the user's position ---------- */

    /**
     * When true, the next refresh with the location toggle on moves the camera to the user.
     */
    public void setShouldMoveToCurrentLocation(boolean shouldMove) {
        this.shouldMoveToCurrentLocation = shouldMove;
    }

    /**
     * Shows the my-location layer and moves the camera to the user.
     */
    public void enableLocation() {
        // This and the eight variants below all call locate(true).
        locate(true);
    }

    public void enableMyLocation() {
        locate(true);
    }

    public void showMyLocation() {
        locate(true);
    }

    public void showCurrentLocation() {
        locate(true);
    }

    public void moveToCurrentLocation() {
        locate(true);
    }

    public void centerOnCurrentLocation() {
        locate(true);
    }

    public void startLocationUpdates() {
        locate(true);
    }

    public void updateCurrentLocation() {
        locate(true);
    }

    public void updateLocation() {
        locate(true);
    }

    /**
     * Gets a fresh fix; moves the camera to it when move is set.
     */
    public void requestLocation(boolean move) {
        locate(move);
    }

    /**
     * Without the location permission it asks for it once (through the controller) and does
     * nothing else.
     */
    private void locate(final boolean move) {
        if (!LocationManager.hasLocationPermission(getContext())) {
            if (!permissionDialogShown && controller != null) {
                // The flag is set before the request, so a refused request is not repeated on
                // later calls.
                permissionDialogShown = true;
                PermissionUtils.checkAndRequestPermissionLocation(controller);
            }
            return;
        }
        if (googleMap != null) {
            // Turned on before the fetch, so the my-location layer is showing when the fix
            // arrives.
            googleMap.setMyLocationEnabled(true);
        }
        // An array lets the callback change the value. Only the first fix moves the camera, even
        // if more fixes arrive.
        final boolean[] moved = {false};
        LocationManager.make(getContext(), new LocationManager.ICurrentLocation() {
            @Override
            public void onLocationReceived(LatLng location) {
                // Every fix is stored as a Location stamped with the time it was received, for
                // getLastLocation.
                Location fix = new Location("map");
                fix.setLatitude(location.latitude);
                fix.setLongitude(location.longitude);
                fix.setTime(System.currentTimeMillis());
                lastLocation = fix;
                if (move && !moved[0]) {
                    moved[0] = true;
                    moveCameraTo(location);
                }
            }
        }).fetch();
    }

    /* ---------- clearing ---------- */

    /**
     * Removes everything drawn on the map.
     */
    public void clearMap() {
        if (googleMap != null) {
            // googleMap.clear removes every marker, circle and polyline, so the tracked
            // collections are emptied to match. Polylines held by callers are gone from the map as
            // well.
            googleMap.clear();
        }
        markers.clear();
        zoneCircles.clear();
        // The vehicle map may have been set to null through its setter.
        if (vehicleMarkerMap != null) {
            vehicleMarkerMap.clear();
        }
        vehicleMarker = null;
        drawnCircle = null;
        if (mapStateListener != null) {
            mapStateListener.onMapCleared();
        }
    }

    /**
     * Clears the map and its overlays.
     */
    public void reset() {
        clearMap();
        hideLocationPin();
        hideOverlays();
    }

    /* ---------- lifecycle ---------- */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after a detach paused the map. On the first attach paused is false, because
        // startMap has already resumed the map.
        if (mapView != null && paused) {
            paused = false;
            mapView.onStart();
            mapView.onResume();
        }
        if (mapStateListener != null) {
            mapStateListener.onMapStarted();
            mapStateListener.onMapResumed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mapView != null && !paused) {
            paused = true;
            // Pause and stop run once per detach, however often this is called.
            mapView.onPause();
            mapView.onStop();
        }
        if (mapStateListener != null) {
            mapStateListener.onMapPaused();
            mapStateListener.onMapStopped();
        }
        // The parent's detach runs last, after the map has been paused and stopped.
        super.onDetachedFromWindow();
    }

    private static int parseColor(String color) {
        // A null or empty string, or one Color.parseColor rejects with IllegalArgumentException,
        // gives the default route colour.
        if (color == null || color.isEmpty()) {
            return DEFAULT_ROUTE_COLOR;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return DEFAULT_ROUTE_COLOR;
        }
    }

    private int dp(int value) {
        // Example: 48 dp at density 2.75 rounds to 132 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
