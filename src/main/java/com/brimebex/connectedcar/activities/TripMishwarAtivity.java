/*
 * Hosts a MishwarDetailFragment as its presenter and adds nothing else; onCreate only defers to
 * the base class.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.screens.MishwarDetailFragment;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;

public class TripMishwarAtivity extends BaseActivity {


    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new MishwarDetailFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loading and result notifications are ignored here, so this screen shows no progress of its
     * own.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onResult(boolean success) {

    }

}
