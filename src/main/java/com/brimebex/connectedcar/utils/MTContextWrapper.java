/*
 * Wraps a base context so that resources resolve in a chosen language. wrap builds a copy of the
 * context's configuration with the new locale and layout direction, creates a configuration
 * context from it, and wraps that; with no language it wraps the context unchanged.
 */
package com.brimebex.connectedcar.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources speak the given language, for Activity.attachBaseContext.
 */
public class MTContextWrapper extends ContextWrapper {

    public MTContextWrapper(Context base) {
        super(base);
    }

    /**
     * An empty language keeps the context's own.
     */
    public static ContextWrapper wrap(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return new MTContextWrapper(context);
        }
        Locale locale = new Locale(language);
        // Also changes the process-wide default locale, so later Locale.getDefault calls, such as
        // the Geocoder in LocationUtils.fetchAddress, and default-locale formatting follow this
        // language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Layout direction follows the locale, so right-to-left languages get mirrored layouts.
        configuration.setLayoutDirection(locale);
        return new MTContextWrapper(context.createConfigurationContext(configuration));
    }
}
