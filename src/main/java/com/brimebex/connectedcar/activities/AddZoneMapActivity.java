/*
 * Runs the zone details map screen, with a ZoneDetailsFragment presenter that also receives the
 * map callback and GPS provider changes. onCreate registers a location-provider receiver, which
 * onDestroy unregisters. It takes the zone from the "ZoneDetails" extra (edit mode) or
 * "ZoneDetailsFromMap" and starts loading the user's favourites. The fragment calls back into the
 * create, update, favourite, place-search and reverse-geocoding methods. Each server call shows
 * errors in the toolbar title. On success a call updates the local zone table, or the in-memory
 * favourites list and the fragment's favourite state. A back press saves a changed, valid edited
 * zone through an update instead of closing at once.
 */
package com.brimebex.connectedcar.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.responses.FetchFavoritesResponse;
import com.brimebex.connectedcar.screens.ZoneDetailsFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.FavoriteBody;
import com.brimebex.connectedcar.service.body.ZoneBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AddZoneMapActivity extends BaseActivity {
    private Tracker tracker;
    /**
     * Read again from the "mode" extra on every getZone call; a new zone created while it is 3
     * gets setNotFromDriverProfile(false).
     */
    private int mode = 1;
    /**
     * Replaced by an empty list when fetchFavorites starts and by the server's list when it
     * answers; createFavorite and deleteFavorite then edit that list in place.
     */
    private ArrayList<FavoriteEntity> favorites;
    private ZoneEntity zone;
    /**
     * True only for a launch with the "ZoneDetails" extra. Together with a dirty form, it turns a
     * back press into a zone update.
     */
    private boolean fromZoneDetails = false;
    private LocationProvidersReceiver gpsReceiver;

    //region ServiceCalls

    private void createZone(ZoneEntity zoneEntity) {
        // The server's reply is not read; the same entity that was sent is inserted into the local
        // zone table before the activity closes with its exit transition.
        ZoneBody body = new ZoneBody(zoneEntity);
        ((ServiceFactory) component).getZoneService().CreateZone(body)
                .setShowProgress(false)
                .enqueue(new ServiceRequest<Object>(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((ZoneDetailsFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean busy) {
                        ((ZoneDetailsFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String error, int responseCode) {
                        // A failed create leaves the activity open, while a failed update also
                        // finishes it.
                        Logger.log("add zone failed ");



                        AddZoneMapActivity.this.setToolbarTitle(error);



                    }

                    @Override
                    protected void showData(Object data, int StatusCode) {
                        Logger.log("add zone success ");

                        AddZoneMapActivity.this.getActivity();
                        AppDatabase.getInstance(AddZoneMapActivity.this).getZoneDao().insert(zoneEntity);

                        AddZoneMapActivity.this.setToolbarTitle(DatabaseTasks.getErrorMessage("ZoneAdded", UserSession.getInstance().getLanguage()));
                        AddZoneMapActivity.this.getActivity();
                        androidx.core.app.ActivityCompat.finishAfterTransition(AddZoneMapActivity.this);
                    }
                });
    }

    private void updateZone(ZoneEntity zoneEntity) {
        ((ServiceFactory) component).getZoneService().UpdateZone(zoneEntity.getId(), new ZoneBody(zoneEntity))
                .setShowProgress(false)
                .enqueue(new ServiceRequest<Object>(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((ZoneDetailsFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean busy) {
                        ((ZoneDetailsFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String error, int responseCode) {
                        Logger.log("update zone failed");

                        AddZoneMapActivity.this.setToolbarTitle(error);
                        AddZoneMapActivity.this.finish();
                    }

                    @Override
                    protected void showData(Object data, int StatusCode) {

                        AddZoneMapActivity.this.getActivity();
                        // The local row is changed only after the server accepts the update, and
                        // the activity finishes on this path too.
                        AppDatabase.getInstance(AddZoneMapActivity.this).getZoneDao().update(zoneEntity);

                        AddZoneMapActivity.this.setToolbarTitle(DatabaseTasks.getErrorMessage("ZoneUpdated", UserSession.getInstance().getLanguage()));
                        Logger.log("update zone success :NOT_MODE_ZONE");
                        AddZoneMapActivity.this.finish();
                    }
                });
    }

    /**
     * Uses this activity as the ProgressView, so its showLoading and onResult show and hide the
     * fragment's progress. A session user must be set, because its id is read before the request
     * is sent.
     */
    public void fetchFavorites() {
        Logger.log("fetch favourite");
        this.favorites = new ArrayList<>();
        ((ServiceFactory) component).getFavoriteService().FetchFavorites(UserSession.getInstance().getUser().getId())
                .setShowProgress(false)
                .enqueue(new ServiceRequest<FetchFavoritesResponse>(this, this) {
                    @Override
                    protected void showError(String error, int responseCode) {
                        Logger.log("fetch favourite onFailure");
                        AddZoneMapActivity.this.setToolbarTitle(error);
                    }

                    @Override
                    protected void showData(FetchFavoritesResponse response, int code) {
                        Logger.log("fetch favourite onSuccess");
                        favorites = response.getList();
                    }
                });
    }
    /**
     * After a successful create, the favourite is appended to the list, setFavouriteState(false)
     * is called and its name becomes the address text. A failure calls setFavouriteState(true)
     * instead.
     */
    public void createFavorite(FavoriteEntity favoriteItem) {
        ((ServiceFactory) component).getFavoriteService().createFavorite(UserSession.getInstance().getUser().getId(), new FavoriteBody(favoriteItem))
                .setShowProgress(false)
                .enqueue(new ServiceRequest<FavoriteEntity>(this, this) {
                    @Override
                    protected void showError(String error, int responseCode) {
                        AddZoneMapActivity.this.setToolbarTitle(error);
                        ((ZoneDetailsFragment)presenter).setFavouriteState(true);
                    }

                    @Override
                    protected void showData(FavoriteEntity favoriteEntity, int code) {

                                favorites.add(favoriteEntity);
                                 ((ZoneDetailsFragment)presenter).setFavouriteState(false);
                                 ((ZoneDetailsFragment)presenter).setAddressText(favoriteEntity.getName());

                    }
                });
    }

//endregion

    //region cLICK HANDLERS
    public void submitNewZone() {
        // Nothing is sent unless the fragment's validation passes.
        if (!((ZoneDetailsFragment) presenter).validateAndSave()) {
            return;
        }
        ZoneEntity zoneItem = ((ZoneDetailsFragment) presenter).buildZoneEntity();
        // Only a zone with id 0 is created here; a zone with a non-zero id is left to
        // submitZoneUpdate, so this method sends nothing for it.
        if (zoneItem.getId() == 0) {
            createZone(zoneItem);
        }
    }

    //endregion

    //region GETTERS and SETTERS

    public ArrayList<FavoriteEntity> getFavorites() {
        return favorites;
    }

    /**
     * Uses the "Zone" extra when present, otherwise the zone set in onCreate. With neither, a new
     * ZoneEntity is created and kept.
     */
    public ZoneEntity getZone() {
        mode = getIntent().getIntExtra("mode", 1);
        // For a launch with only "ZoneDetails", onCreate has already set zone and no "Zone" extra
        // exists, so that zone is returned unchanged.
        if (zone == null || getIntent().hasExtra("Zone"))
            zone = getIntent().getParcelableExtra("Zone");

        if (zone == null) {
            zone = new ZoneEntity();
            if (mode == 3)
                zone.setNotFromDriverProfile(false);

        }
        return zone;
    }

    public void openPlaceSearch() {
        // The application-wide index is set to -1 before the search opens; request code 6 brings
        // the chosen place back to onActivityResult.
        ConnectedCar.getInstance().setIndex(-1);
        Intent intent = new Intent(this, PlaceSearchActivity.class);
        intent.putExtra("Zone", true);
        startActivityForResult(intent, 6);
    }

    public void deleteFavorite(final FavoriteEntity favoriteItem) {
        ((ServiceFactory) component).getFavoriteService().deleteFavourite(UserSession.getInstance().getUser().getId(), String.valueOf(favoriteItem.getId()))
                .setShowProgress(false)
                .enqueue(new ServiceRequest<Object>(this, this) {
                    @Override
                    protected void showError(String error, int responseCode) {
                        AddZoneMapActivity.this.setToolbarTitle(error);
                        ((ZoneDetailsFragment)presenter).setFavouriteState(false);
                    }
                    @Override
                    protected void showData(Object obj, int code) {
                       // On success the favourite is removed from the local list, and its address,
                       // not its name, becomes the address text. A failure calls
                       // setFavouriteState(false).
                       favorites.remove(favoriteItem);
                        ((ZoneDetailsFragment)presenter).setFavouriteState(true);
                        ((ZoneDetailsFragment)presenter).setAddressText(favoriteItem.getAddress());

                    }
                });

    }

    public void reverseGeocode(final LatLng locationToUse)
    {
        ((ZoneDetailsFragment)presenter).showProgress();

        // Every callback path hides the progress shown above. A found address is passed as both
        // the place name and the address, and a lost connection closes progress without any
        // message.
        LocationUtils.fetchAddress(this, locationToUse, new LocationUtils.IGeoCodingListener() {
            @Override
            public void onAddressReceived(String address)
            {
                ((ZoneDetailsFragment)presenter).hideProgress();
                ((ZoneDetailsFragment)presenter).onPlaceSelected(address, address, locationToUse);
            }

            @Override
            public void onAddressFailed()
            {
                ((ZoneDetailsFragment)presenter).hideProgress();
                AddZoneMapActivity.this.setToolbarTitle(getString(R.string.Zon_ZonDt_lbl_zone_error_no_address));
            }

            @Override
            public void onInternetConnectionFailed() {
                ((ZoneDetailsFragment)presenter).hideProgress();
            }
        });
    }
    //endregion

    // region MapApi Overrides
    @Override
    public void showLoading() {
        ((ZoneDetailsFragment) presenter).showProgress();
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    public void setupMap(int mapId)
    {
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(mapId);
        // The fragment found under mapId must be a SupportMapFragment; the ZoneDetailsFragment
        // presenter receives the ready map.
        mapFragment.getMapAsync((ZoneDetailsFragment)presenter);
    }

    public void submitZoneUpdate() {
        ZoneEntity zoneItem = ((ZoneDetailsFragment) presenter).buildZoneEntity();
        // Only a zone that already has an id is sent. No validation runs here, so onBackPressed
        // validates before calling this.
        if (zoneItem.getId() != 0) {
            updateZone(zoneItem);
        }
    }
    //endregion

    // region BaseActivity Overrides
    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new ZoneDetailsFragment(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The place search returns a FavoriteItem on RESULT_OK. Its name, address and computed
            // location go to the fragment.
            if (requestCode == 6) {

                FavoriteEntity selectedFavorite = data.getParcelableExtra("FavoriteItem");

                ((ZoneDetailsFragment) presenter).onPlaceSelected(selectedFavorite.getName(), selectedFavorite.getAddress(), selectedFavorite.getCalculatedLocation());
            }
        } else if (requestCode == 6 && resultCode == 21) {
            ((ZoneDetailsFragment)presenter).moveToCurrentLocationIfEnabled();
        }
    }

    @Override
    public void onBackPressed() {

        // For a changed zone opened from "ZoneDetails", a valid form is sent as an update, and
        // updateZone finishes the activity on either outcome. An invalid form keeps the activity
        // open. Any other case closes at once.
        if (((ZoneDetailsFragment) presenter).isDirty() && fromZoneDetails) {
            if (((ZoneDetailsFragment) presenter).validateAndSave())
                submitZoneUpdate();

        } else {
            getActivity();
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // The receiver reports provider changes to the fragment and stays registered until
        // onDestroy.
        gpsReceiver = new LocationProvidersReceiver((ZoneDetailsFragment)presenter);

        IntentFilter intentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        registerReceiver(gpsReceiver, intentFilter);


        boolean from_user_profile = false;
       if ( getIntent().hasExtra("fromUserProfile") ) {
           Bundle extras = getIntent().getExtras();
                    from_user_profile = extras.getBoolean("fromUserProfile");
       }

        if (getIntent() != null && getIntent().getExtras() != null)
        {


            // "ZoneDetails" wins over "ZoneDetailsFromMap" when both are present. With either one,
            // a null parcel gives a blank ZoneEntity.
            if (getIntent().hasExtra("ZoneDetails"))
            {
                fromZoneDetails = true;
                zone = getIntent().getParcelableExtra("ZoneDetails");

                if (zone == null) {
                    zone = new ZoneEntity();

                }
            } else
            if (getIntent().hasExtra("ZoneDetailsFromMap"))
            {
                zone = getIntent().getParcelableExtra("ZoneDetailsFromMap");

                if (zone == null) {
                    zone = new ZoneEntity();

                }
            }
        }

        // Until the response arrives, getFavorites returns the empty list created at the start of
        // fetchFavorites.
        fetchFavorites();
        tracker = ((ConnectedCar)getApplication()).getGlobalTracker();
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        // Adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zone, menu);

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // An error while unregistering is caught and logged, so onDestroy still completes.
            unregisterReceiver(gpsReceiver); // unregister this receiver when destroy
        } catch (Exception e) {
            Logger.log(AddZoneMapActivity.class.getName(), e.getMessage().toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {

        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {

        // On each resume, the fragment rechecks the location setting before the screen view is
        // logged.
        super.onResume();

        ((ZoneDetailsFragment)presenter).checkLocationToggle();

        Util.trackScreenAnalytics(this, "zone_detail_screen_android");
        tracker.setScreenName("zone_detail_screen_android");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


 //endregion

    @Override
    public void onResult(boolean busy)
    {
        ((ZoneDetailsFragment) presenter).hideProgress();

    }
}
