/*
 * Shows one location on a map screen, in one of two modes chosen by the host activity. In alert
 * mode it fills in the title, message and icon from an alert entity and places an alert marker. In
 * trip mode it places a scaled trip-event icon next to a car marker. setupViews runs when the view
 * is ready: it stores the alert or trip event, then sets up the map and the toolbar. The map-ready
 * callback registered in bindListeners reads those stored fields to draw the markers. Every step
 * casts baseView to AlertMapActivity, so the host must be of that type.
 */
package com.brimebex.connectedcar.screens;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AlertMapActivity;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.entities.TripEvents;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.BitmapUtil;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.g.a.Logger;

public class AlertMapFragment extends LocalizedFragment {
    private MyMapTracking mapTracking;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Set only in alert mode, just as tripEvent is set only in trip mode; the map-ready callback
     * reads whichever one the host's current mode selects.
     */
    private DashboardAlertEntity alert;
    private com.brimebex.android.components.TextView alertTitle;
    private com.brimebex.android.components.TextView timeText;
    private AppCompatImageView alertIcon;
    private ToggleButton locationToggle;
    private TripEvents tripEvent;

    public AlertMapFragment(BaseView history) {
        super(history);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_alert_map_activity;
    }

    @Override
    public void onViewReady() {
        setupViews();
    }

    /**
     * alert is filled only when the host shows an alert item; otherwise tripEvent is taken from the
     * host and the alert views keep their layout values.
     */
    private void setupViews() {
        toolbar = (Toolbar) findView(R.id.view_alert_map_activity_toolbar);
        mapTracking = (MyMapTracking) findView(R.id.view_alert_map_activity_map_tracking);
        alertTitle = (com.brimebex.android.components.TextView) findView(R.id.view_alert_map_activity_alert_title);
        timeText = (com.brimebex.android.components.TextView) findView(R.id.view_alert_map_activity_time);
        alertIcon = (AppCompatImageView) findView(R.id.view_alert_map_activity_alert_icon);
        locationToggle = (ToggleButton) findView(R.id.toggleLocation);
        toolbarTitle = (TextView) findView(R.id.view_alert_map_activity_toolbar_title);

        mapTracking.setController(baseView);

        // The cast assumes the host is an AlertMapActivity; any other host throws
        // ClassCastException here.
        if (((AlertMapActivity) baseView).isShowingAlertItem()) {
            toolbarTitle.setText(R.string.Veh_ALt_lbl_alerts);
            alert = ((AlertMapActivity) baseView).getAlertItem();
            alertTitle.setText(alert.getHeader());
            timeText.setText(alert.getMessage());
            alertIcon.setImageResource(Util.getAlertIcon(alert.getAlertId()));
        } else {
            tripEvent = ((AlertMapActivity) baseView).getTripEvent();
        }

        setupMap();

        setupToolbar();
    }

    private void setupMap() {
        // Returns without initializing when the tracking view was not found in the layout.
        if (mapTracking == null)
            return;

        mapTracking.initMap();
        mapTracking.configureMap();

        // Only the user-move event does anything, and it only logs; every other map state is
        // ignored.
        mapTracking.setMapStateListener(new MyMapTracking.MapStateListener() {
            @Override
            public void onMapIdle() {
            }

            @Override
            public void onMapLoaded() {

            }

            @Override
            public void onZoomChanged() {
            }

            @Override
            public void onMapClicked() {
            }

            @Override
            public void onMovedByUser() {
                Logger.debug("moved by user ");
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Runs each time the tracking view reports the map ready. It clears the map, then draws
        // the marker for the current mode. When that mode's data is still null it returns before
        // clearing, so the map is left as it was.
        mapTracking.setOnMapReadyListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                LatLng customLocation = null;
                MarkerOptions markerOptions = null;

                if (((AlertMapActivity) baseView).isShowingAlertItem()) {
                    if (alert == null)
                        return;

                    mapTracking.clearMap();
                    customLocation = alert.getPosition();
                    // Alert mode uses one fixed marker drawable at the alert's position, with the
                    // default anchor.
                    Bitmap alertBitmap = BitmapUtil.getBitmap(baseView.getBaseActivity(), R.drawable.ic_alert_map_marker);
                    markerOptions = new MarkerOptions();
                    markerOptions.position(customLocation);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(alertBitmap));
                } else {
                    if (tripEvent == null)
                        return;

                    mapTracking.clearMap();
                    customLocation = tripEvent.getLocation();
                    Bitmap alertBitmap = BitmapUtil.getBitmap(baseView.getBaseActivity(), tripEvent.getAlertSettingIcon());
                    markerOptions = new MarkerOptions();
                    // The trip icon is scaled to 50 by 50 pixels without filtering. Anchor u =
                    // -0.2 puts the anchor point a fifth of the width left of the bitmap, so the
                    // icon sits to the right of the location with its bottom edge on it. The car
                    // marker is added at the same location.
                    Bitmap smallMarker = Bitmap.createScaledBitmap(alertBitmap, 50, 50, false);
                    markerOptions.position(customLocation).anchor(-0.2f, 1f).icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                    mapTracking.addVehicleMarker(customLocation, R.drawable.car);
                }

                // Both branches arrive here with a position and marker options set. The location
                // toggle is reset to unchecked after every redraw.
                mapTracking.showMarker(customLocation, markerOptions);
                locationToggle.setChecked(false);
            }
        });
    }

    /**
     * Does nothing, and neither does release below.
     */
    public void refresh() {

    }

    public void release() {

    }

    private void setupToolbar() {
        // Any exception, such as a null support action bar, ends setup silently and leaves the
        // later steps, including the back listener, unapplied.
        try {
            getHostActivity().setSupportActionBar(this.toolbar);
            // The back arrow is tinted black with SRC_ATOP, which keeps its shape and replaces its
            // colour.
            final Drawable upArrow = getHostActivity().getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getHostActivity().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            getHostActivity().getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getHostActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getHostActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
            getHostActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.toolbar.setTitle("");
            // Tapping navigation finishes the host activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlertMapActivity) baseView).finish();
                }
            });
        } catch (Exception ex) {

        }
    }
}
