/*
 * Shows a list of devices whose rows report clicks through DeviceCallback to the host, cast to
 * SubscriptionListFragment. initViews builds the adapter over an empty list, and showDevices later
 * fills it and sets the root layout direction from the default locale. resetList instead applies
 * the session language as the locale, forces the content right-to-left and empties the list. The
 * progress helpers do nothing until initViews has assigned progressView.
 */
package com.brimebex.connectedcar.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.DevicePayItemBinder;
import com.brimebex.connectedcar.callbacks.DeviceCallback;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.fragments.SubscriptionListFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import com.bignerdranch.android.multiselector.SingleSelector;
import app.adapter.DelegateAdapter;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the list of devices.
 */
public class VehicleListFragment extends LocalizedFragment implements DeviceCallback {

    private View progressView;
    RecyclerView vehicleRecyclerView;
    TextView emptyView;
    RelativeLayout contentLayout;
    LinearLayoutManager layoutManager;
    /**
     * Replaced by showDevices whenever it receives a non-empty list.
     */
    List<DeviceEntity> devices = new ArrayList<>();
    d.f.a.events.EventDispatcher selectionTracker = new d.f.a.events.EventDispatcher(true);
    DelegateAdapter adapter;

    public VehicleListFragment(d.f.a.contract.BaseView baseView) {
        super(baseView);
    }

    private void initViews() {
        vehicleRecyclerView = (RecyclerView) findView(R.id.recyclerViewVehicle);
        emptyView = (TextView) findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        contentLayout = (RelativeLayout) findView(R.id.main_content);

        layoutManager = new LinearLayoutManager(getBaseActivity());
        vehicleRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the empty devices list; showDevices and resetList later change its
        // items through setItems.
        adapter = new DelegateAdapter<>(devices);
        // Each row binder gets the shared selectionTracker and this fragment as the callback that
        // receives device clicks.
        adapter.addDelegate(new DevicePayItemBinder(host, selectionTracker, this));
        vehicleRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_vehicle_list_activity;
    }

    @Override
    protected void onViewReady() {
        initViews();
        // The cast and title update are wrapped so that a host activity other than
        // DashboardActivity only logs a message instead of failing.
        try {
            ((DashboardActivity) host.getBaseActivity()).updateProfileField(getLocalizedString(R.string.Sub_SubList_lbl_subscription_title), false);
        } catch (Exception ex) {
            Logger.log("error when go to zone fragment list");
        }
    }


    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        super.onToolbarReady(toolbar);
    }


    @Override
    protected void onStopView() {

    }


    /**
     * Builds the locale from the session language, makes it the JVM default, and writes it and its
     * layout direction into the activity's resources.
     */
    public void setLocale(Context activity, String languageCode) {
        final Locale locale = new Locale(com.brimebex.connectedcar.session.UserSession.getInstance().getLanguage());
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // On API 17 and later the locale is also set through setLocale and the configuration is
        // passed to createConfigurationContext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            activity.createConfigurationContext(config);

        }
    }

    /**
     * Forwards a row click to the host, which must be a SubscriptionListFragment or the cast
     * throws.
     */
    @Override
    public void onDevice(DeviceEntity deviceEntity) {
        ((SubscriptionListFragment) host).onDeviceClicked(deviceEntity);
    }

    /**
     * Applies the locale and then forces right-to-left on the content layout whatever the
     * language. It clears the rows and hides the empty text, so neither rows nor the empty message
     * show until showDevices runs.
     */
    public void resetList() {
        setLocale(getBaseActivity(), "ar");
        contentLayout.invalidate();
        contentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapter.setItems(new ArrayList<>());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    public void showDevices(List<DeviceEntity> devices) {
        // Mirrors the default locale's direction on the whole root view; after resetList, this
        // follows the session language that resetList made the default.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // A null or empty list shows the empty text but keeps the previous rows in the adapter; a
        // non-empty list replaces them.
        if (devices != null && devices.size() > 0) {
            this.devices = devices;
            adapter.setItems(devices);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both progress helpers return quietly if progressView has not been found yet.
     */
    public void hideProgress() {
        if (progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progressView == null)
            return;

        progressView.setVisibility(View.VISIBLE);
    }


}
