/*
 * Shows a readiness checklist for a vehicle chosen in a spinner and, over a STOMP websocket, waits
 * for the diagnostic report that follows an inspection. Choosing a vehicle runs
 * updateVehicleStatus, which sets each check row and the inspect button and queues failed checks
 * as codes in pendingChecks. processPendingChecks then shows those codes on the error card and
 * clears the queue. connectStomp subscribes to a per-vehicle topic, and each message is parsed
 * into a ReportHistory, filled in from currentVehicle and opened in ReportDetailActivity.
 */
package com.brimebex.connectedcar.screens;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ReportDetailActivity;
import com.brimebex.connectedcar.adapters.VehicleSpinnerAdapter;
import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.VehicleListFragment;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.NotificationUtil;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import d.f.a.contract.BaseView;
import d.g.a.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class InspectFragment extends LocalizedFragment implements AdapterView.OnItemSelectedListener {



    private ImageView carStatusImage, switchingStatusImage, deviceStatusImage;
    private CardView errorCard;
    private TextView carText, switchingText, deviceConnectedText, errorDescText, tryAgainText, connectedTryAgainText, switchingTryAgainText;
    private Button inspectButton;
    private Spinner vehicleSpinner;
    List<VehicleEntity> vehicles=new ArrayList<>();
    /**
     * Queue of failed-check codes, where 0 is ignition off, 1 is vehicle not idle and 2 is device
     * disconnected, as mapped in showPendingCheck. It is filled by updateVehicleStatus and emptied
     * by processPendingChecks on each selection.
     */
    private ArrayList<Integer> pendingChecks=new ArrayList<>();
    private VehicleSpinnerAdapter vehicleAdapter;
    private VehicleEntity selectedVehicle;
    private View progressView;
    private NestedScrollView scrollView;


    private static String SOCKET_URL = "wss://stomp-server.example/app/websocket";
    private static String DIAGNOSTIC_TOPIC_PREFIX = "/topic/diagnostic/";
    /**
     * Static, so one client is shared by every instance of this fragment and is reachable through
     * getStompClient; connectStomp disconnects it before replacing it.
     */
    private static StompClient stompClient;
    private CompositeDisposable subscriptions;
    /**
     * Starts as an empty entity from the constructor and is replaced on each spinner selection;
     * the topic handler reads its id, device, status and name into incoming reports.
     */
    private VehicleEntity currentVehicle;
    /**
     * Set by an incoming topic message or by setReport; whenever it is non-null, onResume opens
     * its detail screen.
     */
    private ReportHistory report;



    public InspectFragment(BaseView baseView) {
        super(baseView);
        currentVehicle = new VehicleEntity();
    }

    private void initViews()
    {
        // resetScroll uses scrollView, so scrollView must be found before that call, ahead of the
        // other views.
        scrollView=(NestedScrollView) findView(R.id.nested_scroll_view);
        resetScroll();
        switchingTryAgainText=(TextView) findView(R.id.switching_tv_try_again);
        tryAgainText=(TextView) findView(R.id.tv_try_again);
        connectedTryAgainText=(TextView) findView(R.id.connected_try_again);
        progressView=findView(R.id.progress);
        vehicleSpinner=(Spinner) findView(R.id.simpleSpinner);
        errorCard=(CardView) findView(R.id.card_error);
        errorDescText=(TextView) findView(R.id.desc_error);
        inspectButton=(Button) findView(R.id.inspect_btn);
        carText=(TextView) findView(R.id.car_text_tv);
        carStatusImage=(ImageView) findView(R.id.status_img);
        switchingText=(TextView) findView(R.id.switching_text_tv);
        switchingStatusImage=(ImageView) findView(R.id.status_switching);
        deviceConnectedText=(TextView) findView(R.id.device_connected_tv);
        deviceStatusImage=(ImageView) findView(R.id.connected_img);
        // Registering the listener makes the spinner's selection drive updateVehicleStatus and
        // processPendingChecks through onItemSelected.
        vehicleSpinner.setOnItemSelectedListener(this);
        vehicleAdapter=new VehicleSpinnerAdapter(getActivity().getApplicationContext(), true);
        vehicleSpinner.setAdapter(vehicleAdapter);


        // selectedVehicle is set only in onItemSelected, and baseView must be a
        // VehicleListFragment for this cast. The button is enabled only when updateVehicleStatus
        // finds every check and required field present.
        inspectButton.setOnClickListener(v -> {
            ((VehicleListFragment) baseView).startVehicleInspection(selectedVehicle.getId());
        });
  }

    @Override
    protected int getContentResId() {
        return super.getContentResId();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_inspect_fragment;
    }

    @Override
    protected void initScreen() {
        initViews();
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("Authorization", "Bearer " + UserSession.getInstance().getUser().getAccessToken() ));
    }

    @Override
    protected void onStart() {
        
    }

    /**
     * With one code it shows only that error text. With several it shows each one and then
     * replaces the description with the check-list text, leaving every matching try-again label
     * visible. For example, [0, 2] turns the switching and device images off, shows both of their
     * labels and ends on the check-list text. The queue is cleared in either case.
     */
    private void processPendingChecks() {
        if (pendingChecks.size() == 1){
            showPendingCheck(0);
        } else if (pendingChecks.size() > 1){
            for (int x = 0; x < pendingChecks.size(); x++){
                showPendingCheck(x);
            }

            showCheckList();
        }
        pendingChecks.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the stored report on every resume while the field is non-null.
        if (report != null){
            openReportDetail(report);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        vehicleAdapter.onPositionChanged(position);
        selectedVehicle =((VehicleEntity)vehicleAdapter.getItem(position));
        resetScroll();
        switchingTryAgainText.setVisibility(View.GONE);
        tryAgainText.setVisibility(View.GONE);
        connectedTryAgainText.setVisibility(View.GONE);
        errorCard.setVisibility(View.GONE);
        updateVehicleStatus(selectedVehicle);
        processPendingChecks();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Takes an index into pendingChecks, not a code; the code found at that index picks the error
     * to show, and codes other than 0, 1 and 2 are ignored.
     */
    private void showPendingCheck(int checkType) {
        switch (pendingChecks.get(checkType)) {
            case 0:
                showSwitchingOffError();
                break;
            case 1:
                showDeviceNotIdle();
                break;
            case 2:
                showDeviceDisconnected();
                break;
        }
    }


    private void showSwitchingOffError() {
        errorCard.setVisibility(View.VISIBLE);
        switchingTryAgainText.setVisibility(View.VISIBLE);
        switchingStatusImage.setImageResource(R.drawable.check_off);
        errorDescText.setText(getLocalizedString(R.string.car_is_switching_off_error));
    }

    private void showDeviceNotIdle() {
        errorCard.setVisibility(View.VISIBLE);
        tryAgainText.setVisibility(View.VISIBLE);
        carStatusImage.setImageResource(R.drawable.check_off);
        errorDescText.setText(getLocalizedString(R.string.device_isnt_idle));
    }

    private void showCheckList() {
        errorCard.setVisibility(View.VISIBLE);
        errorDescText.setText(getLocalizedString(R.string.check_list));
    }

    private void updateVehicleStatus(VehicleEntity vehicle) {

        // A missing tracking info is replaced with a fresh entity, so the tracking-info reads
        // below work on a non-null object.
        if (vehicle != null && vehicle.getLastTrackingInfo() == null) {
            vehicle.setLastTrackingInfo(new LastTrackingInfoEntity());
        }

        currentVehicle = vehicle;

        // With no vehicle, all three checks are queued and control falls to the shared tail, which
        // turns every row off and disables the button.
        if (vehicle == null) {
            pendingChecks.add(0);
            pendingChecks.add(1);
            pendingChecks.add(2);
            switchingText.setText(getActivity().getString(R.string.car_is_switching_on));
            switchingStatusImage.setImageResource(R.drawable.check_off);
        } else {
            // An ignition status of 1 counts as on; any other value queues code 0.
            if (vehicle.getIgnitionStatus() == 1){
                switchingText.setText(getActivity().getString(R.string.car_is_switching_on));
                switchingStatusImage.setImageResource(R.drawable.check_on);
                switchingTryAgainText.setVisibility(View.GONE);
            } else {
                switchingText.setText(getActivity().getString(R.string.car_is_switching_on));
                switchingStatusImage.setImageResource(R.drawable.check_off);
                switchingTryAgainText.setVisibility(View.GONE);
                pendingChecks.add(0);
            }

            if (vehicle.getLastTrackingInfo() != null){

                boolean isConnected = vehicle.getLastTrackingInfo().isDeviceConnected();
                // A vehicle status of 1 counts as idle; any other value queues code 1.
                if (vehicle.getLastTrackingInfo().getVehicleStatus() == 1){
                    carText.setText(getActivity().getString(R.string.car_is_ide));
                    carStatusImage.setImageResource(R.drawable.check_on);
                } else {
                    carText.setText(getActivity().getString(R.string.car_is_ide));
                    pendingChecks.add(1);
                    carStatusImage.setImageResource(R.drawable.check_off);
                }

                if (isConnected){
                    deviceConnectedText.setText(getActivity().getString(R.string.device_is_connected));
                    deviceStatusImage.setImageResource(R.drawable.check_on);
                } else {
                    pendingChecks.add(2);
                    deviceConnectedText.setText(getActivity().getString(R.string.device_is_connected));
                    deviceStatusImage.setImageResource(R.drawable.check_off);
                }



                // The button is enabled only when the device is connected, ignition and vehicle
                // status are both 1, make, model, year, displacement and gearbox are set, and both
                // the make id and model id are non-zero. For example, a model id of 0 disables the
                // button and shows the missing-field toast even when every check passes.
                if (vehicle != null && vehicle.getLastTrackingInfo() != null
                        && vehicle.getLastTrackingInfo().isDeviceConnected()
                        && vehicle.getIgnitionStatus() == 1
                        && vehicle.getLastTrackingInfo().getVehicleStatus() == 1
                        && vehicle.getMake() != null
                        && vehicle.getMakeId() != null
                        && vehicle.getMakeId() != 0
                        && vehicle.getModel() != null
                        && vehicle.getModelId() != null
                        && vehicle.getModelId() != 0
                        && vehicle.getYear() != null
                        && vehicle.getDisplacement() != null
                        && vehicle.getGearboxType() != null) {
                    inspectButton.setEnabled(true);
                } else {
                    inspectButton.setEnabled(false);
                    Toast.makeText(getActivity(), getLocalizedString(R.string.missing_filed_inspect),
                            Toast.LENGTH_SHORT).show();
                }
                // Returning here skips the shared tail, which would otherwise turn every row off
                // and disable the button again.
                return;
            } else {
                pendingChecks.add(1);
                pendingChecks.add(2);
            }
        }

        // Reached for a null vehicle or when tracking info is absent, and in both cases the
        // remaining rows are shown as failed.
        carText.setText(getActivity().getString(R.string.car_is_ide));
        carStatusImage.setImageResource(R.drawable.check_off);
        deviceConnectedText.setText(getActivity().getString(R.string.device_is_connected));
        deviceStatusImage.setImageResource(R.drawable.check_off);
        inspectButton.setEnabled(false);
        Toast.makeText(getActivity(), getLocalizedString(R.string.missing_filed_inspect),
                Toast.LENGTH_SHORT).show();
    }

    private void openReportDetail(ReportHistory report){
        Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
        // ReportDetailActivity reads the report from the "HistoryDTC" extra, so ReportHistory has
        // to be storable in an Intent.
        intent.putExtra("HistoryDTC", report);
        getActivity().startActivity(intent);
    }

    private void showDeviceDisconnected() {
        errorCard.setVisibility(View.VISIBLE);
        connectedTryAgainText.setVisibility(View.VISIBLE);
        deviceStatusImage.setImageResource(R.drawable.check_off);
        errorDescText.setText(getLocalizedString(R.string.device_is_disconnected));
    }

    public static StompClient getStompClient() {
        return stompClient;
    }

    /**
     * The token is read from the current user session on each call, so a reconnect picks up the
     * latest token.
     */
    public void connectStomp(Activity appActivity, int vehicleId) {

        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("Authorization", "Bearer " + UserSession.getInstance().getUser().getAccessToken()));

        // Disposing the old subscriptions and disconnecting the old client first means only one
        // vehicle's topic is listened to at a time.
        if (subscriptions != null) {
            subscriptions.dispose();
        }
        if (stompClient != null) {
            stompClient.disconnect();
        }
        subscriptions = new CompositeDisposable();
        stompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, SOCKET_URL);
        // Heartbeats are 10000 ms in each direction; a missed server heartbeat is only logged by
        // the lifecycle handler.
        stompClient.withClientHeartbeat(10000);
        stompClient.withServerHeartbeat(10000);
        // Lifecycle events are only logged and do not change any state on screen.
        Disposable lifecycleSubscription = stompClient.lifecycle().subscribe(new Consumer<LifecycleEvent>() {
            @Override
            public void accept(LifecycleEvent lifecycleEvent) {
                switch (lifecycleEvent.getType()) {
                    case OPENED:
                        Log.i(InspectFragment.this.getClass().getName(), "Stomp Connection Opened");
                        break;
                    case ERROR:
                        Log.d(InspectFragment.this.getClass().getName(), "Error ", lifecycleEvent.getException());
                        break;
                    case CLOSED:
                        Log.w(InspectFragment.this.getClass().getName(), "Stomp Connection Closed");
                        break;
                    case FAILED_SERVER_HEARTBEAT:
                        Log.d(InspectFragment.this.getClass().getName(), "Failed Server Heartbeat ");
                        break;
                }
            }
        });

        if (!stompClient.isConnected())
            stompClient.connect(headers);

        // The topic is the prefix plus the vehicle id; for vehicle id 42 it is
        // "/topic/diagnostic/42".
        String topic = DIAGNOSTIC_TOPIC_PREFIX + vehicleId;
        Disposable topicSubscribe = stompClient.topic(topic)
                .subscribe(new Consumer<StompMessage>() {
                    @Override
                    public void accept(final StompMessage topicMessage) {
                        // Messages arrive off the main thread, so all view and field updates are
                        // moved onto the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posts the plain string "enable" to the default EventBus before
                                // parsing, for any subscriber listening for that value.
                                EventBus.getDefault().post("enable");

                                // parse report
                                String diagnosticData = new String(topicMessage.getPayload());
                                Gson gson = new Gson();
                                // The payload bytes are turned into a String with the platform
                                // default charset and then parsed as JSON into a ReportHistory.
                                report = gson.fromJson(diagnosticData, ReportHistory.class);
                                Logger.log("", report.toString());
                                hideProgress();

                                // fill in the selected vehicle's details
                                report.setId(currentVehicle.getId());
                                report.setVehicleId(vehicleId);
                                report.setDeviceId(currentVehicle.getDevice().getId());
                                report.setStatus(currentVehicle.getStatus());
                                report.setName(currentVehicle.getName());
                                report.setTime("");
                                report.setDate("");

                                // if currently app is visible on phone's screen
                                if (!NotificationUtil.isAppIsInBackground(getActivity())){
                                    // When the app is in the background the report is only kept in
                                    // the field, and onResume opens it once the fragment comes
                                    // back.
                                    openReportDetail(report);
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // Stream errors are only logged, and the topic subscription is not renewed
                        // here.
                        Log.d(InspectFragment.this.getClass().getName(), "" + t.getMessage());
                    }
                });

        subscriptions.add(lifecycleSubscription);
        subscriptions.add(topicSubscribe);
    }


    private void resetScroll()
    {
        scrollView.requestFocus();
        // Posting defers the scroll until the view has been laid out, so fullScroll can move to
        // the bottom of the measured content.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    public void setVehicles(List<VehicleEntity> data)
    {
        // A null or empty list is ignored, so the spinner keeps the vehicles it already has.
        if(data!=null && data.size()>0){
            vehicles = data;
            vehicleAdapter.setVehicles(data);
        }
    }

    public void hideProgress()
    {
        // progressView stays null until initViews has run, so calling this earlier does nothing.
        if(progressView==null)
        {
            return;
        }
        progressView.setVisibility(View.GONE);
    }
    public void showProgress()
    {

        // Does nothing before initViews has set progressView.
        if(progressView==null)
        {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the report so that the next onResume opens its detail screen.
     */
    public void setReport(ReportHistory report) {
        this.report = report;
    }
}
