/*
 * Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Google
 * Places SDK, not served; its predictions come from Google's servers). It shows a search button
 * and a text field, under the ids places_autocomplete_search_button and
 * places_autocomplete_search_input of the app's resources. When the user sends the text (the
 * keyboard's action or the button), the text is looked up with the Geocoder of Places (which a
 * Robolectric test can feed) and the first address found is handed to the PlaceSelectionListener
 * as a Place with the fields asked for; its id is "latitude,longitude", which the stand-in
 * PlacesClient.fetchPlace takes. No address found is handed to onError.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = new ArrayList<>();
    /**
     * The type filter and location bias are only kept in this stub and nothing reads them, while
     * the real fragment narrows and biases its predictions with them.
     */
    private TypeFilter typeFilter;
    private RectangularBounds locationBias;
    private PlaceSelectionListener listener;
    private AppCompatEditText input;

    public AutocompleteSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageButton searchButton = new ImageButton(context);
        searchButton.setId(appId(context, "places_autocomplete_search_button"));
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        layout.addView(searchButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        input = new AppCompatEditText(context);
        input.setId(appId(context, "places_autocomplete_search_input"));
        input.setSingleLine(true);
        // In this stub, searching starts from the text typed straight into this field, while the
        // real fragment's field takes no typing and opens its own autocomplete screen when tapped.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return layout;
    }

    private static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
        return this;
    }

    public AutocompleteSupportFragment setTypeFilter(TypeFilter typeFilter) {
        this.typeFilter = typeFilter;
        return this;
    }

    public AutocompleteSupportFragment setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
        return this;
    }

    public AutocompleteSupportFragment setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    private void search() {
        if (listener == null || input == null) return;
        final String query = input.getText() == null ? "" : input.getText().toString().trim();
        if (query.isEmpty()) return;
        Places.getGeocoder().getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> found) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        select(query, found);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, message));
                    }
                });
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void select(String query, List<Address> found) {
        if (found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
            listener.onError(new Status(CommonStatusCodes.ERROR, "ZERO_RESULTS"));
            return;
        }
        Address address = found.get(0);
        LatLng point = new LatLng(address.getLatitude(), address.getLongitude());
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : query;
        Place.Builder place = Place.builder();
        if (placeFields.contains(Place.Field.ID)) place.setId(point.latitude + "," + point.longitude);
        if (placeFields.contains(Place.Field.NAME)) place.setName(address.getFeatureName() != null ? address.getFeatureName() : query);
        if (placeFields.contains(Place.Field.ADDRESS)) place.setAddress(line);
        if (placeFields.contains(Place.Field.LAT_LNG)) place.setLatLng(point);
        if (input != null) input.setText(line);
        listener.onPlaceSelected(place.build());
    }
}
