/*
 * Shows the user's devices in a single-column list with back and add buttons, an empty-state text
 * and a progress indicator, as a LocalizedFragment built around the BaseView given at
 * construction. onViewReady finds every view and builds the adapter, and setListeners reads the
 * button fields, so it relies on onViewReady having run first. Callers then push data through
 * showDevices and switch the loading state with showProgress and hideProgress. The selection
 * dispatcher created here is handed to the row binder.
 */
package com.brimebex.connectedcar.screens;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DeviceAddActivity;
import com.brimebex.connectedcar.adapters.DeviceItemBinder;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.events.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends LocalizedFragment {
    private AppCompatImageView backButton;
    private AppCompatImageView addButton;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private DelegateAdapter adapter;
    /**
     * Starts as an empty list so the adapter built in setupRecycler always has a non-null list,
     * even before showDevices runs.
     */
    private List<DeviceEntity> devices = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private EventDispatcher  selection = new EventDispatcher();
    private View progressView;

    public DeviceListFragment(BaseView view) {
        super(view);
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView)findView(R.id.recyclerViewDevice);
        emptyView = (TextView)findView(R.id.txtEmpty);
        backButton = (AppCompatImageView) findView(R.id.device_list_activity_back_button);
        addButton = (AppCompatImageView) findView(R.id.device_list_activity_add_button);
        progressView = findView(R.id.progress);
        // The layout manager must be attached before the adapter so the recycler can lay out rows
        // as soon as it has items.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter  = new DelegateAdapter(devices);
        // The binder gets both the BaseView and the shared selection dispatcher, so every device
        // row is bound against the same dispatcher instance.
        adapter.addDelegate(new DeviceItemBinder(view, selection));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_device_list_activity;
    }

    @Override
    protected void onViewReady() {
        setupRecycler();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole hosting activity rather than popping just this screen.
                getActivity().finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
                intent.putExtra("mode", 1);
                getActivity().startActivity(intent);

            }
        });
    }

    public void showDevices(List<DeviceEntity> devices) {
        // A null or empty list leaves the adapter untouched and only reveals the empty text; after
        // three devices then null, the three rows stay and the empty text shows as well.
        if (devices != null && devices.size() >0) {
            this.devices = devices;
            adapter.setItems(devices);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // progressView is only assigned in setupRecycler, so calling this before onViewReady does
        // nothing instead of throwing.
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }
}
