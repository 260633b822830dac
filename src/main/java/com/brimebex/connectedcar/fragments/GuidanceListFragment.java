/*
 * Shows one category of roadside guidance places inside a RoadAssistanceFragment. Builder stores
 * the category in the arguments under "extra", and onCreateView reads it back and hands the
 * parent's cached list for that category to the presenter. The parent must therefore have fetched
 * that list before this child's view is built, or there is nothing to show. Both parent lookups
 * cast getParentFragment(), so this fragment works only as a child of RoadAssistanceFragment. Each
 * resume records a screen view.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.entities.GuidanceEntity;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;

import java.util.ArrayList;

public class GuidanceListFragment extends DeviceBaseFragment implements ProgressView {

    private Tracker mTracker;

    String category;

    /**
     * Use this to create the fragment rather than the bare constructor, because onCreateView finds
     * the category only in these arguments.
     */
    public static class Builder {
        String category;

        public Builder(String category) {
            this.category = category;
        }

        public GuidanceListFragment build() {
            Bundle bundle = new Bundle();
            bundle.putString("extra", this.category);
            GuidanceListFragment fragment = new GuidanceListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Returns the parent's choice of location: the selected vehicle's location when there is one,
     * else the device's last fix, which is null until a fix arrives.
     */
    public LatLng getParentLocation() {
        return ((RoadAssistanceFragment) getParentFragment()).getCurrentLocation();
    }

    public com.brimebex.connectedcar.screens.GuidanceListFragment getPresenter() {
        return (com.brimebex.connectedcar.screens.GuidanceListFragment) presenter;
    }

    /**
     * Gives null when the parent has no cached list for the type.
     */
    public ArrayList<GuidanceEntity> getGuidanceItems(final String type) {
        return ((RoadAssistanceFragment) getParentFragment()).getGuidanceList(type);
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new com.brimebex.connectedcar.screens.GuidanceListFragment(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResult(boolean b) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((ConnectedCar) getBaseActivity().getApplication()).getGlobalTracker();
        mTracker.enableAutoActivityTracking(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without the argument, category keeps its earlier value, which is null on a fresh
        // instance, and the parent lookup then returns null because no null key is ever cached.
        if (getArguments() != null && getArguments().get("extra") != null) {
            category = getArguments().getString("extra");
        }
        ((com.brimebex.connectedcar.screens.GuidanceListFragment) presenter).setGuidanceItems(getGuidanceItems(category));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.trackScreenAnalytics(getBaseActivity(), "road_assistance_list_screen_android");
        mTracker.setScreenName("road_assistance_list_screen_android");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
