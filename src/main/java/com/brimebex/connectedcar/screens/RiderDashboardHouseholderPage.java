/*
 * Householder rider dashboard with a profile header and two tappable sections, one for rides and
 * one for ride requests. bindViews, run from onViewReady, finds the views and prepares the header.
 * showUser fills the header from a UserEntity. On every resume, refreshAdapters redraws both
 * adapters, but only when both are set. The section click listeners cast baseView to
 * RiderDashboardForHouseholderActivity, so the page must be built with that activity as its
 * BaseView.
 */
package com.brimebex.connectedcar.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.RiderDashboardForHouseholderActivity;
import com.brimebex.connectedcar.components.DriverProfileHeader;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;
import app.adapter.DelegateAdapter;

/**
 * Rider dashboard page for householder's
 *
 */
public class RiderDashboardHouseholderPage extends LocalizedFragment {

    private DelegateAdapter ridesAdapter;
    private DelegateAdapter rideRequestsAdapter;
    private DriverProfileHeader profileHeader;
    private View progressView;
    private RelativeLayout rideRequestsLayout;
    private RelativeLayout ridesLayout;
    private TextView rideRequestsTitle;
    private TextView ridesTitle;

    public RiderDashboardHouseholderPage(BaseView bt) {
        super(bt);
    }

    /**
     * This id is separate from R.id.progress, which showProgress and hideProgress toggle.
     */
    @Override
    protected int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_rider_dashboard_for_householder;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    /**
     * Bind view elements.
     */
    private void bindViews() {

        profileHeader = (DriverProfileHeader) findView(R.id.profileHeader);

        RecyclerView rideRequestsList = (RecyclerView) findView(R.id.rvRideRequests);
        RecyclerView ridesList = (RecyclerView) findView(R.id.rvRides);
        progressView = findView(R.id.progress);
        rideRequestsLayout = (RelativeLayout) findView(R.id.relLayoutRideRequests);
        ridesLayout = (RelativeLayout) findView(R.id.relLayoutRides);
        TextView noRideRequestsText = (TextView) findView(R.id.txtNoRideRequests);
        TextView noRidesText = (TextView) findView(R.id.txtNoRides);
        rideRequestsTitle = (TextView) findView(R.id.txtRideRequests);
        ridesTitle = (TextView) findView(R.id.txtRides);
        // A placeholder image goes into the header before any user data arrives, and the subtitle
        // is made visible for the phone text that showUser supplies.
        profileHeader.setPlaceholderImage();

        profileHeader.getTxtSubTitle().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so data changed while the page was in the background is redrawn
        // when it returns.
        refreshAdapters();
    }

    @Override
    protected void setListeners() {

        // Uses ridesLayout and ridesTitle, which bindViews assigns, so these listeners need
        // bindViews to have run first.
        ridesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A disabled title blocks the tap. When enabled, the rides section reports true to
                // the activity and the requests section below reports false.
                if (!ridesTitle.isEnabled()) {
                    return;
                }

                ((RiderDashboardForHouseholderActivity)baseView).onUpdateState(true);
            }
        });

        rideRequestsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rideRequestsTitle.isEnabled()) {
                    return;
                }

                ((RiderDashboardForHouseholderActivity)baseView).onUpdateState(false);
            }
        });
    }

    /**
     * Hide progress bar by making it not visible.
     */
    public void hideProgress() {
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.GONE);
    }

    /**
     * Fill view with user's values.
     *
     * @param user a valid user object.
     */
    public void showUser(UserEntity user) {

        // show user's values
        if (TextUtils.isEmpty(user.getPhoneNumber())) {
            // TextUtils.isEmpty treats both null and "" as empty, so in either case the header
            // gets an empty phone string. Otherwise it gets the formatted number. The user itself
            // must be non-null.
            profileHeader.bindValues(user.getFullName(getContext()),
                    "",
                    user.getEmail(),
                    user.getUserImageUrl());
        } else {
            profileHeader.bindValues(user.getFullName(getContext()),
                    user.getFormattedPhoneNumber(),
                    user.getEmail(),
                    user.getUserImageUrl());
        }
    }

    /**
     * Respond to adapter changes of data.
     */
    public void refreshAdapters() {
        // If either adapter is still null, neither one is notified.
        if (rideRequestsAdapter == null || ridesAdapter == null) {
            return;
        }

        rideRequestsAdapter.notifyDataSetChanged();
        ridesAdapter.notifyDataSetChanged();
    }

    /**
     * Show progress bar by making it visible.
     */
    public void showProgress() {
        // The null guard covers calls made before bindViews has run.
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.VISIBLE);
    }
}
