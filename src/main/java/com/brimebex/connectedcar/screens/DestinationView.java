/*
 * Sets up a ride destination screen. Once the view_ride_request layout is ready, it finds the
 * destination input and gives it its default adapter. It then builds a DelegateAdapter over the
 * input's own list, with first, middle and last ride-address delegates, and installs that adapter
 * on the input.
 */
package com.brimebex.connectedcar.screens;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.FirstRideAddressDelegate;
import com.brimebex.connectedcar.adapters.LastRideAddressDelegate;
import com.brimebex.connectedcar.adapters.MiddleRideAddressDelegate;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

public class DestinationView extends LocalizedFragment {

    private DestinationInput destinationInput;
    private DelegateAdapter adapter;

    public DestinationView(BaseView host) {
        super(host);
    }

    /**
     * Runs from onViewReady, so findViewById sees the inflated layout. Each delegate gets the base
     * activity and this fragment as its host.
     */
    private void setupDestination() {
        destinationInput = (DestinationInput) findViewById(R.id.destinationInput);
        destinationInput.setupDefaultAdapter(this);

        adapter = new DelegateAdapter(destinationInput.getList());
        adapter.addDelegate(new FirstRideAddressDelegate(getBaseActivity(), this));
        adapter.addDelegate(new MiddleRideAddressDelegate(getBaseActivity(), this));
        adapter.addDelegate(new LastRideAddressDelegate(getBaseActivity(), this));
        destinationInput.setAdapter(adapter);
    }

    @Override
    protected int layoutId() {
        return R.layout.view_ride_request;
    }

    @Override
    protected void onViewReady() {
        setupDestination();
    }

    @Override
    protected void setupListeners() {

    }
}
