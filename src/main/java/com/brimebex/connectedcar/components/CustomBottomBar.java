/*
 * Provides a bottom navigation bar that inflates its layout, wires four tab buttons to start
 * activities, and shows a horizontal, animated vehicle list loaded from the local database.
 * Callers must call setController before any tab is clicked, since the tab handlers use it to
 * start activities. Vehicles must be loaded with getVehicleFromDatabase before initVehicleList or
 * initVehicleListWithLocation, which append marker entries, build the adapter and attach the item
 * listener. Item clicks update the circular image, save the "myLocation" preference and report
 * through OnVehicleSelectedListener. Tracking and status updates change entries of the shared
 * vehicles list in place.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ContainerActivity;
import com.brimebex.connectedcar.activities.CreateTripActivity;
import com.brimebex.connectedcar.activities.DashboardNewAlertActivity;
import com.brimebex.connectedcar.adapters.VehicleItemBinder;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;
import com.brimebex.connectedcar.utils.Util;
import d.f.a.contract.BaseView;
import app.adapter.DelegateAdapter;
import d.f.a.utils.PreferenceHelper;
import d.g.a.Logger;

import java.util.List;

/**
 * Only the two-argument constructor exists, so the bar is built by layout inflation from XML
 * rather than from code.
 */
public class CustomBottomBar extends LinearLayout {

    private NavigationBottom tripsButton, historyButton, calendarButton,
            alertsButton;
    private CustomCircleImageView selectedVehicleImage;
    private TextView myCarsText;
    private RecyclerView vehiclesRecyclerView;
    /**
     * Stays null until one of the initVehicleList methods runs, and each of those calls replaces
     * it with a new adapter over the current vehicles list.
     */
    private DelegateAdapter vehicleAdapter;
    /**
     * Supplies the activity that every tab click uses to start and finish activities; it is null
     * until setController is called, and a tab click before then throws a NullPointerException.
     */
    private BaseView controller;

    private OnVehicleSelectedListener vehicleSelectedListener;
    private VehicleEntity selectedVehicle;
    /**
     * Null until getVehicleFromDatabase runs. The adapter is built over this same list, the marker
     * entries are appended to it, and the update methods change its elements in place.
     * hasAllVehicleOption, hasMyLocationOption and the update methods iterate it without a null
     * check.
     */
    private List<VehicleEntity> vehicles;
    /**
     * When true, item clicks in the vehicle list are ignored entirely, including the marker
     * entries.
     */
    private boolean selectionLocked = false;

    private Context context;

    /**
     * Defaults to 1. Each tab click finishes the current activity only when this is not 1, so the
     * tab-1 screen stays on the back stack while screens for other tabs are replaced.
     */
    private int selectedTab = 1;

    /**
     * Views must be found in initViews before setupClickListeners runs, because the listeners are
     * attached to those fields.
     */
    public CustomBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setupClickListeners();
    }

    public void setMyLocationEnabled(boolean isMyLocation){
    }

    /**
     * Slides the list up from an offset equal to its own height to its resting position over 300
     * ms. fillAfter keeps the final frame. If the view has not been laid out, getHeight is 0 and
     * there is no visible slide.
     */
    private void showVehicleList() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, vehiclesRecyclerView.getHeight(), 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        vehiclesRecyclerView.startAnimation(anim);
        vehiclesRecyclerView.setVisibility(View.VISIBLE);
    }


    private void setupClickListeners() {
        // Each tab handler starts its target activity with an extra that selects the mode or
        // fragment (trips 1, history 10, calendar 3, alerts 4), finishes the current activity
        // unless selectedTab is 1, and records an analytics event.
        tripsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("trips button selected");
                Intent intent = new Intent(controller.getBaseActivity(), CreateTripActivity.class);
                intent.putExtra("mode", 1);
                controller.getBaseActivity().startActivity(intent);
                if(selectedTab != 1)
                    controller.getBaseActivity().finish();
                Util.trackEventAnalytics("trip_click_event");
            }
        });

        historyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("history button selected");
                Intent intent = new Intent(controller.getBaseActivity(), ContainerActivity.class);
                intent.putExtra("KeyFragment", 10);
                controller.getBaseActivity().startActivity(intent);
                if(selectedTab != 1)
                    controller.getBaseActivity().finish();
                Util.trackEventAnalytics("history_click_event");
            }
        });

        calendarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("calendar button selected");
                Intent intent = new Intent(controller.getBaseActivity(), ContainerActivity.class);
                intent.putExtra("KeyFragment", 3);
                controller.getBaseActivity().startActivity(intent);
                if(selectedTab != 1)
                    controller.getBaseActivity().finish();
                Util.trackEventAnalytics("calendar_click_event");
            }
        });

        alertsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("alerts button selected");
                // Builds the intent from getContext() instead of the controller's activity, but
                // still starts it through the controller's activity.
                Intent intent = new Intent(getContext(), DashboardNewAlertActivity.class);
                intent.putExtra("mode", 4);
                controller.getBaseActivity().startActivity(intent);
                if(selectedTab != 1)
                    controller.getBaseActivity().finish();
                Util.trackEventAnalytics("alert_click_event");
            }
        });

        // With exactly one vehicle, the list is skipped and that vehicle is reported directly at
        // position 0. Otherwise the click toggles the list, using isShown, which is false if the
        // list or any ancestor is not visible.
        selectedVehicleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               if(hasSingleVehicle()) {
                   VehicleEntity vehicleEntity = getFirstVehicle();
                   if (vehicleEntity != null) {
                       if (vehicleSelectedListener != null)
                           vehicleSelectedListener.onVehicleSelected(view, vehicleEntity, 0);
                   }
               }else {
                   if (vehiclesRecyclerView.isShown())
                       hideVehicleList();
                   else
                       showVehicleList();
               }
            }
        });
    }

    /**
     * Reattached after each new adapter is built, because the listener belongs to the adapter
     * instance being replaced.
     */
    private void setupAdapterListener() {
        vehicleAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                if (selectionLocked) return;

                if (item instanceof VehicleEntity) {
                    selectedVehicle = (VehicleEntity) item;

                    // Marker entries are recognised by name. getName() must not be null here, or
                    // equals throws. "allVehicle" leaves the list open and falls through to
                    // onRefreshRequested. "myLocation" hides the list and also falls through. A
                    // real vehicle hides the list and calls onVehicleSelected instead of a
                    // refresh.
                    if (selectedVehicle.getName().equals("allVehicle")) {
                        Logger.debug("all vehicle selected ");
                        setSelectedVehicleImage("", R.drawable.all_cars);
                        setBorderColor(R.color.colorTransparent);
                        PreferenceHelper.saveBoolean(context, "myLocation", false);
                        // Returning early when no listener is set keeps the onRefreshRequested
                        // call below from dereferencing null.
                        if (vehicleSelectedListener == null) return;
                    } else if (selectedVehicle.getName().equals("myLocation")) {
                        hideVehicleList();
                        Logger.debug("my location selected ");
                        setSelectedVehicleImage("", R.drawable.location_assistance);
                        setBorderColor(R.color.black);
                        PreferenceHelper.saveBoolean(context, "myLocation", true);
                        if (vehicleSelectedListener == null) return;
                    } else {
                        hideVehicleList();
                        Logger.debug("one vehicle selected ");
                        setSelectedVehicleImage(selectedVehicle.getVehicleImageUrl(), R.drawable.ic_default_vehicle_image);
                        setBorderColor(R.color.black);
                        PreferenceHelper.saveBoolean(context, "myLocation", false);
                        if (vehicleSelectedListener != null) vehicleSelectedListener.onVehicleSelected(view, selectedVehicle, position);
                        return;
                    }

                    vehicleSelectedListener.onRefreshRequested();
                }
            }
        });
    }

    private void initViews(Context context) {
        // The assignment inside the argument stores the context field before inflation, so later
        // code in this method can use this.context.
        View.inflate(this.context = context, R.layout.view_custom_bottom_bar, this);

        // Keeps the bar's children from taking focus; they still receive clicks.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        tripsButton = (NavigationBottom) findViewById(R.id.view_custom_bottom_bar_trips);
        historyButton = (NavigationBottom) findViewById(R.id.view_custom_bottom_bar_history);
        calendarButton = (NavigationBottom) findViewById(R.id.view_custom_bottom_bar_calendar);
        alertsButton = (NavigationBottom) findViewById(R.id.view_custom_bottom_bar_alerts);
        selectedVehicleImage = (CustomCircleImageView) findViewById(R.id.view_custom_bottom_bar_selected_vehicle);
        myCarsText = (TextView) findViewById(R.id.view_custom_bottom_bar_my_cars);
        vehiclesRecyclerView = (RecyclerView) findViewById(R.id.view_custom_bottom_bar_vehicles_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(this.context,  LinearLayoutManager.HORIZONTAL, false);
        vehiclesRecyclerView.setLayoutManager(llm);
    }

    /**
     * The "all vehicles" marker is detected by id 0, which is the id initVehicleList gives it.
     * This check keeps repeated init calls from appending it twice.
     */
    private boolean hasAllVehicleOption() {
        for (VehicleEntity e : vehicles)
            if (e.getId() == 0) return true;

        return false;
    }

    private boolean hasMyLocationOption() {
        for (VehicleEntity e : vehicles)
            if ("myLocation".equals(e.getName())) return true;

        return false;
    }

    /**
     * True only for a non-null list of exactly one entry. Appended marker entries count toward the
     * size, so after one is added a single real vehicle no longer qualifies.
     */
    private boolean hasSingleVehicle() {
        return vehicles != null
                && vehicles.size() > 0
                && vehicles.size() == 1;
    }

    /***** PUBLIC *****/
    public void setBorderColor(int color) {
        // color is a resource id, resolved to a color value through Util.getColor before it
        // reaches the image view.
        selectedVehicleImage.setBorderColor(Util.getColor(context, color));
    }

    public void setSelectedVehicleImage(String url, int placeholder) {
        selectedVehicleImage.loadImage(url, placeholder);
    }

    public void setNotificationCount(int nCount) {
        alertsButton.setNotificationCount(nCount);
    }

    public void hideVehicleList() {
        // Mirrors showVehicleList by sliding down by the list's height over 300 ms, then sets the
        // view to GONE.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, vehiclesRecyclerView.getHeight());
        anim.setDuration(300);
        anim.setFillAfter(true);
        vehiclesRecyclerView.startAnimation(anim);
        vehiclesRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Tab 1 colours the "my cars" label blue and clears the three buttons. Tabs 2–4 select and
     * disable one button. Cases 1–4 break so the alerts button is cleared below, while case 5
     * selects the alerts button and returns. Any other value only stores selectedTab. Nothing here
     * calls setEnabled(true), so a button disabled by an earlier call stays disabled.
     */
    public void setSelectedTab(int tab) {
        this.selectedTab = tab;
        switch (tab) {
            case 1:
                myCarsText.setTextColor(Util.getColor(context, R.color.blue_color));
                tripsButton.setSelected(false);
                historyButton.setSelected(false);
                calendarButton.setSelected(false);
                break;
            case 2:
                myCarsText.setTextColor(Util.getColor(context, R.color.black));
                tripsButton.setSelected(true);
                tripsButton.setEnabled(false);
                historyButton.setSelected(false);
                calendarButton.setSelected(false);
                break;
            case 3:
                myCarsText.setTextColor(Util.getColor(context, R.color.black));
                tripsButton.setSelected(false);
                historyButton.setSelected(true);
                historyButton.setEnabled(false);
                calendarButton.setSelected(false);
                break;
            case 4:
                myCarsText.setTextColor(Util.getColor(context, R.color.black));
                tripsButton.setSelected(false);
                historyButton.setSelected(false);
                calendarButton.setSelected(true);
                calendarButton.setEnabled(false);
                break;
            case 5:
                myCarsText.setTextColor(Util.getColor(context, R.color.black));
                tripsButton.setSelected(false);
                historyButton.setSelected(false);
                calendarButton.setSelected(false);
                alertsButton.setSelected(true);
                alertsButton.setEnabled(false);
                return;
            default:
                return;
        }

        alertsButton.setSelected(false);
    }

    /**
     * Matches the tracking info against every non-null entry by id and copies position, course
     * (from getNumber), last communication time and speed (from getMessageid) into each match. The
     * adapter is not notified here, so rows only show the change when they are rebound.
     */
    public void updateVehicleTracking(VehicleTrackingInfo vehicleTrackingInfo) {
        Logger.debug("update vehicle status changed data base CustomBottomBar");
        for (VehicleEntity v : vehicles) {
            if (v != null) {
                if (vehicleTrackingInfo.getVehicleId() == v.getId()) {
                    v.setLatitude(vehicleTrackingInfo.getLatitude());
                    v.setLongitude(vehicleTrackingInfo.getLongitude());
                    v.setGpsCourse(vehicleTrackingInfo.getNumber());
                    v.setLastCommunicationTime(vehicleTrackingInfo.getEventTime());
                    v.setSpeed(vehicleTrackingInfo.getMessageid());
                    Logger.debug("update vehicle status changed data base:" + v.toString());
                }
            }

        }
    }

    /**
     * Matches by id like updateVehicleTracking and stores the status, its event time and the
     * ignition flag mapped to 1 for on and 0 for off.
     */
    public void updateVehicleStatus(VehicleStatus vehicleStatus) {
        Logger.debug("update vehicle status changed data base CustomBottomBar");
        for (VehicleEntity v : vehicles) {
            if (v != null) {
                if (vehicleStatus.getVehicleId() == v.getId()) {
                    v.setStatus(vehicleStatus.getVehicleStatus());
                    v.setVehicleStatusTime(vehicleStatus.getEventTime());
                    v.setIgnitionStatus(vehicleStatus.isIgnitionOn() ? 1 : 0);
                    Logger.debug("update vehicle status changed data base:" + v.toString());
                }
            }

        }
    }

    /**
     * Replaces the shared list with a fresh database query. An existing adapter still holds the
     * previous list until an init method is called again.
     */
    public List<VehicleEntity> getVehicleFromDatabase() {
        vehicles = AppDatabase.getInstance(context).getFuelDao().getAll();
        return vehicles;
    }

    public void setSelectionLocked(boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
    }

    /**
     * Fills the vehicle list adapter and sets the selected vehicle icon.
     */
    public void initVehicleList(boolean hasAllVehicles, boolean skipSelectedCar) {
        Logger.debug("init vehicle list in bottom bar");
        // With a null or empty list, only the "no cars" image is shown, and the adapter and
        // listener are left as they were.
        if(vehicles != null && vehicles.size() > 0) {
            // The marker is appended after the real vehicles, so it appears at the end of the
            // horizontal list.
            if (hasAllVehicles && !hasAllVehicleOption()) {
                VehicleEntity vehicleEntity = new VehicleEntity();
                vehicleEntity.setId(0);
                vehicleEntity.setName("allVehicle");
                vehicles.add(vehicleEntity);
            }

            // Image priority is the database-selected vehicle first, then the all-cars image if
            // hasAllVehicles. With skipSelectedCar the database is not read, and the all-cars
            // image appears only when hasAllVehicles is true.
            if (!skipSelectedCar) {
                VehicleEntity v = AppDatabase.getInstance(context).getFuelDao().getSelected();
                if (v != null) {
                    Logger.debug("custom bar icon drawing selected icon drawing ....");
                    selectedVehicleImage.loadImage(v.getImageUrl(), R.drawable.ic_default_vehicle_image);
                } else if (hasAllVehicles) {
                    Logger.debug("custom bar icon drawing all vehicle icon drawing ....");
                    selectedVehicleImage.setImageResource(R.drawable.all_cars);
                }
            } else if (hasAllVehicles){
                selectedVehicleImage.setImageResource(R.drawable.all_cars);
            }

            // A new adapter is built on every call over the same list instance, so later in-place
            // changes to vehicles are visible to it.
            vehicleAdapter = new DelegateAdapter<>(vehicles);
            vehicleAdapter.addItemBinder(new VehicleItemBinder(controller, false));
            vehiclesRecyclerView.setAdapter(vehicleAdapter);
            setupAdapterListener();
        }else{
            selectedVehicleImage.setImageResource(R.drawable.no_all_cars);

        }
    }

    /**
     * Fills the vehicle list adapter, optionally with the "my location" entry,
     * and sets the selected vehicle icon.
     */
    public void initVehicleListWithLocation(boolean hasAllVehicles,boolean hasMyLocation,boolean skipSelectedCar) {
        Logger.debug("init vehicle list in bottom bar");
        if(vehicles != null && vehicles.size() > 0) {
            if (hasAllVehicles && !hasAllVehicleOption()) {
                VehicleEntity vehicleEntity = new VehicleEntity();
                vehicleEntity.setId(0);
                vehicleEntity.setName("allVehicle");
                vehicles.add(vehicleEntity);
            }
            // Added after the all-vehicles marker, so with both flags the list ends with
            // allVehicle then myLocation. Like that marker it gets id 0.
            if (hasMyLocation && !hasMyLocationOption()) {
                VehicleEntity vehicleEntity = new VehicleEntity();
                vehicleEntity.setId(0);
                vehicleEntity.setName("myLocation");
                vehicles.add(vehicleEntity);
            }

            if (!skipSelectedCar) {
                VehicleEntity v = AppDatabase.getInstance(context).getFuelDao().getSelected();
                if (v != null) {
                    selectedVehicleImage.loadImage(v.getImageUrl(), R.drawable.ic_default_vehicle_image);
                } else{
                    // With no selected vehicle and both flags true, the all-cars image is set
                    // first and then replaced by the location image, so the location image is what
                    // remains.
                    if(hasAllVehicles)
                        selectedVehicleImage.setImageResource(R.drawable.all_cars);
                    if(hasMyLocation)
                         selectedVehicleImage.loadImage(null, R.drawable.location_assistance);
                }
            } else if (hasAllVehicles){
                selectedVehicleImage.setImageResource(R.drawable.all_cars);
            }

            vehicleAdapter = new DelegateAdapter<>(vehicles);
            vehicleAdapter.addItemBinder(new VehicleItemBinder(controller, false));
            vehiclesRecyclerView.setAdapter(vehicleAdapter);
            setupAdapterListener();
        }else{
            selectedVehicleImage.setImageResource(R.drawable.no_all_cars);

        }
    }

    /***
     * set vehicle selection in db
     *
     * @param vehicleEntity
     */
    public void setAndUnsetSelection(VehicleEntity vehicleEntity) {
        // Others are unselected before the chosen id is selected, so the database ends with this
        // one vehicle marked. The entity's own flag is also set to 1 in memory.
        if (vehicleEntity != null) {
            AppDatabase.getInstance(context).getFuelDao().unselectOthers(vehicleEntity.getId());
            vehicleEntity.setSelected(1);
            AppDatabase.getInstance(context).getFuelDao().select(vehicleEntity.getId());
        }
    }

    public void setController(BaseView controller) {
        this.controller = controller;
    }

    public void setOnSelectedVehicle(OnVehicleSelectedListener vehicleSelectedListener) {
        this.vehicleSelectedListener = vehicleSelectedListener;
    }


    public void setVehiclesRecyclerViewVisibility(boolean show) {
        // Passing true makes the list INVISIBLE, so it keeps its space but is not drawn. Passing
        // false makes it GONE.
        vehiclesRecyclerView.setVisibility((show) ? View.INVISIBLE : View.GONE);
    }

    public void reloadSelection() {
        if (vehicleSelectedListener != null)
            vehicleSelectedListener.onRefreshRequested();
    }

    /**
     * After the delay, a click on the selected-vehicle image either reports the single vehicle or
     * toggles the list, as the image's click listener decides. The Handler uses the looper of the
     * calling thread.
     */
    public void selectVehicleDelayed(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedVehicleImage.performClick();

            }
        }, delay);
    }

    /**
     * Each attempt reposts itself until the RecyclerView has no pending adapter updates and a view
     * holder exists for row 0. It then clicks that row, which goes through the adapter listener
     * and respects selectionLocked. No retry limit is set.
     */
    public void selectFirstVehicle() {
        Logger.debug("first vehicle selected");
        if (vehiclesRecyclerView == null) return;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!vehiclesRecyclerView.hasPendingAdapterUpdates() &&
                        vehiclesRecyclerView.findViewHolderForAdapterPosition(0) != null)
                    vehiclesRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
                else
                    selectFirstVehicle();
            }
        });
    }

    /**
     * Reading index 0 throws if vehicles is null or empty. As a side effect, it also shows this
     * vehicle's image with a black border.
     */
    public VehicleEntity getFirstVehicle(){
        VehicleEntity vehicle = vehicles.get(0);
        if(vehicle != null) {
            setSelectedVehicleImage(vehicle.getVehicleImageUrl(), R.drawable.ic_default_vehicle_image);
            setBorderColor(R.color.black);
        }
        return vehicle;
    }

    /**
     * The selected vehicle is read from the database on each attempt, because the retry calls this
     * whole method again. If the selection has been cleared meanwhile, it falls back to
     * selectFirstVehicle. The row is found with vehicles.indexOf, which depends on VehicleEntity
     * equality.
     */
    public void selectCurrentVehicle() {
        if (vehiclesRecyclerView == null) return;
        final VehicleEntity entity = AppDatabase.getInstance(context).getFuelDao().getSelected();
        if (entity ==  null) {
            selectFirstVehicle();
            return;
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!vehiclesRecyclerView.hasPendingAdapterUpdates() &&
                        vehiclesRecyclerView.findViewHolderForAdapterPosition(vehicles.indexOf(entity)) != null)
                    vehiclesRecyclerView.findViewHolderForAdapterPosition(vehicles.indexOf(entity)).itemView.performClick();
                else
                    selectCurrentVehicle();
            }
        });
    }

    /**
     * Reports the vehicle without a source view and always with position 0.
     */
    public void notifyVehicleSelected(VehicleEntity v) {
        if (vehicleSelectedListener != null)
            vehicleSelectedListener.onVehicleSelected(null, v, 0);
    }

    /***** INTERFACES ****/
    public interface OnVehicleSelectedListener {
        void onVehicleSelected(View v, VehicleEntity vehicle, int position);
        void onRefreshRequested();
    }

}
