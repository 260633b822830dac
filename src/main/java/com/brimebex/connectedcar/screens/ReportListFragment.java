/*
 * Lets the user pick a vehicle in a spinner and lists that vehicle's diagnostic report history.
 * Picking a vehicle resets the page to 0 and asks the host for the first page; the
 * PaginationListener asks for later pages as the list scrolls. Each result comes back through
 * showReports, which stamps the vehicle name, time and date on every entry and replaces the
 * adapter's items. Tapping a report calls onReportHistory, which opens ReportDetailActivity with
 * that report. The host supplies the vehicle list through showVehicles.
 */
package com.brimebex.connectedcar.screens;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ReportDetailActivity;
import com.brimebex.connectedcar.adapters.DiagnosticVehicleDelegate;
import com.brimebex.connectedcar.adapters.VehicleSpinnerAdapter;
import com.brimebex.connectedcar.callbacks.ReportHistoryCallback;
import com.brimebex.connectedcar.entities.DtcReportDtcFaultsEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.DiagnosticReportsFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.PaginationListener;
import com.brimebex.connectedcar.viewholders.ReportHistoryViewHolder;

import d.f.a.events.EventDispatcher;
import d.g.a.Logger;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the report history of the vehicle picked in the spinner. Pages are loaded 20 at a time
 * through baseView, which must be a DiagnosticReportsFragment.
 */
public class ReportListFragment extends LocalizedFragment implements ReportHistoryCallback, AdapterView.OnItemSelectedListener {
    private VehicleSpinnerAdapter vehicleAdapter;
    private Spinner vehicleSpinner;
    private LinearLayoutManager layoutManager;
    private TextView emptyLabel;
    private RecyclerView vehiclesList;
    private DelegateAdapter<ReportHistoryViewHolder> reportsAdapter;
    /**
     * Passed to the adapter at creation; showReports later swaps the adapter's items for each
     * fetched list.
     */
    private List<DtcReportDtcFaultsEntity> reports = new ArrayList<>();
    private VehicleEntity selectedVehicle;
    /**
     * The last non-empty vehicle list given to showVehicles.
     */
    List<VehicleEntity> vehicles = new ArrayList<>();
    private EventDispatcher paginationHelper;
    /**
     * Zero-based index of the last requested page; selecting a vehicle sets it back to 0.
     */
    private int page = 0;
    /**
     * Read by the pagination listener to stop asking for more pages; it starts false.
     */
    private boolean lastPage = false;
    /**
     * Set to true when a page is requested and set back to false by showReports, so the listener
     * does not request the same page twice.
     */
    private boolean loading = false;
    private View progressView;

    public ReportListFragment(BaseView baseView) {
        super(baseView);
    }

    private void initViews(){
        progressView = findView(R.id.progress);
        vehicleSpinner = (Spinner) findView(R.id.simpleSpinner);
        vehiclesList = (RecyclerView) findView(R.id.rvVehicles);
        emptyLabel = (TextView) findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        // Passed to the row binder together with this fragment.
        paginationHelper = new EventDispatcher();
        layoutManager = new LinearLayoutManager(baseView.getBaseActivity());

        vehiclesList.setHasFixedSize(true);
        vehiclesList.setLayoutManager(layoutManager);

        vehicleAdapter = new VehicleSpinnerAdapter(getHostActivity().getApplicationContext(), false);
        vehicleSpinner.setAdapter(vehicleAdapter);
        vehicleSpinner.setOnItemSelectedListener(this);

        reportsAdapter = new DelegateAdapter<>(reports);
        // The fragment is passed as the ReportHistoryCallback, so taps on report rows reach
        // onReportHistory.
        reportsAdapter.addBinder(new DiagnosticVehicleDelegate(baseView, paginationHelper, this));
        vehiclesList.setAdapter(reportsAdapter);

        vehiclesList.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMoreItems() {
                // loading is set before the request so that isLoading blocks further triggers.
                // Example: after page 0, the first trigger asks for page 1 with 20 rows.
                loading = true;
                page++;
                ((DiagnosticReportsFragment)baseView).loadDiagnosticHistory(selectedVehicle.getId(), page, 20);
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return super.getContentLayout();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_report_fragment;
    }

    @Override
    protected void onViewReady() {
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The action bar is shown again each time the fragment resumes.
        getHostActivity().getSupportActionBar().show();
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    public void onReportHistory(ReportHistory reportHistory) {
        Intent reports = new Intent(getHostActivity(), ReportDetailActivity.class);
        reports.putExtra("HistoryDTC", reportHistory);
        getHostActivity().startActivity(reports);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner adapter is told about the new position before the selected vehicle is read
        // from it.
        vehicleAdapter.onPositionChanged(i);
        selectedVehicle = (VehicleEntity) vehicleAdapter.getItem(i);

        // Vehicles with no model load no history. The request starts again from the first page.
        page = 0;
        // A vehicle with no model gets an empty result at once, which shows the empty label; no
        // request is made.
        if (selectedVehicle.getModel() != null) {
            ((DiagnosticReportsFragment) baseView).loadDiagnosticHistory(selectedVehicle.getId(), page, 20);
        } else {
            showReports(new ArrayList<>());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void showVehicles(List<VehicleEntity> vehicles){
        // A null or empty vehicle list is ignored, so the spinner keeps its previous contents.
        if(vehicles == null || vehicles.size() <= 0) return;
        this.vehicles = vehicles;
        vehicleAdapter.setVehicles(vehicles);
    }

    /**
     * Show the fetched report history list
     * @param dtcReports List of ReportHistory objects
     */
    public void showReports(List<ReportHistory> dtcReports) {
        Logger.log("displayDiagnosticHistoryList " + dtcReports);
        loading = false;

        // Each entry gets the selected vehicle's name, plus time and date strings derived from its
        // request time.
        for (int i = 0; i < dtcReports.size(); i++) {
            dtcReports.get(i).setName(selectedVehicle.getName());
            dtcReports.get(i).setTime(DateUtil.getStringTime(dtcReports.get(i).getRequestTime()));
            dtcReports.get(i).setDate(DateUtil.getStringDate(dtcReports.get(i).getRequestTime()));
        }

        // A non-empty result replaces the rows and shows the list; an empty one hides the list and
        // shows the empty label.
        if (dtcReports != null && dtcReports.size() > 0) {
            vehiclesList.setVisibility(View.VISIBLE);
            reportsAdapter.setItems(dtcReports);
            reportsAdapter.notifyDataSetChanged();
            emptyLabel.setVisibility(View.GONE);

            Logger.log("List from Server");
        } else {
            vehiclesList.setVisibility(View.GONE);
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }
}
