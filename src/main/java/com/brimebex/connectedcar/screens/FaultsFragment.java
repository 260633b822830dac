/*
 * Shows a vehicle picker and, for the chosen vehicle, a list of diagnostic fault reports. Choosing
 * a spinner entry makes the host, cast to DiagnosticFragment, load faults for that vehicle's id.
 * The host sends the vehicle list back through showVehicles and the fault reports through
 * showDtcHistory. Every view and adapter field is assigned in initViews from onViewReady, so the
 * show methods and spinner callbacks depend on that having run.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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
import com.brimebex.connectedcar.fragments.DiagnosticFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.viewholders.alerts.DtcFaultViewHolder;

import app.adapter.DelegateAdapter;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the fault history of the vehicle chosen in the spinner.
 */
public class FaultsFragment extends LocalizedFragment implements DtcFaultCallback, AdapterView.OnItemSelectedListener {
    private View progressView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DelegateAdapter<DtcFaultViewHolder> adapter;
    private RelativeLayout contentLayout;
    private TextView emptyView;
    private Spinner vehicleSpinner;
    private VehicleSpinnerAdapter vehicleAdapter;
    private VehicleEntity selectedVehicle;
    private RelativeLayout notDtcLayout;
    /**
     * Backing list given to the fault adapter when it is built; showDtcHistory later hands the
     * adapter a different list through setItems, so this one only supplies the initial empty
     * content.
     */
    private List<DashboardAlertEntity> alerts = new ArrayList<>();
    private Button clearButton;
    /**
     * Holds the last non-empty list received by showVehicles; a null or empty list leaves it
     * unchanged.
     */
    List<VehicleEntity> vehicles = new ArrayList<>();
    public FaultsFragment(d.f.a.contract.BaseView view){
        super(view);
    }


    /**
     * Looks up every view and wires both adapters and listeners; it must run before any show
     * method or spinner callback touches these fields.
     */
    private void initViews() {
        progressView = findView(R.id.progress);
        vehicleSpinner = (Spinner)findView(R.id.simpleSpinner);
        clearButton = (Button) findView(R.id.btn_clear);
        recyclerView = (RecyclerView) findView(R.id.rvDtcAlerts);
        emptyView = (TextView) findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        com.bignerdranch.android.multiselector.MultiSelector selectionTracker = new com.bignerdranch.android.multiselector.MultiSelector();
        contentLayout = (RelativeLayout) findView(R.id.layout_content);
        notDtcLayout = (RelativeLayout) findView(R.id.layout_not_dtc);
        layoutManager = new LinearLayoutManager(host.getBaseActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The fault adapter starts on the empty alerts list, and DtcAlertDelegate receives this
        // fragment as its DtcFaultCallback.
        adapter = new DelegateAdapter<>(alerts);
        adapter.addDelegate(new DtcAlertDelegate(host, this));
        recyclerView.setAdapter(adapter);
        vehicleAdapter = new VehicleSpinnerAdapter(getBaseActivity().getApplicationContext(),false);
        // Registering this fragment as the listener routes every spinner choice into
        // onItemSelected.
        vehicleSpinner.setAdapter(vehicleAdapter);
        vehicleSpinner.setOnItemSelectedListener(this);
        // Clear only toggles visibility: it hides the content panel and shows the no-fault panel,
        // leaving the adapter items and the host untouched; nothing in this class switches the
        // panels back.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.GONE);
                notDtcLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected int getContentId() {
        return super.getContentId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_faults_fragment;
    }

    @Override
    protected void onViewReady() {
        initViews();
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }

    @Override
    protected void onStopView() {

    }

    @Override
    public void onDtcFault(DtcReportDtcFaultsEntity dtcReportDtcFaultsEntity) {

    }


    /**
     * Marks the position in the spinner adapter, stores the chosen vehicle, and asks the host for
     * faults only when that vehicle has a model. A vehicle with a null model is still stored as
     * selectedVehicle but triggers no load, so the list keeps what it last showed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       vehicleAdapter.onPositionChanged(position);
        selectedVehicle = (VehicleEntity) vehicleAdapter.getItem(position);
        if (selectedVehicle.getModel()!=null){
            ((DiagnosticFragment)host).loadDiagnosticFaults(selectedVehicle.getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Show the fault history of the selected vehicle on the screen.
     *
     * @param dtcReportList List of faults.
     */
    public void showDtcHistory(List<DtcReportDtcFaultsEntity> dtcReportList) {
        Logger.log("displayDiagnosticHistoryList " + dtcReportList);

        // Each report is stamped with the selected vehicle's name before display, so
        // selectedVehicle must already be set by onItemSelected when results arrive.
        if (dtcReportList != null) {
            for (int i = 0; i < dtcReportList.size(); i++) {
                DtcReportDtcFaultsEntity faultsEntity = dtcReportList.get(i);
                faultsEntity.setName(selectedVehicle.getName());
            }
        }
        // For example, a list of three reports shows three rows and hides the empty text. A null
        // or empty list hides the RecyclerView and shows the empty text but leaves the adapter's
        // previous items in place.
        if (dtcReportList != null && dtcReportList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(dtcReportList);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            Logger.log("List from Server");
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void showVehicles(List<VehicleEntity> vehicles) {
        // A null or empty list is ignored, so the spinner keeps its previous vehicles instead of
        // being cleared.
        if (vehicles != null && vehicles.size() > 0) {
            this.vehicles=vehicles;
            vehicleAdapter.setVehicles(vehicles);
        }
    }
    /**
     * Both progress helpers return quietly when called before initViews has assigned progressView.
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
