package com.brimebex.connectedcar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.screens.DestinationView;
import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;

/**
 * Dashboard screen. The view comes unchanged from the base fragment, and the presenter is
 * DestinationView.
 */
public class DashboardFragment extends DeviceBaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new DestinationView(view);
    }
}
