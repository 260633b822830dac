/*
 * Lets the user place a zone on a Google map. The map, address and favourite state live in an
 * AddZoneView presenter, which this activity feeds from network calls, geocoding and activity
 * results. onCreate registers a LocationProvidersReceiver, which onDestroy unregisters, and starts
 * fetchFavorites. addFavorite and deleteFavorite then change that favourites list in place after
 * the server succeeds. The mode extra, read in loadZoneFromIntent, decides how the screen ends: in
 * mode 2 the zone with its radius goes back to the caller as ZoneReturn, while openZoneDetail
 * forwards the zone to ZoneDetailActivity.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.responses.FetchFavoritesResponse;
import com.brimebex.connectedcar.screens.AddZoneView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.FavoriteBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.LocationUtils;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;

/**
 * ZoneMapActivity : Add zone Map
 * Responsible for add Zone
 */
public class ZoneMapActivity extends BaseActivity {

    /**
     * Stays 1 until loadZoneFromIntent reads the extra; onBackPressed checks it for 2.
     */
    private int mode = 1;
    private ZoneEntity zone;
    private LocationProvidersReceiver providerReceiver;
    /**
     * Replaced by an empty list at the start of each fetch and by the server list on success. From
     * onCreate on, it is therefore never null.
     */
    private ArrayList<FavoriteEntity> favorites;
    /**
     * Copied into the ZoneDetailActivity intent by openZoneDetail.
     */
    private boolean fromUserProfile = false;

    public void fetchFavorites() {
        Logger.log("fetch favourite");
        // Starting from an empty list lets addFavorite and deleteFavorite work before the response
        // arrives. After a failed fetch the list stays empty.
        favorites = new ArrayList<>();
        ((ServiceFactory) component).getFavoriteService().FetchFavorites(UserSession.getInstance().getUser().getId()).setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showError(String message,int code) {
                Logger.log("fetch favourite onFailure");
                setToolbarTitle(message);
            }

            @Override
            protected void showData(Object object,int code) {
               Logger.log("fetch favourite onSuccess");
                FetchFavoritesResponse response = (FetchFavoritesResponse) object;
                favorites = response.getList();
            }
        });
    }

    /**
     * On success the created favourite is added to the list, the presenter's favourite flag is set
     * to false and the address text shows the favourite's name. On failure the flag is set to
     * true, the reverse of deleteFavorite.
     */
    public void addFavorite(final FavoriteEntity favorite) {
        ((ServiceFactory) component).getFavoriteService().createFavorite(UserSession.getInstance().getUser().getId(), new FavoriteBody(favorite))
                .setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showError(String message,int code) {
                setToolbarTitle(message);
                ((AddZoneView) presenter).setFavourite(true);
            }

            @Override
            protected void showData(Object object,int code) {
                FavoriteEntity created = (FavoriteEntity) object;
                favorites.add(created);

                ((AddZoneView) presenter).setFavourite(false);
                ((AddZoneView) presenter).setAddressText(created.getName());
            }
        });

    }

    public ArrayList<FavoriteEntity> getFavorites() {
        return favorites;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Mode defaults to 1 when the extra is missing. Without a Zone extra a fresh zone is created,
     * and in mode 3 it gets setNotFromDriverProfile(false); a zone that comes with the intent is
     * returned as it is, whatever the mode.
     */
    public ZoneEntity loadZoneFromIntent() {
        mode = getIntent().getIntExtra("mode", 1);
        zone = getIntent().getParcelableExtra("Zone");
        if (zone == null) {
            zone = new ZoneEntity();
            if (mode == 3) {
                zone.setNotFromDriverProfile(false);
            }
        }
        return zone;
    }

    /**
     * The app-wide index is reset to -1 before the search opens; its answer returns under request
     * code 6.
     */
    public void openPlaceSearch() {
        ConnectedCar.getInstance().setIndex(-1);
        Intent searchIntent = new Intent(this, PlaceSearchActivity.class);
        searchIntent.putExtra("Zone", true);
        startActivityForResult(searchIntent, 6);
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new AddZoneView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 with OK is accepted but ignored. Request 6 with OK fills the address from the
        // chosen favourite, and request 6 with result code 21 recenters on the current location;
        // any other combination does nothing.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // nothing to do for this request
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            FavoriteEntity favorite = data.getParcelableExtra("FavoriteItem");
            ((AddZoneView) presenter).setAddress(favorite.getName(), favorite.getAddress(),favorite.getCalculatedLocation());
        } else if (requestCode == 6 && resultCode == 21) {
            ((AddZoneView) presenter).centerOnCurrentLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // Mode 2 comes from ZoneDetailActivity.openZoneMap. Back then returns the zone with its
        // radius for that activity's request 1, instead of simply closing.
        if (mode == 2) {
            Intent intent = new Intent();
            intent.putExtra("ZoneReturn", ((AddZoneView) presenter).getZoneWithRadius());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }


    /**
     * Progress is shown before geocoding and hidden in each of the three callbacks. A resolved
     * address is used as both name and address, together with the tapped position.
     */
    public void resolveAddress(final LatLng latLng) {
        ((AddZoneView) presenter).showProgressView();
        LocationUtils.fetchAddress(this, latLng, new LocationUtils.IGeoCodingListener() {
            @Override
            public void onAddressFailed() {
                ((AddZoneView) presenter).hideProgress();
                setToolbarTitle(getString(R.string.Zon_ZonDt_lbl_zone_error_no_address));
            }

            @Override
            public void onAddressReceived(String address) {
                ((AddZoneView) presenter).hideProgress();
                ((AddZoneView) presenter).setAddress(address,address,latLng);
            }

            @Override
            public void onInternetConnectionFailed() {
                ((AddZoneView) presenter).hideProgress();
            }
        });
    }

    /**
     * getMapAsync takes an OnMapReadyCallback, so the presenter receives the map once it is ready.
     */
    public void setupMapFragment(int resource) {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(resource)).getMapAsync(((AddZoneView) presenter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, because the receiver needs the presenter, which must exist by
        // then.
        providerReceiver = new LocationProvidersReceiver((AddZoneView) presenter);
        registerReceiver(providerReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        if (getIntent().hasExtra("fromUserProfile")) {
            fromUserProfile = getIntent().getExtras().getBoolean("fromUserProfile");
        }
        fetchFavorites();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // Rechecked on every resume, for example after the user switches location off in system
        // settings.
        super.onResume();
        ((AddZoneView) presenter).disableLocationIfUnavailable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the error is logged rather than crashing onDestroy.
        try {
            unregisterReceiver(providerReceiver);
        } catch (Exception e) {
            Logger.logWithTag(ZoneMapActivity.class.getName(), e.getMessage().toString());
        }
    }

    @Override
    public void showLoading() {
        ((AddZoneView) presenter).showProgressView();
    }

    @Override
    public void onResult(boolean isOnline) {
        ((AddZoneView) presenter).hideProgress();
    }

    /**
     * The ZoneDetailsFromMap key makes ZoneDetailActivity treat the zone as new, so editing stays
     * false. CLEAR_TOP closes the activities above any ZoneDetailActivity already in the task.
     */
    public void openZoneDetail(ZoneEntity zone) {
        Intent intent = new Intent(this, ZoneDetailActivity.class);
        intent.putExtra("ZoneDetailsFromMap", zone);
        if (getIntent().hasExtra("mode")) {
            intent.putExtra("mode", getIntent().getExtras().getInt("mode"));
        }
        getIntent().hasExtra("Driver");
        if (fromUserProfile) {
            intent.putExtra("fromUserProfile", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * On success the entity is removed from the list by equals, the favourite flag is set to true
     * and the address text shows the favourite's address; on failure the flag is set to false.
     */
    public void deleteFavorite(final FavoriteEntity entity) {
        ((ServiceFactory) component).getFavoriteService().deleteFavourite(UserSession.getInstance().getUser().getId(), String.valueOf(entity.getId()))
                .setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showError(String message,int code) {
                setToolbarTitle(message);
                ((AddZoneView) presenter).setFavourite(false);
            }

            @Override
            protected void showData(Object object,int code) {
                favorites.remove(entity);

                ((AddZoneView) presenter).setFavourite(true);
                ((AddZoneView) presenter).setAddressText(entity.getAddress());
            }
        });
    }
}
