/*
 * Stand-in for com.google.android.gms.maps.MapView (Google Play services maps, not served). A
 * plain FrameLayout that owns a stand-in GoogleMap from onCreate on; getMapAsync hands the map to
 * the callback on the main thread once it exists. The other lifecycle calls the host forwards
 * have nothing to do here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap(this);
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) post(callback);
    }

    /**
     * This body and those of onResume, onPause and onStop are empty. In Play services, these
     * forwarded lifecycle calls start, pause and stop the map's drawing.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) post(callback);
        else waiting.add(callback);
    }

    private void post(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
