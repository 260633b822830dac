/*
 * Shows a paged list of alerts grouped under day header rows, plus a filter panel for a date and
 * time range, vehicles and user alert types, acting as the presenter for
 * DashboardNewAlertActivity. onViewReady finds the views and builds the vehicle list, the alert
 * list and the date and time pickers. setListeners relies on those views and pickers, so it has to
 * run after onViewReady. Alert pages are requested through the activity's loadAlerts,
 * loadFilteredAlerts and refreshAlerts, and the activity hands each page back through
 * addAlertItems, which appends rows and inserts headers. The flags pageNumber, filterRequested,
 * filterApplied, vehicleFilterActive and paginationPaused decide what the scroll listener fetches
 * next.
 */
package com.brimebex.connectedcar.screens;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AlertMapActivity;
import com.brimebex.connectedcar.activities.DashboardNewAlertActivity;
import com.brimebex.connectedcar.adapters.AlertViewBinder;
import com.brimebex.connectedcar.adapters.favorite.UserAlertDelegate;
import com.brimebex.connectedcar.adapters.favorite.VehicleAlertDelegate;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.CustomBottomBar;
import com.brimebex.connectedcar.components.CustomLayoutManager;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.HeaderModel;
import com.brimebex.connectedcar.entities.UserAlertEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.Util;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.utils.PreferenceHelper;
import d.f.a.presenter.BasePresenter;
import d.g.a.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Latest alerts list and filter
 */
public class AlertsView  extends BasePresenter
        implements CustomBottomBar.OnVehicleSelectedListener,VehicleAlertDelegate.VehicleAlertClickListener,
        UserAlertDelegate.UserAlertClickListener{

    //Loader and bottom bar
    private View progressView;
    /**
     * Vehicle selector at the bottom; showLoader locks its selection and hideLoader unlocks it, so
     * the user can't switch vehicles while a page is loading.
     */
    private CustomBottomBar bottomBar;

    //alerts
    private RecyclerView alertList;
    /**
     * Bound to alertItems, so every change to that list needs a notifyDataSetChanged on this
     * adapter to reach the screen.
     */
    private DelegateAdapter alertAdapter;
    private LinearLayoutManager alertLayoutManager;
    /**
     * While true, the scroll listener ignores reaching the end of the content, so no further pages
     * are requested.
     */
    private boolean paginationPaused = false;
    private LinearLayout emptyText;
    /**
     * Backing rows of the alert list, mixing header rows (isHeader true) and alert rows (isChild
     * true) in display order.
     */
    private ArrayList<DashboardAlertEntity> alertItems = new ArrayList<>();

    //Vehicles
    private List<VehicleEntity> vehicles = new ArrayList<>();
    /**
     * When true, pagination repeats the stored filtered query (startDateUtc, endDateUtc,
     * vehicleIdsFilter, alertIdsFilter) for each next page.
     */
    private boolean vehicleFilterActive = false;
    private VehicleEntity selectedVehicle;

    /**
     * Day text of the most recent header row, compared with each incoming alert's day to decide
     * whether a new header is needed.
     */
    private String lastHeaderDate = "";
    /**
     * Formats header days as day/month/year in the device locale, and gives the strings that
     * lastHeaderDate holds and compares.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Set by the show-results button; while vehicleFilterActive is false, it stops scroll
     * pagination from calling the unfiltered loadAlerts.
     */
    private boolean filterApplied = false;
    /**
     * 1-based page to request next; reset to 1 by a vehicle selection, an all-vehicles refresh or
     * a filter submit, and raised by one each time the scroll reaches the end.
     */
    private int pageNumber = 1;
    /**
     * True while the filter panel is open; scroll pagination makes no request while it is set.
     */
    private boolean filterRequested = false;
    /**
     * Lets onRefreshRequested know whether the all-vehicles view was already active before this
     * refresh.
     */
    private boolean allVehiclesSelected = false;

    NestedScrollView scrollContainer;
    private AppCompatImageView backButton;
    private AppCompatImageView filterButton;

    //Filter view
    private RelativeLayout appBar;
    private FrameLayout filterView;
    private AppCompatImageView filterCancelIcon;
    private Button showResultButton;
    private RelativeLayout startDateContainer,endDateContainer;
    private TextView resetButton,startDateText,startTimeText,endDateText,endTimeText,inZoneText,outZoneText;
    private LinearLayout inZoneContainer,outZoneContainer;
    /**
     * Captured once in onViewReady, so all default filter dates and times come from that moment,
     * not from when reset is pressed.
     */
    private Calendar calendar;

    private RecyclerView otherAlertList;
    private LinearLayoutManager otherAlertLayoutManager;
    private DelegateAdapter otherAlertAdapter,vehicleAdapter;
    private List<UserAlertEntity> userAlerts = new ArrayList<>();
    private UserAlertEntity selectedUserAlert;
    /**
     * Filter parts kept as "yyyy-MM-dd" dates and "HH:mm:00" times; show-results joins each date
     * and time with a space before converting to UTC.
     */
    private String startDate = "",endDate = "",startTime = "",endTime = "";
    /**
     * Toggled by the zone containers; they only drive the container and text colours in this
     * class.
     */
    private boolean inZoneSelected = false,outZoneSelected = false;
    private DatePickerDialog startDatePicker,endDatePicker;
    private TimePickerDialog startTimePicker,endTimePicker;
    private RecyclerView vehicleList;
    private LinearLayoutManager vehicleLayoutManager;

    /**
     * Converted filter bounds and id lists kept after show-results, so later scroll pages can
     * repeat the same filtered query.
     */
    private String startDateUtc,endDateUtc;
    private String vehicleIdsFilter,alertIdsFilter;

    public AlertsView(BaseView baseView) {
        super(baseView);
    }


    /**
     * Binds alertItems to the list, registers the end-of-scroll pagination and routes alert row
     * taps. It uses scrollContainer, so onViewReady must find that view first.
     */
    private void setupAlertList() {
        alertLayoutManager = new CustomLayoutManager(getContext());
        alertList.setLayoutManager(alertLayoutManager);
        alertAdapter = new DelegateAdapter<>(alertItems);
        alertAdapter.addDelegate(new AlertViewBinder(activity));
        alertList.setAdapter(alertAdapter);
        alertAdapter.notifyDataSetChanged();
        // Listens on the NestedScrollView rather than the RecyclerView, because the list sits
        // inside the scroll container and paging depends on the container's scroll.
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(!paginationPaused) {
                    // load the next page once the end of the scroll content is reached
                    View view = (View) scrollContainer.getChildAt(scrollContainer.getChildCount() - 1);
                    // Distance from the visible bottom to the content bottom. Example: child
                    // bottom 2000, container height 800 and scrollY 1200 gives 0, so a page loads;
                    // scrollY 1100 gives 100, so nothing loads.
                    int diff = (view.getBottom() - (scrollContainer.getHeight() + scrollContainer.getScrollY()));
                    if (diff <= 0) {
                        // The page number goes up before the checks below, whether or not a
                        // request follows.
                        pageNumber++;
                        Logger.log("scroll status at the end");

                        ((DashboardNewAlertActivity) activity).setAlertMode(1);
                        // filterRequested is set when the filter panel opens. It is cleared when
                        // the panel closes, by a vehicle selection or an all-vehicles refresh, and
                        // while it is set, scrolling loads nothing.
                        if(!filterRequested) {
                            // The vehicle-filter query is checked first; the plain page load runs
                            // only when neither flag is set.
                            if (vehicleFilterActive) {
                                ((DashboardNewAlertActivity) activity).loadFilteredAlerts(startDateUtc, endDateUtc, vehicleIdsFilter,
                                        alertIdsFilter, pageNumber);
                            } else if (!filterApplied) {
                                ((DashboardNewAlertActivity) activity).loadAlerts(pageNumber);
                            }
                        }
                    }
                }
            }
        });
        alertAdapter.setOnItemClickListener( new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, Object item, int position) {
                // Header rows are also DashboardAlertEntity items; they are expected to carry
                // LATEST_TYPE or PREVIOUS_TYPE, which do nothing on tap.
                if (item instanceof DashboardAlertEntity) {
                    DashboardAlertEntity alertItem = (DashboardAlertEntity)item;
                    switch (alertItem.getType()) {
                        case DashboardAlertEntity.LATEST_TYPE:
                            break;
                        case DashboardAlertEntity.PREVIOUS_TYPE:
                            break;
                        default:
                            // Alerts with any id but 48 open on the map with the whole entity as
                            // the extra; id 48 instead looks up the device by the alert's device
                            // id and asks the activity to open it.
                            if(alertItem.getAlertId() != 48) {
                                Intent intent = new Intent(getContext(), AlertMapActivity.class);
                                intent.putExtra("alertItemToMap", alertItem);
                                getContext().startActivity(intent);
                            }else{
                                DeviceEntity deviceEntity = AppDatabase.getInstance(getContext()).getTripDao().getByDeviceId(alertItem.getDeviceId());
                                ((DashboardNewAlertActivity)activity).openDevice(deviceEntity);
                            }
                            break;
                    }

                }
            }
        });
    }

    /**
     * Builds the start and end pickers. Choosing a start date opens the start time picker, and
     * choosing an accepted end date opens the end time picker. resetFilterDates runs first so the
     * defaults exist before any picker is used.
     */
    private void setupDatePickers() {
        resetFilterDates();

        startDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // startDate keeps the query form, and the text view gets the readable "dd MMM
                // yyyy" form of the same day.
                startDate = DateUtil.getDateFormat(year, monthOfYear, dayOfMonth,"yyyy-MM-dd");
                startDateText.setText(DateUtil.getDateFormat(year, monthOfYear, dayOfMonth,"dd MMM yyyy"));
                startTimePicker.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


        startTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Seconds are always fixed at 00, matching the "yyyy-MM-dd HH:mm:00" pattern used
                // when the filter is submitted.
                startTime = DateUtil.getTimeFormat(hourOfDay, minute,"HH:mm:00");
                startTimeText.setText(DateUtil.getTimeFormat(hourOfDay, minute,"hh:mm a"));
            }
        }, 0, 0, true);


        endDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String pickedEndDate = DateUtil.getDateFormat(year, monthOfYear, dayOfMonth,"yyyy-MM-dd");
                // An end date before the start date shows an error, keeps the previous endDate and
                // does not open the end time picker.
                if(DateUtil.isAfter(startDate,pickedEndDate,"yyyy-MM-dd")){
                    Toast.makeText(getContext(),getString(R.string.Veh_ALt_lbl_search_pop_up_error_time),Toast.LENGTH_LONG).show();
                }else {
                    endDate = pickedEndDate;
                    endDateText.setText(DateUtil.getDateFormat(year, monthOfYear, dayOfMonth, "dd MMM yyyy"));
                    endTimePicker.show();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        endTimePicker  = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String pickedEndTime = DateUtil.getTimeFormat(hourOfDay, minute,"HH:mm:00");
                // The time order is checked only when both dates are the same day; on different
                // days any end time is accepted.
                if(endDate.equals(startDate) && DateUtil.isAfter(startTime,pickedEndTime,"HH:mm")) {
                    Toast.makeText(getContext(),getString(R.string.Veh_ALt_lbl_search_pop_up_error_time),Toast.LENGTH_LONG).show();
                }else{
                    endTime = pickedEndTime;
                    endTimeText.setText(DateUtil.getTimeFormat(hourOfDay, minute,"hh:mm a"));
                }
            }
        }, 0, 0, true);

        // Both date pickers stop at the current moment, so neither bound can be picked in the
        // future.
        startDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        endDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

    }


    /**
     * Default range: from midnight to the hour and minute of calendar, on calendar's day. Example:
     * with calendar at 14:35, start becomes today 00:00:00 and end today 14:35:00, and the texts
     * show "12:00 AM" and "02:35 PM" (in an English locale).
     */
    private void resetFilterDates(){
        startDate = DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),"yyyy-MM-dd");
        endDate = DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),"yyyy-MM-dd");

        startDateText.setText(DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),"dd MMM yyyy"));
        endDateText.setText(DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),"dd MMM yyyy"));

        startTime = DateUtil.getTimeFormat(0, 0,"HH:mm:00");
        startTimeText.setText(DateUtil.getTimeFormat(0, 0,"hh:mm aa"));

        endTime = DateUtil.getTimeFormat(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),"HH:mm:00");
        endTimeText.setText(DateUtil.getTimeFormat(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),"hh:mm a"));
    }

    /**
     * Hides the app bar, list and bottom bar so the filter panel takes the screen; the cancel and
     * show-results handlers make them visible again.
     */
    private void showFilterView(){
        appBar.setVisibility(View.GONE);
        alertList.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        if(emptyText.isShown()){
            emptyText.setVisibility(View.GONE);
        }
        filterView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the vehicles from the database into the filter list; initVehicleSelection and the
     * selected-vehicle-id builder read this same list, so it must be filled first.
     */
    private void setupVehicleList(){
        vehicles = AppDatabase.getInstance(getContext()).getFuelDao().getAll();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(vehicleList.getContext(),
                vehicleLayoutManager.getOrientation());
        vehicleList.addItemDecoration(dividerItemDecoration);
        vehicleAdapter = new DelegateAdapter<>(vehicles);
        // The delegate reports taps back through onVehicleClicked on this presenter.
        vehicleAdapter.addDelegate(new VehicleAlertDelegate(activity,this,false));
        vehicleList.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the date range back to its defaults, turns both zone toggles off and unchecks every
     * vehicle and user alert. Each list is rebound only when it has items, so an empty list never
     * touches its adapter.
     */
    private void resetFilter(){

        resetFilterDates();

        inZoneSelected = false;
        outZoneSelected = false;
        //Color changes as per selection
        updateInZoneColor();
        updateOutZoneColor();

        //reset vehicles selection
        if (vehicles != null && vehicles.size() > 0) {
            for(VehicleEntity vehicle : vehicles){
                vehicle.setChecked(false);
            }
            vehicleAdapter.setRawItems(vehicles);
            vehicleAdapter.notifyDataSetChanged();
        }

        //reset user alert selection
        if(userAlerts != null && userAlerts.size() > 0){
            for(UserAlertEntity userAlert : userAlerts){
                userAlert.setChecked(false);
            }
            otherAlertAdapter.setRawItems(userAlerts);
            otherAlertAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Joins the ids of checked user alerts with commas and strips the trailing comma. Example: ids
     * 3 and 7 checked give "3,7,", then "3,7"; nothing checked gives "".
     */
    private String getSelectedUserAlertIds(){
        StringBuilder alertIds = new StringBuilder();
        if(userAlerts != null && userAlerts.size() > 0){
            for(UserAlertEntity userAlert : userAlerts){
                if(userAlert.isChecked()){
                    alertIds.append(String.valueOf(userAlert.getAlertId()));
                    alertIds.append(",");
                }
            }
        }
        return alertIds.toString().replaceAll(",$", "");
    }

    /**
     * Same join for checked vehicles. Example: vehicles 12 and 15 checked give "12,15"; none
     * checked gives "".
     */
    private String getSelectedVehicleIds(){
        StringBuilder vehicleIds = new StringBuilder();
        if(vehicles != null && vehicles.size() > 0){
            for(VehicleEntity vehicle : vehicles){
                if(vehicle.isChecked()){
                    vehicleIds.append(String.valueOf(vehicle.getId()));
                    vehicleIds.append(",");
                }
            }
        }
        return vehicleIds.toString().replaceAll(",$", "");
    }

    //Color changing for in / out zone
    private void updateInZoneColor(){
        if(inZoneSelected) {
            inZoneContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.select_green_color));
            inZoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }else{
            inZoneContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            inZoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    private void updateOutZoneColor(){
        if(outZoneSelected) {
            outZoneContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.select_green_color));
            outZoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }else{
            outZoneContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            outZoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    /**
     * Counterpart of showLoader: hides the progress view and unlocks the bottom bar.
     */
    public void hideLoader() {
        Logger.log("hide loader progress");
        hideProgress();
        bottomBar.setSelectionLocked(false);
    }

    public void hideProgress() {
        // Safe to call before onViewReady has found the progress view.
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Picks the starting vehicle scope. With one vehicle it selects it after a 10 ms delay. With
     * several, it uses the vehicle stored as selected, and if none is stored it shows all vehicles
     * and loads page 1. With no vehicles it only sets up the bar.
     */
    public void initVehicleSelection() {
        bottomBar.setController(activity);
        bottomBar.setSelectedTab(5);
        bottomBar.getVehicleFromDatabase();
        // vehicles comes from setupVehicleList, so this has to run after onViewReady.
        if (vehicles != null && vehicles.size() > 0) {
            if (vehicles.size()==1) {
                bottomBar.setVehiclesRecyclerViewVisibility(false);
                bottomBar.selectVehicleDelayed(10L);
            } else {
                bottomBar.setVehiclesRecyclerViewVisibility(false);
                VehicleEntity vehicle = AppDatabase.getInstance(getContext()).getFuelDao().getSelected();
                if(vehicle != null) {
                    bottomBar.initVehicleList(true, false);
                    // Notifying the bar is expected to come back through onVehicleSelected, which
                    // starts that vehicle's alert load.
                    bottomBar.notifyVehicleSelected(vehicle);
                }else {
                    bottomBar.initVehicleList(true, true);
                    clearAlertItems();
                    ((DashboardNewAlertActivity) activity).loadAlerts(1);
                }
            }
        } else {
            bottomBar.initVehicleList(true,true);
        }

    }

    @Override
    public void onVehicleSelected(View v, VehicleEntity vehicle, int position) {
        allVehiclesSelected = false;
        Logger.log("onVehicleClick with vehicle id :" +vehicle.getId());
        bottomBar.setAndUnsetSelection(vehicle);
        // Clears the stored "lastRecord" preference, as every handler in this class does before
        // starting a new query.
        PreferenceHelper.putString(ConnectedCar.getInstance(),"lastRecord","");
        emptyText.setVisibility(View.GONE);

        // Rows are cleared here only when the activity already holds a different vehicle id, but
        // clearAlertItems below clears them in every case.
        if( ((DashboardNewAlertActivity)activity).getVehicleId() != null &&
                !(((DashboardNewAlertActivity)activity).getVehicleId()).equals(String.valueOf(vehicle.getId()))){
            alertItems.clear();
        }
        filterRequested = false;
        pageNumber = 1;
        ((DashboardNewAlertActivity)activity).setVehicleId(String.valueOf(vehicle.getId()));
        ((DashboardNewAlertActivity)activity).setAlertMode(0);
        clearAlertItems();
        ((DashboardNewAlertActivity)activity).refreshAlerts(String.valueOf(vehicle.getId()));
        ((DashboardNewAlertActivity)activity).setVehicleIdText(String.valueOf(vehicle.getId()));
    }

    @Override
    public void onAlertClicked(UserAlertEntity alert, int position) {
        Logger.log("configurationEntity pressed :" +alert.getName());
        Util.trackEventAnalytics("alert_button_click_event");
        //Show check on selected settings
        selectedUserAlert = alert;
        otherAlertAdapter.setRawItems(userAlerts);
        otherAlertAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the user alert list and builds a new adapter for it. Each call also adds one more
     * divider decoration to the list.
     */
    public void setUserAlerts(List<UserAlertEntity> alertEntities) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(otherAlertList.getContext(),
                otherAlertLayoutManager.getOrientation());
        otherAlertList.addItemDecoration(dividerItemDecoration);
        userAlerts = alertEntities;
        otherAlertAdapter = new DelegateAdapter<>(userAlerts);
        otherAlertAdapter.addDelegate(new UserAlertDelegate(activity,this));
        otherAlertList.setAdapter(otherAlertAdapter);
        otherAlertAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the backing rows without notifying the adapter; the next addAlertItems or an
     * explicit notify refreshes the screen.
     */
    public void clearAlertItems() {
        alertItems.clear();
    }

    public void setVehicleFilterActive(boolean vehicleFilterActive) {
        this.vehicleFilterActive = vehicleFilterActive;
    }

    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    public void setPaginationPaused(boolean paginationPaused) {
        this.paginationPaused = paginationPaused;
    }

    public void setEmptyTextVisible(boolean visible) {
        emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows progress and locks the bottom bar so no vehicle change starts while a page is loading.
     */
    public void showLoader() {
        Logger.log("show loader progress");
        showProgress();
        bottomBar.setSelectionLocked(true);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_alerts_activity;
    }

    @Override
    protected void onViewReady() {
        progressView = findViewById(R.id.view_alert_activity_progress);
        alertList = (RecyclerView) findViewById(R.id.view_latest_alert_activity_latest_list);
        bottomBar = (CustomBottomBar) findViewById(R.id.view_alert_activity_bottom_bar);
        emptyText = (LinearLayout) findViewById(R.id.view_alert_activity_empty_text);
        vehicleList = (RecyclerView) findViewById(R.id.view_filter_alert_vehicle_list);
        scrollContainer = (NestedScrollView) findViewById(R.id.view_history_lists_container);
        backButton = (AppCompatImageView) findViewById(R.id.view_alert_activity_back_button);
        filterButton = (AppCompatImageView) findViewById(R.id.view_alert_activity_filter_button);

        //Filter view
        appBar = (RelativeLayout) findViewById(R.id.view_alert_list_activity_appbar);
        filterView = (FrameLayout) findViewById(R.id.view_alert_activity_filter_view);
        filterCancelIcon = (AppCompatImageView) findViewById(R.id.view_filter_alert_cancel_icon);
        showResultButton = (Button) findViewById(R.id.view_filter_alert_show_result_button);

        startDateContainer = (RelativeLayout) findViewById(R.id.view_filter_alert_start_date_container);
        endDateContainer = (RelativeLayout) findViewById(R.id.view_filter_alert_end_date_container);

        resetButton = (TextView) findViewById(R.id.view_filter_alert_reset);
        startDateText = (TextView) findViewById(R.id.view_filter_alert_start_date);
        startTimeText = (TextView) findViewById(R.id.view_filter_alert_start_time);
        endDateText = (TextView) findViewById(R.id.view_filter_alert_end_date);
        endTimeText = (TextView) findViewById(R.id.view_filter_alert_end_time);
        inZoneContainer = (LinearLayout) findViewById(R.id.view_filter_alert_in_zone_container);
        outZoneContainer = (LinearLayout) findViewById(R.id.view_filter_alert_out_zone_container);
        inZoneText = (TextView) findViewById(R.id.view_filter_alert_in_zone);
        outZoneText = (TextView) findViewById(R.id.view_filter_alert_out_zone);

        otherAlertList = (RecyclerView) findViewById(R.id.view_filter_other_alert_list);

        // Read only by the date pickers and resetFilterDates, which use it as "now".
        calendar = Calendar.getInstance(Locale.getDefault());

        otherAlertLayoutManager = new CustomLayoutManager(getContext());
        vehicleLayoutManager = new CustomLayoutManager(getContext());
        otherAlertList.setLayoutManager(otherAlertLayoutManager);
        vehicleList.setLayoutManager(vehicleLayoutManager);

        // Vehicle selections in the bottom bar arrive in onVehicleSelected and onRefreshRequested.
        bottomBar.setOnSelectedVehicle(this);
        setupVehicleList();
        setupAlertList();
        setupDatePickers();
    }

    @Override
    protected void setListeners() {
        inZoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the toggle, and the colour is updated to match.
                inZoneSelected = !inZoneSelected;
                updateInZoneColor();
            }
        });

        outZoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outZoneSelected = !outZoneSelected;
                updateOutZoneColor();
            }
        });

        startDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDatePicker.show();
            }
        });

        endDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDatePicker.show();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored "lastRecord" value before closing the screen.
                PreferenceHelper.putString(ConnectedCar.getInstance(),"lastRecord","");
                ((DashboardNewAlertActivity)activity).finish();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting this stops scroll pagination while the panel is open.
                filterRequested = true;
                showFilterView();
                Util.trackEventAnalytics("filter_alertbutton_click_event");
            }
        });

        filterCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the list screen without a new query; the empty message depends only on
                // whether rows are already loaded.
                appBar.setVisibility(View.VISIBLE);
                alertList.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                if(alertItems.size() > 0){
                    emptyText.setVisibility(View.GONE);
                }else{
                    emptyText.setVisibility(View.VISIBLE);
                }
                filterView.setVisibility(View.GONE);
                // Clearing the flag lets scroll pagination load again for the query that was
                // active before the panel opened.
                filterRequested = false;
            }
        });

        // Submits the filter: clears the list, converts the chosen range to UTC, collects the
        // checked ids and loads page 1 of the filtered results.
        showResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyText.setVisibility(View.GONE);
                PreferenceHelper.putString(ConnectedCar.getInstance(),"lastRecord","");
                alertItems.clear();
                alertAdapter.notifyDataSetChanged();
                // Joins date and time in the "yyyy-MM-dd HH:mm:00" pattern, for example the
                // defaults give today's date followed by " 00:00:00", and converts the result to
                // UTC.
                startDateUtc = DateUtil.formatStringDate(startDate+" " +startTime,
                        "yyyy-MM-dd HH:mm:00", TimeZone.getTimeZone("UTC"));

                endDateUtc = DateUtil.formatStringDate(endDate+" " +endTime,
                        "yyyy-MM-dd HH:mm:00", TimeZone.getTimeZone("UTC"));
                vehicleIdsFilter = getSelectedVehicleIds();
                alertIdsFilter = getSelectedUserAlertIds();
                // Later pages of this query load on scroll only while vehicleFilterActive is true;
                // when it is false, filterApplied keeps the unfiltered loadAlerts from mixing
                // pages into these results.
                filterApplied = true;
                pageNumber = 1;
                filterRequested = false;
                ((DashboardNewAlertActivity)activity).setAlertMode(0);
                clearAlertItems();
                ((DashboardNewAlertActivity)activity).loadFilteredAlerts(startDateUtc,endDateUtc,vehicleIdsFilter,alertIdsFilter,pageNumber);

                appBar.setVisibility(View.VISIBLE);
                alertList.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.GONE);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the panel's inputs only; the list stays as it is until show-results is
                // pressed.
                resetFilter();
            }
        });
    }



    @Override
    public void onVehicleClicked(VehicleEntity vehicle, int position) {
        Logger.log("vehicle pressed :" +vehicle.getName());
        selectedVehicle = vehicle;
        vehicleAdapter.setRawItems(vehicles);
        vehicleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshRequested() {
        // The list is cleared and paging restarts from page 1 on every all-vehicles refresh.
        if(!allVehiclesSelected){
            allVehiclesSelected = true;
            alertItems.clear();
        }
        // Unselects every vehicle in the database, and the activity's vehicle id and its text are
        // set to empty before the refresh.
        clearAlertItems();
        pageNumber = 1;
        Logger.log("onAllVehicleClick with vehicle id");
        PreferenceHelper.putString(ConnectedCar.getInstance(), "lastRecord", "");
        emptyText.setVisibility(View.GONE);
        filterRequested = false;
        AppDatabase.getInstance(getContext()).getFuelDao().unselectAll();
        ((DashboardNewAlertActivity) activity).setVehicleId("");
        ((DashboardNewAlertActivity) activity).setAlertMode(0);
        ((DashboardNewAlertActivity) activity).setVehicleIdText("");
        ((DashboardNewAlertActivity)activity).refreshAlerts("");
    }

    /**
     * Appends one page of alerts and inserts a header row before the first alert of each new day.
     * Example: on an empty list, alerts from days A, A and B give header A, a1, a2, header B, b. A
     * next page that starts on day B adds no header, because lastHeaderDate still holds B.
     */
    public void addAlertItems(ArrayList<DashboardAlertEntity> dashboardAlertItems){
        if(dashboardAlertItems.size() > 0){
            for (DashboardAlertEntity dashboardAlertItem : dashboardAlertItems) {
                new HeaderModel();
                // a header row is inserted whenever the day changes
                if (alertItems.isEmpty()) {
                    lastHeaderDate = dateFormat.format(DateUtil.convertToLocalDateFromString(dashboardAlertItem.getDate()));
                    DashboardAlertEntity headerItem = new DashboardAlertEntity();
                    headerItem.setIsChild(false);
                    headerItem.setIsHeader(true);
                    headerItem.setHeader(lastHeaderDate);
                    alertItems.add(headerItem);
                } else if (!dateFormat.format(DateUtil.convertToLocalDateFromString(dashboardAlertItem.getDate())).equals(lastHeaderDate)) {
                    lastHeaderDate = dateFormat.format(DateUtil.convertToLocalDateFromString(dashboardAlertItem.getDate()));
                    DashboardAlertEntity headerItem = new DashboardAlertEntity();
                    headerItem.setIsChild(false);
                    headerItem.setIsHeader(true);
                    headerItem.setHeader(lastHeaderDate);
                    alertItems.add(headerItem);
                }
                // Incoming alerts are marked as child rows so the binder draws them differently
                // from headers.
                dashboardAlertItem.setIsChild(true);
                dashboardAlertItem.setIsHeader(false);
                alertItems.add(dashboardAlertItem);
            }
            // Only pages loaded by scrolling (mode 1) move the list one row past the last visible
            // one; if that throws, nested scrolling on the list is turned off instead.
            if(((DashboardNewAlertActivity)activity).getAlertMode() == 1) {
                try {
                    Logger.log("scroll to last item");
                    alertLayoutManager.scrollToPosition(alertLayoutManager.findLastVisibleItemPosition() + 1);
                } catch (Exception e) {
                    alertList.setNestedScrollingEnabled(false);
                }
            }
            alertAdapter.setItems(alertItems);
            alertAdapter.notifyDataSetChanged();
            emptyText.setVisibility(View.GONE);
        }else{
            if(alertItems.size() > 0){
                emptyText.setVisibility(View.GONE);
            }else{
                alertAdapter.setItems(alertItems);
                alertAdapter.notifyDataSetChanged();
                emptyText.setVisibility(View.VISIBLE);
            }
        }

    }
}
