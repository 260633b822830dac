/*
 * Stand-in for com.google.android.libraries.places.widget.listener.PlaceSelectionListener (Google
 * Places SDK, not served). Told by AutocompleteSupportFragment which place the user picked, or why
 * none could be found.
 */
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
