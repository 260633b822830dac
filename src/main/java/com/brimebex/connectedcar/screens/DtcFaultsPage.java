/*
 * Shows a vehicle spinner above a list of DTC fault alerts, with a clear button that hides the
 * content and shows a no-fault layout in its place. bindViews runs from onViewReady. It finds the
 * views, links the spinner to a VehicleSpinnerAdapter and the RecyclerView to a DelegateAdapter
 * with a single DtcAlertDelegate, then fills and shows the alert list. showAlerts and showVehicles
 * work through those adapters, so they need bindViews to have run first. Taps on a fault come back
 * through onDtcFault.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.DtcAlertDelegate;
import com.brimebex.connectedcar.adapters.VehicleSpinnerAdapter;
import com.brimebex.connectedcar.callbacks.DtcFaultCallback;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.entities.DtcReportDtcFaultsEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.viewholders.alerts.DtcFaultViewHolder;

import d.f.a.contract.BaseView;
import app.adapter.DelegateAdapter;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class DtcFaultsPage extends LocalizedFragment  implements DtcFaultCallback {
    private DelegateAdapter<DtcFaultViewHolder> alertsAdapter;
    private RecyclerView dtcAlertsList;
    private LinearLayoutManager layoutManager;
    /**
     * The same list object is handed to the adapter in bindViews and filled there; showAlerts
     * later swaps this reference for the list it receives.
     */
    private List<DashboardAlertEntity> alerts = new ArrayList<>();
    private View progressView;
    private TextView emptyText;
    /**
     * Changed only by showVehicles, and only when that call gets a non-empty list.
     */
    List<VehicleEntity> vehicles = new ArrayList<>();
    private Spinner vehicleSpinner;
    private VehicleSpinnerAdapter vehicleAdapter;
    private RelativeLayout contentLayout;
    private RelativeLayout notDtcLayout;
    private Button clearButton;

    public DtcFaultsPage(BaseView baseView) {
        super(baseView);
    }

    private void bindViews(){

        progressView = findView(R.id.progress);
        contentLayout = (RelativeLayout) findView(R.id.layout_content);
        vehicleSpinner = (Spinner) findView(R.id.simpleSpinner);
        dtcAlertsList = (RecyclerView) findView(R.id.rvDtcAlerts);
        emptyText = (TextView) findView(R.id.txtEmpty);
        clearButton = (Button) findView(R.id.btn_clear);
        progressView = findView(R.id.progress);
        contentLayout = (RelativeLayout) findView(R.id.layout_content);
        notDtcLayout = (RelativeLayout) findView(R.id.layout_not_dtc);

        vehicleAdapter = new VehicleSpinnerAdapter(getContext().getApplicationContext(), false);
        vehicleSpinner.setAdapter(vehicleAdapter);

        // The layout manager takes its context from the activity behind baseView, while the
        // spinner adapter uses the application context.
        layoutManager = new LinearLayoutManager(baseView.getBaseActivity());

        dtcAlertsList.setHasFixedSize(true);
        dtcAlertsList.setLayoutManager(layoutManager);

        // The adapter is built around the alerts field itself, so entries added by the loop below
        // are already in its backing list before showAlerts runs.
        alertsAdapter = new DelegateAdapter(alerts);
        // Passing this as the DtcFaultCallback lets the delegate report taps to onDtcFault.
        alertsAdapter.addDelegate(new DtcAlertDelegate(baseView, this));

        dtcAlertsList.setAdapter(alertsAdapter);

        // Adds eight entries that share one header, each marked as a child, to the list the
        // adapter already holds.
        for(int i = 0; i < 8; i++){
            DashboardAlertEntity dashboardAlertEntity = new DashboardAlertEntity();
            dashboardAlertEntity.setHeader("P0004: Fuel Volume Regulator Control Circuit High");
            dashboardAlertEntity.setIsChild(true);
              alerts.add(dashboardAlertEntity);
        }


        // Called with the list just filled, so the size is 8: the adapter gets its items and is
        // notified, and the empty text is hidden.
        showAlerts(alerts);

        // The click only swaps the two layouts' visibility. The alerts list and the adapter keep
        // their items, so showing contentLayout again brings back the same rows.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
                notDtcLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDtcFault(DtcReportDtcFaultsEntity fault) {
        // Calls toString on the fault, so a null fault throws here. Nothing is done beyond
        // logging.
        Logger.debug("DtcAlertsAdapter onDtcAlertClick " + fault.toString());

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_faults_fragment;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

    }

    /**
     * Shows list of alerts.
     *
     * @param alerts
     */
    public void showAlerts(List<DashboardAlertEntity> alerts){


        // A non-empty list replaces the adapter items, redraws every row and hides the empty text.
        // A null or empty list changes only the empty text, so rows from an earlier call stay in
        // the adapter. For example, eight alerts followed by an empty list leaves eight rows with
        // the empty text also visible.
        if(alerts != null && alerts.size() > 0){
            this.alerts = alerts;
            alertsAdapter.setItems(alerts);
            alertsAdapter.notifyDataSetChanged();
            emptyText.setVisibility(View.GONE);
            Logger.info("List from Server");
        }else{
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows list of vehicles.
     *
     * @param vehicles
     */
    public void showVehicles(List<VehicleEntity> vehicles){

        // A null or empty list is ignored, so the spinner keeps the vehicles it already had.
        if(vehicles != null && vehicles.size() > 0){
            this.vehicles = vehicles;
            vehicleAdapter.setVehicles(vehicles);
        }
    }

    /**
     * Show progress bar.
     */
    public void showProgress() {
        // The guard lets this run before bindViews has assigned progressView.
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide progress bar.
     */
    public void hideProgress() {
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.GONE);
    }

}
