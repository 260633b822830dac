/*
 * Stand-in for com.google.android.libraries.places.api.model.TypeFilter (Google Places SDK, not
 * served). The kind of place that autocomplete offers; the app asks for addresses only.
 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
