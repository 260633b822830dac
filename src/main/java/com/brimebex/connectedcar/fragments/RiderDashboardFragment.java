/*
 * Shows the rider dashboard through a RiderRideListsPage presenter that is built from the base
 * fragment's view. The toolbar title comes from a string resource. After the base view is
 * inflated, the Google Maps SDK is initialized with the application instance so that map views
 * inside this screen can use map classes such as bitmap descriptors.
 */
package com.brimebex.connectedcar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapsInitializer;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.screens.RiderRideListsPage;
import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;

/**
 * Home rider dashboard screen backed by RiderRideListsPage.
 */
public class RiderDashboardFragment extends DeviceBaseFragment
{
    @Override
    protected BasePresenter createPresenter(BaseView view)
    {
        return new RiderRideListsPage(view);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Rde_Gen_lbl_title_rider_dashboard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base inflation and before the view is returned, so any map work the
        // presenter starts later finds the Maps SDK ready.
        MapsInitializer.initialize(ConnectedCar.getInstance());
        return view;
    }
}
