/*
 * Shows a driver's dashboard: once the layout is inflated, bindViews caches the widgets, and
 * bindDriver later fills the name, the images, the behaviour score, the diagnostics and the trip
 * list from a DriverDashboardEntity. Live updates (battery, vehicle status, fault-code count,
 * fuel, temperature and the notification badge) come in through public methods that write straight
 * into the cached widgets, so they need onViewReady to have run first. bindDriver also restarts
 * the host's dashboard service for the driver's id and registers its receivers. The guidance
 * button stops that service before it opens ContainerActivity.
 */
package com.brimebex.connectedcar.screens;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ContainerActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.adapters.RideDashboardBinder;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.CircleImageView;
import com.brimebex.connectedcar.components.DriverBehaviourLayout;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.components.VehicleDiagnosticsLayout;
import com.brimebex.connectedcar.entities.DriverDashboardEntity;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;

import d.g.a.Logger;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.utils.ListUtils;

/**
 * Driver dashboard screen. Every cast of view to fragments.DriverDashboardFragment assumes the BaseView
 * passed to the constructor implements it; any other view throws ClassCastException on first use.
 */
public class DriverDashboardFragment extends LocalizedFragment {

    private RecyclerView tripsRecycler;
    /**
     * Stays null until bindDriver runs; the vehicle-header click and updateVehicleStatus both
     * check for null before using it.
     */
    private DriverDashboardEntity driverEntity;
    private RelativeLayout vehicleHeader, tripLayout;
    private VehicleDiagnosticsLayout diagnosticsLayout;
    private DriverBehaviourLayout behaviourLayout;
    private CircleImageView driverImage, vehicleImage;
    /**
     * notificationCounter is not found by bindViews; updateNotificationBadge looks it up lazily in
     * the host's action view, because it sits outside this fragment's layout.
     */
    private TextView driverNameText, vehicleNameText, notificationCounter, noRecordsText;
    private DelegateAdapter tripsAdapter;
    private View progressView;

   Button guidanceButton;
    public DriverDashboardFragment(BaseView view) {
        super(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_driver_dashboard;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void onStartView() {
        super.onStartView();
    }

    /**
     * Handles three cases: a null trip list only logs and leaves the visibility of both views as
     * it is, an empty list shows the no-records text, and a non-empty list gets a fresh adapter on
     * every call.
     */
    private void showTrips() {
        if (driverEntity.getTotalTrips() != null) {
            if (!ListUtils.isEmpty(driverEntity.getTotalTrips())){
                tripsAdapter = new DelegateAdapter<>(driverEntity.getTotalTrips());
                // RideDashboardBinder is the only delegate, so every trip row is drawn by that
                // binder.
                tripsAdapter.addDelegate(new RideDashboardBinder(view));
                noRecordsText.setVisibility(View.GONE);
                tripsRecycler.setVisibility(View.VISIBLE);
                tripsRecycler.setAdapter(tripsAdapter);
                tripsAdapter.notifyDataSetChanged();
            }else {
                noRecordsText.setVisibility(View.VISIBLE);
                tripsRecycler.setVisibility(View.GONE);
            }
        }
        else{
            Logger.log("driver total trips :no trips found");
        }
    }

    private void bindViews() {
        tripsRecycler = (RecyclerView) findView(R.id.rvTrips);
        RelativeLayout driverLayout = (RelativeLayout) findView(R.id.layoutDriver);
        tripLayout = (RelativeLayout) findView(R.id.layoutTrip);
        diagnosticsLayout = (VehicleDiagnosticsLayout) findView(R.id.layoutVehicleDiagnostics);
        behaviourLayout = (DriverBehaviourLayout) findView(R.id.layoutDriverBehaviour);
        guidanceButton = (Button) findView(R.id.btnGuidance);
        driverImage = (CircleImageView) findView(R.id.driverImage);
        vehicleImage = (CircleImageView) findView(R.id.vehicleImage);
        driverNameText = (TextView) findView(R.id.driverName);
        vehicleNameText = (TextView) findView(R.id.vehicleName);
        vehicleHeader = (RelativeLayout) findView(R.id.vehicleHeader);
        tripLayout = (RelativeLayout) findView(R.id.layoutTrip);
        noRecordsText = (TextView)findView(R.id.tvNoRecordsFound);
        progressView = findView(R.id.progress);
    }

    @Override
    protected void setupListeners() {
        // Stops the host's dashboard service first, then launches ContainerActivity with a
        // "KeyFragment" extra of 4.
        guidanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((com.brimebex.connectedcar.fragments.DriverDashboardFragment)view).stopDashboardService();
                Intent intent=new Intent(view.getBaseActivity(), ContainerActivity.class);
                intent.putExtra("KeyFragment", 4);
                getActivity().startActivity(intent);
            }
        });
        vehicleHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (driverEntity != null){
                    driverEntity.getVehicleEntity();
                }
            }
        });
        tripLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Call this only after bindViews, because every widget it writes to is cached there. The
     * entity is stored first, because showTrips at the end reads it from the field.
     */
    public void bindDriver(DriverDashboardEntity driverEntity) {
        this.driverEntity = driverEntity;
        driverNameText.setText(driverEntity.getFullName());
        driverImage.setImageUrl(driverEntity.getUserImageUrl(), R.drawable.placehoder);
        if (driverEntity.getVehicleEntity() != null){
            vehicleNameText.setText(driverEntity.getVehicleEntity().getName());
            vehicleImage.setImageUrlWithFallback(driverEntity.getVehicleEntity().getVehicleImageUrl(), R.drawable.ic_round_vehicle_placeholder,R.drawable.ic_round_vehicle_placeholder_2);
        }
        Logger.log("Score driver :"+String.valueOf(driverEntity.getScoreEntity()));

        behaviourLayout.setScore(driverEntity.getScoreEntity());
        ((com.brimebex.connectedcar.fragments.DriverDashboardFragment)view).stopDashboardService();
        if (driverEntity.getDriverEntity() != null){
            ((com.brimebex.connectedcar.fragments.DriverDashboardFragment)view).startDashboardService(driverEntity.getDriverEntity().getId());
        }
        ((com.brimebex.connectedcar.fragments.DriverDashboardFragment)view).registerReceivers();
        diagnosticsLayout.bind(driverEntity, null);
        // Runs last, so that the header, score and diagnostics show before the trip list is
        // rebuilt.
        showTrips();
    }

    /**
     * Does nothing if it is called before bindViews has found the progress view.
     */
    public void showProgress() {
        if (progressView == null){
            return;
        }
        progressView.setVisibility(View.VISIBLE);
    }

    public void updateBatteryStatus(DashboardVehicleBatteryStatus status){
        diagnosticsLayout.setBatteryValue(status.getBatteryVolt(), status.getUnit(),status.getBatteryStatus());
    }

    /**
     * The counter lookup is retried on each call until the host's action view exists. The text
     * update is then posted to a Handler on the calling thread's looper.
     */
    public void updateNotificationBadge() {
        if (notificationCounter == null && ((com.brimebex.connectedcar.fragments.DriverDashboardFragment)view).getActionView() != null){
            notificationCounter = (TextView) ((com.brimebex.connectedcar.fragments.DriverDashboardFragment)view).getActionView().findViewById(R.id.notification_counter);
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int count = UserSession.getInstance().getNotificationCount();
                // Zero hides the badge. Counts above 99 are capped, so 120 shows "99+" while 42
                // shows "42". If the counter still can't be found, nothing is shown.
                if (count == 0 && notificationCounter != null){
                    notificationCounter.setVisibility(View.GONE);
                }else if (notificationCounter != null){
                    notificationCounter.setVisibility(View.VISIBLE);
                    notificationCounter.setText(String.valueOf(count > 99 ? "99+" : count));
                }
            }
        });
    }

    public void updateVehicleStatus(VehicleStatus status) {
        // Ignores status messages for any vehicle other than the bound one. Only the entity's
        // stored status changes; no widget is redrawn here.
        if (driverEntity == null || driverEntity.getVehicleEntity() == null || driverEntity.getVehicleEntity().getId() != status.getId()){
            return;
        }
        driverEntity.getVehicleEntity().setStatus(status.getVehicleStatus());
    }

    public void hideProgress() {
        if (progressView == null){
            return;
        }
        progressView.setVisibility(View.GONE);
    }

    public void openNotifications(NotificationDataEntity data) {
        ((BaseActivity)view.getBaseActivity()).showGenericDialog(data);
    }

    /**
     * Fault-code count, fuel and temperature each go to their own setter on the diagnostics
     * layout.
     */
    public void showDtcValue(int count) {
        diagnosticsLayout.setDTCValue(count);
    }

    public void updateDiagnostic( int level, String heading, String description) {
        diagnosticsLayout.setFuelValue(level, heading, description);
    }

    public void updateDiagnosticItem(int level, String title) {
        diagnosticsLayout.setTemperatureValue(level, title);
    }
}
