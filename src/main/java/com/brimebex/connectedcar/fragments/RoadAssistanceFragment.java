/*
 * Finds nearby hospitals, gas stations and car repair places, keeping one list per place type.
 * start() registers for permission results and runs requestLocationAndFetch. That method checks
 * permission and that location is turned on, gets one device fix if none is held, and then fetches
 * each type not yet cached. Answers get distances measured from the request location, are stored
 * in guidanceCache and are passed to the GuidanceFragment presenter; child lists read them through
 * getGuidanceList. The location used is the selected vehicle's when there is one, otherwise the
 * device fix.
 */
package com.brimebex.connectedcar.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.entities.GuidanceEntity;
import com.brimebex.connectedcar.responses.GuidanceResponse;
import com.brimebex.connectedcar.screens.GuidanceFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class RoadAssistanceFragment extends DeviceBaseFragment implements ProgressView , PermissionResultListener {
    private Tracker mTracker;




    /**
     * Maps each place type to its fetched list. A key that is present means the type was fetched,
     * even when its list is null, so fetchGuidanceForLocation skips that type until
     * clearGuidanceCache runs.
     */
    private HashMap<String, ArrayList<GuidanceEntity>> guidanceCache = new HashMap<>();
    /**
     * The device fix from LocationManager. It stays null until the first fix arrives and is then
     * reused instead of asking for a new one.
     */
    private LatLng currentLocation = null;
    /**
     * Set while a fix is awaited, so only the first onLocationReceived callback is used.
     */
    private boolean locationRequested;

    private void showGuidanceList(ArrayList<GuidanceEntity> guidances, String type) {
        ((GuidanceFragment) presenter).updateGuidanceList(guidances, type);
    }

    /**
     * Sends one request per type, with the location as "lat,lng" text (for example 1.5,2.25) and
     * the session language. This fragment serves as both the ServiceRequest's view and its
     * ProgressView, so its showLoading and onResult drive the spinner.
     */
    private void fetchGuidance(final String type, final LatLng location) {

        HashMap<String, String> params = new HashMap<>();
        params.put("location", String.valueOf(location.latitude) + "," + String.valueOf(location.longitude));
        params.put("type", type);
        params.put("language", UserSession.getInstance().getLanguage());
        params.put("key", "YOUR_GOOGLE_API_KEY");

        ((ServiceFactory) service).getUserService().FetchGuidance(params).setCacheable(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showError(String message, int errorCode) {
                showMessage(message);
                ((GuidanceFragment) presenter).hideProgress();
            }

            @Override
            protected void showData(Object object, int callCode) {
                // An answer for a place the screen has since left (the vehicle, once my location
                // is picked) is dropped: stored, it would stop the new place's fetch of its type.
                if (!location.equals(getCurrentLocation())) {
                    return;
                }
                GuidanceResponse guidanceResponse = (GuidanceResponse) object;
                ArrayList<GuidanceEntity> guidances = guidanceResponse.getList();
                if (guidances != null && guidances.size() > 0) {
                    for (GuidanceEntity guidance : guidances) {
                        if (guidance != null) {
                            // Distance is measured from the location the request was made for,
                            // which the check above has shown still equals the current location.
                            float distance = LocationUtils.getDistanceBetween(location, guidance.getLocation());
                            guidance.setDistance(distance);
                        }
                    }
                }
                // The answer is stored even when it is null or empty, which marks the type as
                // fetched.
                guidanceCache.put(type, guidances);
                showGuidanceList(guidanceCache.get(type), type);
            }
        });
    }

    /**
     * Empties the cache, so the next fetchGuidanceForLocation asks again for all three types.
     */
    public void clearGuidanceCache() {
        guidanceCache.clear();
        guidanceCache = new HashMap<>();
    }

    /**
     * When the permission check returns false, nothing more happens here;
     * onRequestPermissionsResult calls this method again once both grant results come back
     * granted.
     */
    public void requestLocationAndFetch() {
        if (PermissionUtils.checkAndRequestPermissionLocation(getBaseActivity())) {
            if (LocationManager.isLocationEnabled(getBaseActivity())) {
                if (currentLocation == null) {
                    locationRequested = true;
                    LocationManager.make(getBaseActivity(), new LocationManager.ICurrentLocation() {
                        @Override
                        public void onLocationReceived(final LatLng location) {
                            // Later callbacks for the same request are ignored, because the flag
                            // is cleared right away, before the delayed store runs.
                            if (locationRequested) {
                                // The fix is stored and used only 500 ms after it arrives, through
                                // a Handler created inside this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentLocation = location;
                                        fetchGuidanceForLocation(currentLocation);
                                    }
                                }, 500L);
                                locationRequested = false;
                            }
                        }
                    }).fetch();
                } else {
                    // With a fix already held, LocationManager is not asked again, and only types
                    // missing from the cache are fetched.
                    fetchGuidanceForLocation(currentLocation);
                }

            } else {
                //Location is disabled so ask user to enable location
                showLocationDisabledDialog();
            }
        }
    }

    /**
     * Each of the three types is fetched only if it is not cached yet. Because the cache fills
     * only when answers arrive, a second call made before then sends the missing requests again.
     */
    public void fetchGuidanceForLocation(LatLng location) {
        if (!guidanceCache.containsKey("hospital"))
            fetchGuidance("hospital", location);
        if (!guidanceCache.containsKey("gas_station"))
            fetchGuidance("gas_station", location);
        if (!guidanceCache.containsKey("car_repair"))
            fetchGuidance("car_repair", location);
    }

    // Prefers the selected vehicle's location over the device's own location.
    public LatLng getCurrentLocation() {

        GuidanceFragment fragment = (GuidanceFragment) presenter;
        if (fragment.getSelectedVehicle() != null) {
            return fragment.getVehicleLocation();
        }
        return getLastLocation();
    }

    public LatLng getLastLocation() {
        return currentLocation;
    }

    public void start() {
        ((BaseActivity) getBaseActivity()).setPermissionListener(this);
        requestLocationAndFetch();
    }

    /**
     * Null for a type that has not been fetched, or whose answer was null.
     */
    public ArrayList<GuidanceEntity> getGuidanceList(String type) {
        if (guidanceCache != null && guidanceCache.containsKey(type))
            return guidanceCache.get(type);
        return null;
    }

    /**
     * Progress is hidden first because no fetch follows. Choosing Settings opens the system
     * location settings, and nothing here fetches again on return.
     */
    public void showLocationDisabledDialog() {
        ((GuidanceFragment) presenter).hideProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setMessage(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
        builder.setPositiveButton(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Launch settings panel to enable location
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getBaseActivity().startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new GuidanceFragment(view);
    }

    @Override
    public void showLoading() {
        ((GuidanceFragment) presenter).showProgress();
    }

    @Override
    public void onResult(boolean isError) {
        ((GuidanceFragment) presenter).hideProgress();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ApDr_ApDr_SBtn_guidance);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mTracker = ((ConnectedCar) getBaseActivity().getApplication()).getGlobalTracker();
        mTracker.enableAutoActivityTracking(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows the action bar that HistoryFragment hides.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * requestCode is not checked. Progress is shown first, and fetching resumes only when exactly
     * two results come back and both are granted; otherwise the spinner is hidden again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((GuidanceFragment) presenter).showProgress();
        if(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            requestLocationAndFetch();
        }
        else {
            ((GuidanceFragment) presenter).hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.trackScreenAnalytics(getBaseActivity(), "road_assistance_screen_android");
        mTracker.setScreenName("road_assistance_screen_android");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
