/*
 * Lets the user pick a place and hands it to the host PlaceSearchActivity as a FavoriteEntity
 * through returnFavorite. A place can come from Places autocomplete, from a place-id lookup, or
 * from a stored vehicle position chosen in the spinner or the vehicle list. Map-based choices go
 * through the host's own methods. onViewReady creates the Places client, binds views, and fills
 * the favorites list, autocomplete widget, spinner and vehicle list. The vehicles for the spinner
 * and list come from the local database, and setupListeners then wires the clicks. The favorites
 * rows arrive later through showFavorites, and every cast of baseView assumes it is a
 * PlaceSearchActivity.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.PlaceSearchActivity;
import com.brimebex.connectedcar.adapters.FavoriteZoneDelegate;
import com.brimebex.connectedcar.adapters.VehicleArrayAdapter;
import com.brimebex.connectedcar.adapters.favorite.VehicleAlertDelegate;
import com.brimebex.connectedcar.components.CustomSpinner.Spinner;
import com.brimebex.connectedcar.constants.MapConstants;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.viewholders.SavedFavoriteViewHolder;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.events.EventDispatcher;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PlaceSearchScreen extends LocalizedFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, VehicleAlertDelegate.VehicleAlertClickListener {
    private DelegateAdapter<SavedFavoriteViewHolder> favoritesAdapter = null;
    private RecyclerView favoritesList;
    private EventDispatcher favoriteClickHelper = new EventDispatcher();
    private AutocompleteSupportFragment autocompleteFragment;
    private LinearLayout pickFromMapLayout;
    private RelativeLayout selectOnMapLayout;
    private PlacesClient placesClient;
    private List<FavoriteEntity> favorites = new ArrayList<>();

    private LinearLayout favoriteContainer;

    private AppCompatImageView backArrow;
    private CardView listContainer;

    private Spinner vehicleSpinner;
    private RecyclerView vehicleRecyclerView;
    private VehicleArrayAdapter spinnerAdapter;
    private DelegateAdapter vehicleListAdapter;

    private ExpandableLayout expandLayout;
    private RelativeLayout vehicleContainer;
    private TextView emptyText;

    private RectangularBounds searchBounds;

    public PlaceSearchScreen(BaseView baseView) {
        super(baseView);
        LatLng ll = MapConstants.DEFAULT_LOCATION;
        // Both corners are the same point, so the autocomplete bias is a zero-area rectangle
        // centred on the default location.
        this.searchBounds = RectangularBounds.newInstance(ll, ll);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_place_search_activity;
    }

    @Override
    protected void onViewReady() {
        // Places must be initialized before createClient is called, so these two steps keep this
        // order. fetchPlaceById depends on the client created here.
        Places.initialize(getHostActivity().getApplicationContext(), "YOUR_PLACES_API_KEY");
        placesClient = Places.createClient(getHostActivity());

        favoritesList = (RecyclerView) findView(R.id.rvFavorites);
        // The autocomplete widget is looked up in the host activity's fragment manager, not among
        // this screen's views. setupAutocomplete then calls getView() on it, so that fragment must
        // already have its view.
        autocompleteFragment = (AutocompleteSupportFragment) getHostActivity().getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        pickFromMapLayout = (LinearLayout) findView(R.id.relLayoutPickFromMap);
        selectOnMapLayout = (RelativeLayout) findView(R.id.selectLocationOnMap);

        favoriteContainer = (LinearLayout) findView(R.id.view_search_place_activity_favorite_conrtainer);
        backArrow = (AppCompatImageView) findView(R.id.view_search_place_activity_back_arrow);
        listContainer = (CardView) findView(R.id.view_search_place_activity_list_container);

        vehicleSpinner = (Spinner) findView(R.id.view_search_place_activity_spinner_vehicle_position);
        vehicleRecyclerView = (RecyclerView) findView(R.id.view_search_place_activity_vehicle_recycler_view);
        expandLayout = (ExpandableLayout) findView(R.id.view_search_place_activity_expand_layout);
        vehicleContainer = (RelativeLayout) findView(R.id.view_search_place_activity_vehicle_container);

        emptyText = (TextView) findView(R.id.txtEmpty);

        // At this point favorites is still the empty list from the field initializer, so the
        // adapter starts out empty.
        setupFavorites((ArrayList<FavoriteEntity>) favorites);
        setupAutocomplete();

        // vehicle spinner setup
        setupVehicleSpinner();

        // vehicle list
        List<VehicleEntity> vehicles = AppDatabase.getInstance(getHostActivity()).getFuelDao().getAll();
        LinearLayoutManager vehicleLayoutManager = new LinearLayoutManager(baseView.getBaseActivity());
        vehicleRecyclerView.setLayoutManager(vehicleLayoutManager);
        vehicleListAdapter = new DelegateAdapter<>(vehicles);
        // This screen is passed in as the click listener, so taps on a vehicle row arrive in
        // onVehicleClicked.
        vehicleListAdapter.addDelegate(new VehicleAlertDelegate(baseView, this, true));
        vehicleRecyclerView.setAdapter(vehicleListAdapter);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setupListeners() {
        vehicleSpinner.setOnSpinnerItemClickListener(new Spinner.OnSpinnerItemClickListener<String>() {
            @Override
            public void onItemClick(int position, VehicleEntity vehicle) {
                // A position counts as known only when both coordinates are non-zero. A vehicle at
                // latitude 0 and longitude 12.5 therefore gets the toast instead of an address
                // lookup.
                if (vehicle.getLatitude() != 0 && vehicle.getLongitude() != 0) {
                    LatLng location = new LatLng(vehicle.getLatitude(), vehicle.getLongitude());
                    fetchAddressForLocation(location);
                } else {
                    Toast.makeText(((PlaceSearchActivity)(baseView)), getLocalizedString(R.string.Zon_Zon_lbl_search_vehicle_position_empty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onItemReset(int position, Integer itemAtPosititon) {

            }
        });

        vehicleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the vehicle header toggles the expandable section between open and
                // closed.
                if (expandLayout.isExpanded()) {
                    expandLayout.collapse();
                } else {
                    expandLayout.expand();
                }
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlaceSearchActivity)baseView).onBackPressed();
            }
        });

        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only makes the favorites card visible; nothing here hides it again.
                listContainer.setVisibility(View.VISIBLE);
            }
        });

        pickFromMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps below run only when the permission helper returns true. A disabled
                // location service leads to the dialog, and otherwise the host's cancelSelection
                // runs.
                if (PermissionUtils.checkAndRequestPermissionLocation(baseView)) {
                    if (!LocationManager.isLocationEnabled(getHostActivity())) {
                        showLocationDisabledDialog();
                    } else {
                        ((PlaceSearchActivity)baseView).cancelSelection();
                    }
                }
            }
        });

        selectOnMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlaceSearchActivity)baseView).selectLocation();
            }
        });
    }

    private void fetchPlaceDetails(FetchPlaceRequest request) {
        // fetchPlace runs asynchronously. Both listeners are scoped to the host activity, so the
        // Tasks library drops them when that activity stops.
        Task<FetchPlaceResponse> task = this.placesClient.fetchPlace(request);
        task.addOnSuccessListener(getHostActivity(), new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse e) {
                // The place carries only the fields requested in fetchPlaceById, and those are the
                // ones copied into the favorite.
                Place place = e.getPlace();

                FavoriteEntity favorite = new FavoriteEntity();
                favorite.setAddress(place.getAddress());
                favorite.setLocation(place.getLatLng());
                favorite.setName(place.getName());

                ((PlaceSearchActivity)baseView).returnFavorite(favorite);
            }
        });
        task.addOnFailureListener(getHostActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // failures are ignored
            }
        });
    }

    private void fetchAddressForLocation(final LatLng location) {
        // Reverse-geocodes the vehicle position. Each of the three outcomes dismisses the shared
        // progress dialog, so whichever one arrives closes it.
        LocationUtils.fetchAddress(baseView, location, new LocationUtils.IGeoCodingListener() {
            @Override
            public void onInternetConnectionFailed() {

                ProgressDialogHelper.dismissProgressDialog();
            }

            @Override
            public void onAddressReceived(String address) {
                Logger.info("address vehicle received :" + address);
                ProgressDialogHelper.dismissProgressDialog();

                // A vehicle favorite gets only an address and a location; its name is never set on
                // this path.
                FavoriteEntity favorite = new FavoriteEntity();
                favorite.setAddress(address);
                favorite.setLocation(location);
                ((PlaceSearchActivity)baseView).returnFavorite(favorite);
            }

            @Override
            public void onAddressFailed() {
                ProgressDialogHelper.dismissProgressDialog();
                Logger.info("address vehicle failed");
            }
        });
    }

    private void styleSearchInput(AppCompatEditText editText) {
        // The font is loaded from app assets on every call; the hint is localized, and the size is
        // given in scaled pixels.
        editText.setTypeface(Typeface.createFromAsset(getHostActivity().getAssets(), "fonts/Avenir-Regular.ttf"));
        editText.setHint(getLocalizedString(R.string.Gen_PlcSrch_lbl_palce_hint));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    private void setupAutocomplete() {
        // Hides the widget's own search icon and restyles its text field. Both views are found by
        // the Places library's view ids inside the fragment.
        autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_button).setVisibility(View.GONE);

        AppCompatEditText search = (AppCompatEditText) autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        styleSearchInput(search);

        // These four fields match the list in fetchPlaceById, so both paths fill a favorite's
        // address, location and name in the same way.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS));
        // Restricts predictions to address results.
        autocompleteFragment.setTypeFilter(TypeFilter.ADDRESS);
        autocompleteFragment.setLocationBias(this.searchBounds);
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Logger.info("place selected :" + place.getName());

                FavoriteEntity favorite = new FavoriteEntity();
                favorite.setAddress(place.getAddress());
                favorite.setLocation(place.getLatLng());
                favorite.setName(place.getName());

                ((PlaceSearchActivity)baseView).returnFavorite(favorite);
            }

            @Override
            public void onError(Status status) {
                // A selection error is only logged; returnFavorite is not called.
                Logger.info("place selected error :" + status.toString());
            }
        });
    }

    private void setupFavorites(ArrayList<FavoriteEntity> favorites) {
        // Replaces the field with the list passed in, and the adapter below is built over that
        // same instance.
        this.favorites = favorites;

        LinearLayoutManager favoritesLayoutManager = new LinearLayoutManager(baseView.getBaseActivity());

        // setHasFixedSize tells the RecyclerView that content changes will not alter its own size.
        favoritesList.setHasFixedSize(true);
        favoritesList.setLayoutManager(favoritesLayoutManager);
        favoritesList.addItemDecoration(new DividerItemDecoration(baseView.getBaseActivity(), favoritesLayoutManager.getOrientation()));

        this.favoritesAdapter = new DelegateAdapter<>(this.favorites);
        // Favorite rows are rendered by this delegate and report clicks through
        // favoriteClickHelper.
        this.favoritesAdapter.addDelegate(new FavoriteZoneDelegate(baseView, this.favoriteClickHelper));
        this.favoritesList.setAdapter(this.favoritesAdapter);


    }

    private void setupVehicleSpinner() {
        List<VehicleEntity> vehicles = AppDatabase.getInstance(getHostActivity()).getFuelDao().getAll();
        // The adapter gets the host cast to PlaceSearchActivity as its context, and uses the
        // platform's simple spinner row layout.
        spinnerAdapter = new VehicleArrayAdapter((PlaceSearchActivity)baseView, android.R.layout.simple_spinner_item, vehicles);
        vehicleSpinner.setAdapter(spinnerAdapter);
    }

    private void showLocationDisabledDialog() {

        // The positive button only closes the dialog, and the negative button opens the system
        // location-source settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setMessage(getHostActivity().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
        builder.setPositiveButton(getHostActivity().getResources().getString(R.string.Gen_Gen_lbl_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getHostActivity().getResources().getString(R.string.Gen_Gen_lbl_settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getHostActivity().startActivity(callGPSSettingIntent);
                    }
                });
        builder.show();
    }

    /**
     * These are exactly the fields fetchPlaceDetails copies into the favorite. A field dropped
     * here comes back null and is stored as null in the favorite.
     */
    public void fetchPlaceById(String id) {
        String placeId = id;
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                .build();

        // The result is not returned from here; it arrives later through the success listener in
        // fetchPlaceDetails.
        this.fetchPlaceDetails(request);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The GoogleApiClient callbacks here only log; the Places client created in onViewReady
        // does not go through them.
        Logger.info("Google Places API connected.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.error("onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.error("Google Places API connection suspended.");
    }

    public void hideSelectOnMapButton() {
        // The null check lets the host call this before onViewReady has bound the view.
        if (selectOnMapLayout != null) {
            selectOnMapLayout.setVisibility(View.GONE);
        }
    }

    public void showFavorites(List<FavoriteEntity> favorites) {
        // The field keeps the argument as given, even when it is null.
        this.favorites = favorites;

        // Null and empty are both treated as no favorites, and the adapter is given an empty list.
        if (favorites != null && favorites.size() > 0) {
            this.favoritesAdapter.setItems(this.favorites);
            emptyText.setVisibility(View.GONE);
        } else {
            this.favoritesAdapter.setItems(new ArrayList<FavoriteEntity>());
            emptyText.setVisibility(View.VISIBLE);
        }

        // Runs after either branch, so the list redraws whether it was filled or cleared.
        this.favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVehicleClicked(VehicleEntity item, int position) {
        // Uses the same rule as the spinner handler: both coordinates must be non-zero before the
        // address lookup starts.
        if (item.getLatitude() != 0 && item.getLongitude() != 0) {
            LatLng location = new LatLng(item.getLatitude(), item.getLongitude());
            fetchAddressForLocation(location);
        } else {
            Toast.makeText(((PlaceSearchActivity)(baseView)), getLocalizedString(R.string.Zon_Zon_lbl_search_vehicle_position_empty), Toast.LENGTH_LONG).show();
        }
    }
}
