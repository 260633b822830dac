/*
 * Shows fixed trips in a TripHistoryFragment presenter with the action bar hidden. onCreate builds
 * two trips with ride status 1 into ownTrips and one with status 2 into mallTrips. onResume runs
 * the base device refresh first, then hands these lists to the presenter as ongoing and upcoming
 * trips. The trip list is the same on every resume, because it is built once per onCreate.
 */
package com.brimebex.connectedcar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.brimebex.connectedcar.activities.TripMishwarAtivity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.screens.TripHistoryFragment;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripsFragment extends DeviceBaseFragment implements ProgressView {

    List<TripEntity> ownTrips = new ArrayList<>();
    List<TripEntity> mallTrips = new ArrayList<>();

    public void openTripDetail(TripEntity trip) {
        // Opens the trip screen with no extras, so that activity gets no trip data from here.
        startActivity(new Intent(getBaseActivity(), TripMishwarAtivity.class));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public boolean isBusy() {
        // Always reports idle.
        return false;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);

        // Two iterations give "Familly Trip 0" and "Familly Trip 1".
        for (int i = 0; i < 2; i++) {
            TripEntity ownTrip = new TripEntity();
            ownTrip.setCreatorName("Familly Trip " + i);
            // The driver-name field carries a date-time display string.
            ownTrip.setDriverName("12/09/2108 10:00 AM");
            ownTrip.setRideStatus(1);
            ownTrips.add(ownTrip);
        }

        for (int i = 0; i < 1; i++) {
            TripEntity mallTrip = new TripEntity();
            mallTrip.setCreatorName("MALL Trip " + i);
            mallTrip.setDriverName("12/09/2108 10:00 AM");
            mallTrip.setRideStatus(2);
            mallTrips.add(mallTrip);
        }

    }

    /**
     * The action bar is hidden here and again in onResume, so it stays hidden when the user
     * returns without the view being recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onResume() {
        // super.onResume starts the device load before the presenter receives the lists.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        ((TripHistoryFragment) presenter).showOngoingTrips(ownTrips);
        ((TripHistoryFragment) presenter).showUpcomingTrips(mallTrips);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Calendar calender = Calendar.getInstance();
        // Opts this fragment into options menu callbacks.
        setHasOptionsMenu(true);

    }

    @Override
    public void onResult(boolean success) {

    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // The casts in onResume depend on this presenter type.
        return new TripHistoryFragment(view);
    }
}
