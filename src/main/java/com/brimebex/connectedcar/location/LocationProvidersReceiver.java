/*
 * Forwards location-provider change broadcasts to a listener held only weakly, so the receiver
 * does not keep it alive. If the listener has been collected, get() returns null and the resulting
 * exception is caught and logged instead of escaping onReceive.
 */
package com.brimebex.connectedcar.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import d.g.a.Logger;

import java.lang.ref.WeakReference;

public class LocationProvidersReceiver extends BroadcastReceiver {
    WeakReference<StateChangeListener> listenerRef;

    public LocationProvidersReceiver(StateChangeListener listener){

        listenerRef = new WeakReference<StateChangeListener>(listener);

    }
    @Override
    public void onReceive(Context context, Intent intent) {
         if(intent.getAction().matches("android.location.PROVIDERS_CHANGED")){
            if(listenerRef != null)
            {
                try {
                    listenerRef.get().onProvidersChanged();
                }catch (Exception e) {
                    Logger.log("error when state is changed " + e.getMessage());

                }
            }
         }
    }

    public interface StateChangeListener{
        void onProvidersChanged();
    }
}
