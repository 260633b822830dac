/*
 * Shows the user's vehicles in a RecyclerView and lets them check rows and delete them through a
 * contextual action mode. onViewReady looks up the views and builds an adapter over the vehicles
 * list. The host then supplies data through showVehicles and toggles the spinner with showProgress
 * and hideProgress. The delete menu item gathers the ids of checked vehicles, asks for
 * confirmation and passes the trimmed id string to the host fragment. removeSelectedVehicles
 * prunes the checked items, ends the action mode and refreshes the list. The vehicles list, the
 * adapter and the action mode fields are shared by these paths, and every end of the action mode
 * swaps in a new adapter.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.VehicleItemDelegate;
import com.brimebex.connectedcar.callbacks.VehicleClickListener;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.VehiclesFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.events.EventDispatcher;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's vehicles in a list, with a contextual action mode for deleting the checked
 * ones. The host passed in must be a VehiclesFragment for clicks and deletes to work.
 */
public class VehicleListView extends LocalizedFragment implements VehicleClickListener {

    RecyclerView vehicleList;

    TextView emptyText;

    LinearLayoutManager layoutManager;

    DelegateAdapter adapter;

    /**
     * Backing list for the adapter. It starts empty, is replaced by the list passed to
     * showVehicles, and is edited in place by removeSelectedVehicles.
     */
    List<VehicleEntity> vehicles = new ArrayList<>();

    /**
     * One dispatcher shared by every VehicleItemDelegate this view creates, including the ones
     * built when the action mode ends.
     */
    EventDispatcher eventDispatcher = new EventDispatcher();

    /**
     * Checked for null in showProgress and hideProgress before use.
     */
    private View progressView;

    /**
     * The mode most recently created by actionModeCallback. finishActionMode ends it when it is
     * set, and nothing here sets it back to null.
     */
    private ActionMode actionMode;

    /**
     * Read through isActionModeActive. It is set only in onCreateActionMode.
     */
    private boolean actionModeActive = false;

    public VehicleListView(BaseView host) {
        super(host);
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
        vehicleList = (RecyclerView) findView(R.id.recyclerViewVehicle);

        emptyText = (TextView) findView(R.id.txtEmpty);

        progressView = findView(R.id.progress);

        layoutManager = new LinearLayoutManager(getHostActivity());

        vehicleList.setLayoutManager(layoutManager);

        // The adapter starts over the same list object held in vehicles, so both see the same
        // items until showVehicles replaces it.
        adapter = new DelegateAdapter<>(vehicles);

        // The delegate gets this view as its click listener, so a tap on a row ends up in
        // onVehicleClick.
        adapter.addDelegate(new VehicleItemDelegate(host, eventDispatcher, this));

        vehicleList.setAdapter(adapter);

        // The list is still empty here unless vehicles was filled before onViewReady ran.
        adapter.notifyDataSetChanged();

        // When the host activity is not a DashboardActivity, the cast exception is logged and the
        // screen still loads.
        try {
            ((DashboardActivity)host.getBaseActivity()).updateProfileField(getLocalizedString(R.string.Gen_Gen_lbl_motorna), false);
        }
        catch (Exception e) {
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
     * The host activity must be a DashboardActivity, since the mode is started from its toolbar.
     */
    public void startSelectionMode() {
        ((DashboardActivity)getHostActivity()).getToolbar().startActionMode(actionModeCallback);
    }

    public void showVehicles(List<VehicleEntity> vehicleList) {
        // Null or empty input only shows the empty label. The previous list and adapter contents
        // stay as they were.
        if (vehicleList == null || vehicleList.size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            // The caller's list becomes the backing list, so removeSelectedVehicles later edits
            // that same object.
            this.vehicles = vehicleList;
            // setItems followed by notifyDataSetChanged redraws every row from the new list.
            adapter.setItems(vehicleList);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        // Called before onViewReady, the view is still null, so the call does nothing.
        if(progressView == null)
            return;
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if(progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Forwards the tapped vehicle to the host. The cast throws if the host is any other type.
     */
    @Override
    public void onVehicleClick(VehicleEntity vehicle) {
        ((VehiclesFragment) host).openVehicleProfile(vehicle);
    }

    /**
     * Drives the selection mode started by startSelectionMode: it creates the menu, handles delete
     * and rebuilds the adapter when the mode ends.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            actionMode = mode;
            // Stays true until onDestroyActionMode or removeSelectedVehicles clears it.
            actionModeActive = true;
            MenuInflater inflater = getHostActivity().getMenuInflater();
            // This menu supplies the menu_item_delete entry that onActionItemClicked handles.
            inflater.inflate(R.menu.device_list_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Only the delete item is handled. Any other id skips straight to the return.
            switch (item.getItemId()) {
                case R.id.menu_item_delete:

                    StringBuilder builder = new StringBuilder();

                    // Each id is followed by a comma, so ids 4 and 9 give "4,9,". deleteVehicles
                    // strips the last character.
                    for (VehicleEntity vehicle : vehicles) {
                        if (vehicle.isChecked()) {
                            builder.append(vehicle.getId()).append(",");
                        }
                    }

                    // Declared final so that the positive button listener can capture it after
                    // this method returns.
                    final String ids = builder.toString();

                    // An empty string means no vehicle is checked, so deleteVehicles is never
                    // reached with an empty id list.
                    if(StringUtils.isEmpty(ids)) {
                        showMessage(DatabaseTasks.getErrorMessage("NoVehicleSelectedToDelete", UserSession.getInstance().getLanguage()));
                    } else {
                        // Nothing is deleted until the positive button is pressed. The negative
                        // button only closes the dialog and leaves the checked rows and the action
                        // mode as they are.
                        AlertDialog.Builder alert = new AlertDialog.Builder(getHostActivity(), R.style.AppCompatAlertDialogStyle);
                        alert.setMessage(R.string.Gen_Gen_lbl_delete_content);
                        alert.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener()

                        {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteVehicles(ids);
                                dialog.dismiss();
                            }
                        });
                        alert.setNegativeButton(R.string.Gen_Gen_lbl_no, new DialogInterface.OnClickListener()

                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                    break;
            }

            // Returns false for every item, including delete.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Cleared first, so isActionModeActive reports false while the adapter is being
            // rebuilt.
            actionModeActive = false;
            // When action mode ends, a new adapter is built over the current list and attached, so
            // every row is bound again.
            adapter = new DelegateAdapter<>(vehicles);

            adapter.addDelegate(new VehicleItemDelegate(host, eventDispatcher, VehicleListView.this));

            // Attaching the new adapter makes the RecyclerView bind every row again from vehicles.
            vehicleList.setAdapter(adapter);
        }
    };

    /**
     * Expects a non-empty id list ending in a comma, so "4,9," is passed to the host as "4,9".
     */
    private void deleteVehicles(String vin) {
        // drop the trailing comma of the id list
        final String vehicle = vin.substring(0, vin.length() - 1);

        // Example: ids "4,9," arrive here as "4,9" before being handed to the host.
        Logger.log("vehicles selected :" + vehicle);

        ((VehiclesFragment)host).deleteVehicle(vehicle);
    }

    /**
     * Example: with five vehicles where indices 1 and 3 are checked, index 3 is removed and then
     * index 1, leaving three vehicles in their original order.
     */
    public void removeSelectedVehicles() {

        // Walks backwards so that removing an item does not shift the indices still to be visited.
        for (int i = vehicles.size() - 1; i >= 0; i--) {
            if (vehicles.get(i).isChecked()) {
                vehicles.remove(i);
            }
        }
        // After the removal loop, every vehicle left in the list ends up unchecked.
        if (vehicles != null && vehicles.size() > 0) {
            for (VehicleEntity vehicle : vehicles) {
                vehicle.setChecked(false);
            }
        }

        // Finishing the mode runs onDestroyActionMode, which attaches a new adapter. The setItems
        // call below therefore goes to that new adapter.
        finishActionMode();

        // Also covers the case where no action mode was started, so onDestroyActionMode never ran.
        actionModeActive = false;

        // The message is shown whether or not any item was actually removed.
        showMessage(getLocalizedString(R.string.Veh_VehLst_lbl_vehicle_delete));

        // Shows the empty label once the last vehicle has been removed. Example: deleting both of
        // two vehicles leaves size 0, so the label becomes visible.
        emptyText.setVisibility(vehicles.size() > 0 ? View.GONE : View.VISIBLE);

        // Hands the pruned list to whichever adapter is attached at this point.
        adapter.setItems(vehicles);
    }

    /**
     * Does nothing when no mode was ever created. On an earlier mode that has already ended, it
     * calls finish again on that same object.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * True from onCreateActionMode until onDestroyActionMode or removeSelectedVehicles resets the
     * flag.
     */
    public boolean isActionModeActive() {
        return this.actionModeActive;
    }
}
