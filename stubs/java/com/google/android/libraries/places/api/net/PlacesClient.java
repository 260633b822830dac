/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Google Places SDK, not
 * served; it asks Google's servers). A place id of this stand-in is "latitude,longitude" (as the
 * stand-in AutocompleteSupportFragment hands them out); fetchPlace looks the point up with the
 * Geocoder of Places (which a Robolectric test can feed) and answers, through a Task of the served
 * play-services-tasks, with the fields asked for.
 */
package com.google.android.libraries.places.api.net;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class PlacesClient {

    /** Made by Places.createClient. */
    public PlacesClient() {
    }

    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        final TaskCompletionSource<FetchPlaceResponse> result = new TaskCompletionSource<>();
        final LatLng point;
        try {
            String[] parts = request.getPlaceId().split(",");
            // An id that does not split into exactly two numbers fails the task at once, before
            // the geocoder is used; the SDK sends its opaque place id to Google's servers instead.
            if (parts.length != 2) throw new NumberFormatException(request.getPlaceId());
            point = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        } catch (RuntimeException e) {
            result.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "INVALID_REQUEST")));
            return result.getTask();
        }
        Places.getGeocoder().getFromLocation(point.latitude, point.longitude, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                if (found.isEmpty()) {
                    result.trySetException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND")));
                    return;
                }
                Address address = found.get(0);
                List<Place.Field> fields = request.getPlaceFields();
                Place.Builder place = Place.builder();
                if (fields.contains(Place.Field.ID)) place.setId(request.getPlaceId());
                if (fields.contains(Place.Field.NAME)) place.setName(address.getFeatureName());
                // The address is the first address line of the geocoded Address, or null when it
                // has none; the SDK returns the formatted address from its servers.
                if (fields.contains(Place.Field.ADDRESS)) place.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                if (fields.contains(Place.Field.LAT_LNG)) place.setLatLng(point);
                result.trySetResult(FetchPlaceResponse.newInstance(place.build()));
            }

            @Override
            public void onError(String message) {
                // A geocoder error becomes a NETWORK_ERROR status that carries the geocoder's
                // message, so failures here come from the device's geocoder, not from the SDK's
                // servers.
                result.trySetException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, message)));
            }
        });
        return result.getTask();
    }
}
