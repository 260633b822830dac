/*
 * Lists zones and lets the user mark several in a toolbar action mode, confirm, and send their ids
 * as one comma-joined string to the host fragment for deletion. onViewReady builds the recycler
 * through setupRecycler and then sets the zones title on the dashboard's profile field. The zones
 * field is null until setZones supplies a non-empty list, and the adapter built over it is
 * replaced by a fresh one each time the action mode ends. Selection lives on each ZoneEntity
 * through isSelected, and removeSelectedZones uses it to drop rows locally and close the action
 * mode opened by startSelectionMode.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.ZoneDelegate;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.viewholders.ZoneViewHolder;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;
import d.f.a.events.EventDispatcher;

import java.util.List;

public class ZoneListFragment extends LocalizedFragment {

    /**
     * Assigned only by startSelectionMode; removeSelectedZones calls finish on it.
     */
    private ActionMode              actionMode;
    private DelegateAdapter<ZoneViewHolder> adapter;
    /**
     * Holds the caller's own list from setZones, so local removals change that list too.
     */
    private List<ZoneEntity>        zones;
    private RecyclerView            recyclerView;
    private LinearLayoutManager     layoutManager;
    /**
     * True from onCreateActionMode until onDestroyActionMode or removeSelectedZones resets it;
     * isActionModeActive lets callers query it.
     */
    private boolean                 actionModeActive = false;

    private View                    progressView;
    private TextView emptyView;
    private EventDispatcher         selection;

    public ZoneListFragment(BaseView view) {
        super(view);
    }

    /**
     * Ids arrive as built in onActionItemClicked, each followed by a comma, so "12,15," becomes
     * "12,15" before logging and being passed to the host's deleteZone; an empty string would
     * throw in the substring call, which the caller avoids by checking for empty first.
     */
    private void deleteZones(String selectedIds) {

        // drop the trailing separator
        selectedIds = selectedIds.substring(0,(selectedIds.length()-1));
        Logger.log("zone selected :" + selectedIds);
        ((com.brimebex.connectedcar.fragments.ZoneListFragment)view).deleteZone(selectedIds);

    }

    private void setupRecycler() {
        recyclerView = (RecyclerView)findView(R.id.rvZones);
        emptyView    = (TextView)findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        selection = new EventDispatcher();
        // The layout manager takes its context from the BaseView's activity rather than from
        // getActivity.
        layoutManager = new LinearLayoutManager(view.getBaseActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DelegateAdapter<>(zones);
        // The host's isPrimaryHouseholder flag is read once here, so a change only reaches the
        // rows when a new delegate is built, as onDestroyActionMode does.
        adapter.addDelegate(new ZoneDelegate(view, selection, ((com.brimebex.connectedcar.fragments.ZoneListFragment)view).isPrimaryHouseholder()));
        recyclerView.setAdapter(adapter);
    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }


    public boolean isActionModeActive() {
        return actionModeActive;
    }

    public void refreshList() {
        // Redraws after zone entities change in place, such as their selected flags, without
        // replacing the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks backwards so removing index i never shifts the indices still to be visited. actionMode
     * must already be set by startSelectionMode, or the finish() call below fails.
     */
    public void removeSelectedZones() {

        for (int i = (zones.size() - 1); i >= 0; i--) {
            ZoneEntity zone = zones.get(i);
            if (zone.isSelected()) {
                zones.remove(i);
            }
        }

        // Remaining zones are unmarked so the next action mode starts with nothing selected.
        if  (zones != null && zones.size() > 0) {

            for (ZoneEntity zone : zones) {
                zone.setSelected(false);
            }
        }
        actionMode.finish();
        actionModeActive = false;
        adapter.notifyDataSetChanged();

        //Empty
        emptyView.setVisibility(zones.size() > 0 ? View.GONE : View.VISIBLE);
    }


    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }
    public void startSelectionMode() {
        DashboardActivity activity = (DashboardActivity)getActivity();
        // The returned mode is stored so removeSelectedZones can finish it later.
        actionMode = activity.getToolbar().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                actionModeActive = true;
                getActivity().getMenuInflater().inflate(R.menu.menu_zones_action_mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed on prepare.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    final StringBuilder selectedIds = new StringBuilder();
                    // Appends each selected id plus a comma, so zones 3 and 7 selected give
                    // "3,7,"; with none selected the string stays empty.
                    for (ZoneEntity zone : zones) {
                        if (zone.isSelected()) {
                            selectedIds.append(zone.getId()).append(",");
                        }
                    }
                    final String ids = selectedIds.toString();
                    Logger.log("zone selected :" + ids);
                    // With no zone marked, a localized error is shown by key in the session
                    // language and no dialog opens.
                    if (StringUtils.isEmpty(ids)) {
                        showMessage(DatabaseTasks.getErrorMessage("NoZoneSelectedToDelete", UserSession.getInstance().getLanguage()));
                    } else {

                        Util.confirmDelete(view.getBaseActivity(), getLocalizedString(R.string.Gen_Gen_lbl_delete_content), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only hands the ids to the host; the local list keeps its rows
                                // until removeSelectedZones runs.
                                deleteZones(ids);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                    }
                }

                // Returning false reports the click as not handled, so the action mode stays open
                // until finished elsewhere.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionModeActive = false;
                Logger.log("destroy action mode");
                // A fresh adapter and delegate are built over the current zones instead of
                // notifying the old adapter, so every row is recreated with the current
                // householder flag.
                adapter = new DelegateAdapter<>(zones);
                adapter.addDelegate(new ZoneDelegate(view, selection, ((com.brimebex.connectedcar.fragments.ZoneListFragment)view).isPrimaryHouseholder()));
                recyclerView.setAdapter(adapter);
            }

        });
    }

    @Override
    protected int getToolbarId() { return R.id.toolbar; }

    @Override
    protected int getLayoutId() {
        return R.layout.view_zones_activity;
    }

    @Override
    protected void onViewReady() {
        setupRecycler();
            // setupRecycler has already run, so if the activity is not a DashboardActivity the
            // list still works and the failure is only logged.
            try {
                DashboardActivity dashboardActivity = (DashboardActivity) view.getBaseActivity();
                dashboardActivity.updateProfileField(getLocalizedString(R.string.ApDr_ApDr_SBtn_zones), false);
            }catch (Exception e)
            {
                Logger.log("error when go to zone fragment list");
            }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * A null or empty list keeps the previous zones and only reveals the empty text; a non-empty
     * one becomes the zones field and the adapter's items.
     */
    public void setZones(List<ZoneEntity> zoneList, DriverEntity driver) {
        if (zoneList != null && zoneList.size() > 0) {

            zones = zoneList;
            adapter.setItems(zoneList);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);

            Logger.log("List from Server");

        } else
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
