package com.brimebex.connectedcar.screens;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AlertMapActivity;
import com.brimebex.connectedcar.activities.DashboardAlertActivity;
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
import com.brimebex.connectedcar.entities.UserAlertEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.DateUtil;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.utils.PreferenceHelper;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Alert screen with two lists, unread ("latest") and read, plus a filter panel and a bottom
 * vehicle bar. DashboardAlertActivity loads the data and passes each page back through addAlerts.
 * Paging follows the scroll of the enclosing NestedScrollView, not the RecyclerViews.
 */
public class DashboardAlertView extends LocalizedFragment implements VehicleAlertDelegate.VehicleAlertClickListener, UserAlertDelegate.UserAlertClickListener, CustomBottomBar.OnVehicleSelectedListener {

    NestedScrollView scrollView;
    private RecyclerView latestAlertList;

    private LinearLayout emptyText, latestAlertContainer, readAlertContainer,
            inZoneContainer, outZoneContainer;

    private RelativeLayout appBar, startDateContainer, endDateContainer;
    private FrameLayout filterView;
    private Button showResultButton;
    private TextView inZoneText, outZoneText, startDateText, startTimeText, endDateText, endTimeText, filterResetButton;
    private CustomBottomBar bottomBar;
    private AppCompatImageView backButton, filterButton, filterCancelIcon;
    private View progressView;
    private List<VehicleEntity> vehicles = new ArrayList<>();
    private LinearLayoutManager readLayoutManager;
    private LinearLayoutManager latestLayoutManager;
    private DelegateAdapter readAlertAdapter;
    private DelegateAdapter latestAlertAdapter;
    private RecyclerView readAlertList;
    private List<DashboardAlertEntity> latestAlerts = new ArrayList<>();
    private List<DashboardAlertEntity> readAlerts = new ArrayList<>();
    /**
     * 1-based page number. getPage exposes it to the activity.
     */
    private int page = 1;
    /**
     * Becomes true on Show result and is otherwise set by the activity. While true and hasFilter
     * is false, unfiltered paging is suppressed.
     */
    private boolean isFiltering = false;
    private DelegateAdapter vehicleAdapter, userAlertAdapter;
    private RecyclerView vehicleList, otherAlertList;
    private LinearLayoutManager vehicleLayoutManager, otherLayoutManager;
    private List<UserAlertEntity> userAlerts = new ArrayList<>();

    // filter
    private Calendar calendar;
    private DatePickerDialog startDatePicker, endDatePicker;
    private TimePickerDialog startTimePicker, endTimePicker;
    private String startDateTimeUtc;
    private String endDateTimeUtc;
    private String vehicleIdsCsv;
    private String alertIdsCsv;
    private String startDate = "";
    private String endDate = "";
    private String startTime = "";
    private String endTime = "";
    private boolean inZoneSelected = false;
    private boolean outZoneSelected = false;
    /**
     * Set by the activity through setHasFilter. It picks filtered paging in the scroll listener.
     */
    private boolean hasFilter = false;
    private int screenWidthPx = 0;
    private int itemHeightPx = 0;
    private UserAlertEntity selectedUserAlert;
    /**
     * Written by onVehicleSelected and setScrollPaused, and read only by the scroll listener.
     */
    private boolean isScrollPaused = false;
    /**
     * Blocks scroll paging while true. Set when the filter panel opens.
     */
    private boolean isEndReached = false;
    private VehicleEntity selectedVehicle;

    public DashboardAlertView(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_alerts_activity;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setupClickListeners() {

        filterCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBar.setVisibility(View.VISIBLE);
                latestAlertList.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                // showFilterPanel hid the empty text. Closing without applying restores it from
                // the lists as they are now.
                if((readAlerts.size() > 0) || (latestAlerts.size() > 0)){
                    emptyText.setVisibility(View.GONE);
                }else {
                    emptyText.setVisibility(View.VISIBLE);
                }

                filterView.setVisibility(View.GONE);
                isEndReached = false;
            }
        });
        startDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDatePicker.show();
            }
        });
        endDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDatePicker.show();
            }
        });
        inZoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inZoneSelected = !inZoneSelected;
                updateInZoneStyle();
            }
        });
        outZoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outZoneSelected = !outZoneSelected;
                updateOutZoneStyle();
            }
        });
        filterResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "lastRecord" is emptied every time the alert list is dropped or restarted from
                // page 1: back, Show result, vehicle selection and refresh.
                PreferenceHelper.put(ConnectedCar.getInstance(), "lastRecord", "");
                ((DashboardAlertActivity) activity).finish();
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel stops scroll paging behind it. Closing with the cancel icon
                // or Show result turns paging back on.
                isEndReached = true;
                showFilterPanel();
            }
        });
        showResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyText.setVisibility(View.GONE);
                PreferenceHelper.put(ConnectedCar.getInstance(), "lastRecord", "");
                // The lists are emptied before the request because addAlerts appends to them.
                latestAlerts.clear();
                readAlerts.clear();

                latestAlerts = new ArrayList<>();
                readAlerts = new ArrayList<>();
                readAlertAdapter.notifyDataSetChanged();
                latestAlertAdapter.notifyDataSetChanged();

                // The date "yyyy-MM-dd" and time "HH:mm:00" joined with a space match the parse
                // pattern exactly. Both ends are formatted against UTC before they go to the
                // activity.
                startDateTimeUtc = DateUtil.formatStringDate(startDate + " " + startTime, "yyyy-MM-dd HH:mm:00", TimeZone.getTimeZone("UTC"));
                endDateTimeUtc = DateUtil.formatStringDate(endDate + " " + endTime, "yyyy-MM-dd HH:mm:00", TimeZone.getTimeZone("UTC"));
                vehicleIdsCsv = getCheckedVehicleIds();
                alertIdsCsv = getCheckedAlertIds();
                isFiltering = true;

                // Mode 0 and page 1 mark a fresh filtered query. Later scroll pages reuse these
                // captured filter values.
                page = 1;
                isEndReached = false;
                ((DashboardAlertActivity) activity).setAlertMode(0);
                ((DashboardAlertActivity) activity).loadFilteredAlerts(startDateTimeUtc, endDateTimeUtc, vehicleIdsCsv, alertIdsCsv, page);
                appBar.setVisibility(View.VISIBLE);
                latestAlertList.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.GONE);
            }
        });
    }

    private void bindViews() {
        latestAlertList = (RecyclerView) findView(R.id.view_latest_alert_activity_latest_list);
        readAlertList = (RecyclerView) findView(R.id.view_read_alert_activity_latest_list);
        emptyText = (LinearLayout) findView(R.id.view_alert_activity_empty_text);
        ProgressBar loadMoreProgressBar = (ProgressBar) findView(R.id.view_alert_activity_load_more_progress_bar);
        appBar = (RelativeLayout) findView(R.id.view_alert_list_activity_appbar);
        bottomBar = (CustomBottomBar) findView(R.id.view_alert_activity_bottom_bar);
        backButton = (AppCompatImageView) findView(R.id.view_alert_activity_back_button);
        filterButton = (AppCompatImageView) findView(R.id.view_alert_activity_filter_button);
        scrollView = (NestedScrollView) findView(R.id.view_history_lists_container);
        filterCancelIcon = (AppCompatImageView) findView(R.id.view_filter_alert_cancel_icon);
        filterResetButton = (TextView) findView(R.id.view_filter_alert_reset);
        startDateText = (TextView) findView(R.id.view_filter_alert_start_date);
        startTimeText = (TextView) findView(R.id.view_filter_alert_start_time);
        endDateText = (TextView) findView(R.id.view_filter_alert_end_date);
        endTimeText = (TextView) findView(R.id.view_filter_alert_end_time);
        latestAlertContainer = (LinearLayout) findView(R.id.view_latest_alert_item_container);
        readAlertContainer = (LinearLayout) findView(R.id.view_read_alert_item_container);
        startDateContainer = (RelativeLayout) findView(R.id.view_filter_alert_start_date_container);
        endDateContainer = (RelativeLayout) findView(R.id.view_filter_alert_end_date_container);
        vehicleList = (RecyclerView) findView(R.id.view_filter_alert_vehicle_list);
        inZoneText = (TextView) findView(R.id.view_filter_alert_in_zone);
        outZoneText = (TextView) findView(R.id.view_filter_alert_out_zone);
        inZoneContainer = (LinearLayout) findView(R.id.view_filter_alert_in_zone_container);
        outZoneContainer = (LinearLayout) findView(R.id.view_filter_alert_out_zone_container);
        showResultButton = (Button) findView(R.id.view_filter_alert_show_result_button);
        otherAlertList = (RecyclerView) findView(R.id.view_filter_other_alert_list);
        filterView = (FrameLayout) findView(R.id.view_alert_activity_filter_view);

        calendar = Calendar.getInstance(Locale.getDefault());
        readLayoutManager = new CustomLayoutManager(getActivity());
        latestLayoutManager = new CustomLayoutManager(getActivity());
        vehicleLayoutManager = new CustomLayoutManager(getActivity());
        otherLayoutManager = new CustomLayoutManager(getActivity());

        readAlertList.setLayoutManager(readLayoutManager);
        latestAlertList.setLayoutManager(latestLayoutManager);
        vehicleList.setLayoutManager(vehicleLayoutManager);
        otherAlertList.setLayoutManager(otherLayoutManager);
        progressView = findView(R.id.view_alert_activity_progress);

        bottomBar.setOnSelectedVehicle(this);

        setupLists();
        setupVehicleList();
        setupDatePickers();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidthPx = metrics.widthPixels;
        // 60 dp converted to pixels, e.g. 120 px at density 2.0.
        itemHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics());
        int selectedXOffsetPx = screenWidthPx / 2;
        int selectedYOffsetPx = itemHeightPx / 2;
    }

    private void setupLists() {


        readAlertAdapter = new DelegateAdapter<>(readAlerts);
        latestAlertAdapter = new DelegateAdapter<>(latestAlerts);
        readAlertAdapter.addDelegate(new AlertViewBinder(activity));
        latestAlertAdapter.addDelegate(new AlertViewBinder(activity));
        readAlertList.setAdapter(readAlertAdapter);
        latestAlertList.setAdapter(latestAlertAdapter);

        readAlertAdapter.notifyDataSetChanged();
        latestAlertAdapter.notifyDataSetChanged();

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // onVehicleSelected sets this pause, and it lasts until the activity calls
                // setScrollPaused(false). While paused, reaching the bottom neither advances page
                // nor sends a request.
                if(isScrollPaused){
                    return;
                }
                // The last child of the scroll view holds both lists, so its bottom marks the end
                // of the content. For example, a child bottom of 2400, a view height of 1600 and
                // scrollY of 800 give diff 0, and the next page is requested.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // Diff is the difference of how much we have scrolled
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff <= 0) {                                                    // if diff is zero, then the bottom has been reached
                    // page goes up before the isEndReached check, so it advances even when no
                    // request follows. Every new query (vehicle, refresh, Show result) resets it
                    // to 1.
                    page++;
                    Logger.debug("scroll status at the end");
                    ((DashboardAlertActivity) activity).setAlertMode(1);
                    // isEndReached becomes true when the filter panel opens. The cancel icon,
                    // Show result, onVehicleSelected, onVehicleClicked and onRefreshRequested
                    // clear it.
                    if(!isEndReached) {
                        // hasFilter wins and repeats the UTC range and id lists captured at the
                        // last Show result. Without it, an unfiltered page loads only while
                        // isFiltering is false, so filtering without hasFilter sends nothing on
                        // scroll.
                        if (hasFilter) {
                            ((DashboardAlertActivity) activity).loadFilteredAlerts(startDateTimeUtc, endDateTimeUtc, vehicleIdsCsv, alertIdsCsv, page);
                        } else if (!isFiltering) {
                            ((DashboardAlertActivity) activity).loadAlerts(page);
                        }
                    }
                }
            }
        });

        readAlertAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Types 1 and 2 do nothing on click. Alert id 48 opens the device looked up by
                // deviceId in the local database. All other alerts open the map with the entity as
                // the "alertItemToMap" extra.
                if(item instanceof DashboardAlertEntity){
                    DashboardAlertEntity alertItem = (DashboardAlertEntity) item;
                    if(alertItem.getType()!= DashboardAlertEntity.LATEST_TYPE && alertItem.getType()!= DashboardAlertEntity.PREVIOUS_TYPE) {
                        if(alertItem.getAlertId()!= 48){
                            Intent alertIntent = new Intent(getActivity(), AlertMapActivity.class);
                            alertIntent.putExtra("alertItemToMap", alertItem);
                            getActivity().startActivity(alertIntent);

                        }else {
                            AppDatabase appDataBase = AppDatabase.getInstance(getActivity());

                            DeviceEntity deviceEntity = appDataBase.getTripDao().getByDeviceId(alertItem.getDeviceId());
                            ((DashboardAlertActivity) activity).openDevice(deviceEntity);
                        }

                    }
                }
            }
        });

        latestAlertAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Same click rules as the read list.
                if(item instanceof DashboardAlertEntity){
                    DashboardAlertEntity alertItem = (DashboardAlertEntity) item;
                    if(alertItem.getType()!= DashboardAlertEntity.LATEST_TYPE && alertItem.getType()!= DashboardAlertEntity.PREVIOUS_TYPE) {

                        if(alertItem.getAlertId()!= 48){
                            Intent alertIntent = new Intent(getActivity(), AlertMapActivity.class);
                            alertIntent.putExtra("alertItemToMap", alertItem);
                            getActivity().startActivity(alertIntent);

                        }else {
                            AppDatabase appDataBase = AppDatabase.getInstance(getActivity());

                            DeviceEntity deviceEntity = appDataBase.getTripDao().getByDeviceId(alertItem.getDeviceId());
                            ((DashboardAlertActivity) activity).openDevice(deviceEntity);
                        }
                    }
                }
            }
        });
    }

    private void setupDatePickers() {
        // Needs calendar and the date/time text views to be set already. bindViews creates them
        // before calling this.
        resetFilterDefaults();
            // DatePicker months are 0-based like Calendar.MONTH and reach DateUtil unchanged.
            // Choosing a start date opens the start time picker at once, so date and time are
            // picked as a pair.
            startDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    startDate = DateUtil.getDateFormat(year, month, dayOfMonth, "yyyy-MM-dd");
                    startDateText.setText(DateUtil.getDateFormat(year, month, dayOfMonth, "dd MMM yyyy"));
                    startTimePicker.show();//show time picker
                }
            }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            startTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    startTime= DateUtil.getTimeFormat(hour, minute, "HH:mm:00");
                    startTimeText.setText(DateUtil.getTimeFormat(hour, minute, "hh:mm a"));
                }
            },0,0,true);
            endDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    String pickedEndDate = DateUtil.getDateFormat(year, month, dayOfMonth, "yyyy-MM-dd");
                    // An end date earlier than the start date shows the toast and does not open
                    // the end time picker or update the label.
                    if(DateUtil.isAfter(startDate,pickedEndDate,"yyyy-MM-dd")){
                        Toast.makeText(getActivity(), getLocalizedString(R.string.Veh_ALt_lbl_search_pop_up_error_time), Toast.LENGTH_LONG).show();
                    }else {
                    endDate = pickedEndDate;
                    endDateText.setText(DateUtil.getDateFormat(year, month, dayOfMonth, "dd MMM yyyy"));
                    endTimePicker.show();
                    }
                }
            }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            endTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    String pickedEndTime = DateUtil.getTimeFormat(hour, minute, "HH:mm:00");
                    // Times are compared only when both dates are the same day, using "HH:mm".
                    // Later dates accept any end time.
                    if(endDate.equals(startDate) && DateUtil.isAfter(startTime,pickedEndTime,"HH:mm")){
                        Toast.makeText(getActivity(), getLocalizedString(R.string.Veh_ALt_lbl_search_pop_up_error_time), Toast.LENGTH_LONG).show();
                    }else {
                    endTime = pickedEndTime;
                    endTimeText.setText(DateUtil.getTimeFormat(hour, minute, "hh:mm a"));
                    }
                }
            },0,0,true);
            // Both pickers stop at today, so neither date can be in the future.
            startDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            endDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Defaults run from midnight to the current hour and minute of the same day. For example, a
     * calendar captured at 14:35 gives start "00:00:00" and end "14:35:00". calendar is created
     * once in bindViews, so "now" means bind time, not the moment Reset is pressed.
     */
    private void resetFilterDefaults() {
        startDate = DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), "yyyy-MM-dd");
        endDate = DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), "yyyy-MM-dd");
        startDateText.setText(DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), "dd MMM yyyy"));
        endDateText.setText(DateUtil.getDateFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), "dd MMM yyyy"));
        startTime = DateUtil.getTimeFormat(0,0, "HH:mm:00");
        startTimeText.setText(DateUtil.getTimeFormat(0,0,"hh:mm aa"));
        endTime = DateUtil.getTimeFormat(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), "HH:mm:00");
        endTimeText.setText(DateUtil.getTimeFormat(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), "hh:mm a"));
    }

    private void showFilterPanel() {
        appBar.setVisibility(View.GONE);
        latestAlertList.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        // isShown also checks the ancestors, so the empty text is hidden only when it is actually
        // on screen.
        if(emptyText.isShown()){
            emptyText.setVisibility(View.GONE);
        }
        filterView.setVisibility(View.VISIBLE);
    }

    private void setupVehicleList() {
        vehicles = AppDatabase.getInstance(getActivity()).getFuelDao().getAll();
        androidx.recyclerview.widget.DividerItemDecoration itemDecorator = new androidx.recyclerview.widget.DividerItemDecoration(vehicleList.getContext(), vehicleLayoutManager.getOrientation());
        vehicleList.addItemDecoration(itemDecorator);
        vehicleAdapter = new DelegateAdapter<>(vehicles);
        vehicleAdapter.addDelegate(new VehicleAlertDelegate(activity, this, false));
        vehicleList.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a CSV of checked vehicle ids, e.g. vehicles 3 and 7 checked give "3,7". With none
     * checked the result is "". The regex removes only the single trailing comma.
     */
    private String getCheckedVehicleIds()
    {
        StringBuilder ids = new StringBuilder();

        if((vehicles != null) && (vehicles.size() > 0)){

            for (VehicleEntity vehicleEntity : vehicles) {
                if(vehicleEntity.isChecked()){
                    ids.append(String.valueOf(vehicleEntity.getId()));
                    ids.append(",");
                }
            }
        }

        return ids.toString().replaceAll(",$", "");
    }

    /**
     * Same CSV rule for alert ids. userAlerts stays empty until setUserAlerts runs, so the result
     * is "" until then.
     */
    private String getCheckedAlertIds()
    {
        StringBuilder ids = new StringBuilder();

        if((userAlerts != null) && (userAlerts.size() > 0)){

            for (UserAlertEntity userAlertEntity : userAlerts) {
                if(userAlertEntity.isChecked()){
                    ids.append(String.valueOf(userAlertEntity.getAlertId()));
                    ids.append(",");
                }
            }
        }

        return ids.toString().replaceAll(",$", "");
    }

    private void updateInZoneStyle() {
        if (inZoneSelected) {
            inZoneContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.select_green_color));
            inZoneText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            inZoneContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            inZoneText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
        }
    }

    private void updateOutZoneStyle() {
        if (outZoneSelected) {
            outZoneContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.select_green_color));
            outZoneText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            outZoneContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            outZoneText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
        }
    }

    private void resetFilters() {
        resetFilterDefaults();

        inZoneSelected = false;
        outZoneSelected = false;

        updateInZoneStyle();
        updateOutZoneStyle();

        // Checked flags live on the entities themselves, so clearing them here is what empties the
        // next getCheckedVehicleIds result.
        if((vehicles != null) && (vehicles.size() > 0)){

            for (VehicleEntity vehicleEntity : vehicles) {
                vehicleEntity.setChecked(false);
            }

            vehicleAdapter.setRawItems(vehicles);
            vehicleAdapter.notifyDataSetChanged();
        }
        // The size check also keeps userAlertAdapter from being used before setUserAlerts creates
        // it, because userAlerts starts as an empty list.
        if((userAlerts != null) && (userAlerts.size() > 0)){

            for (UserAlertEntity userAlertEntity : userAlerts) {
                userAlertEntity.setChecked(false);
            }

            userAlertAdapter.setRawItems(userAlerts);
            userAlertAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVehicleSelected(View view, VehicleEntity vehicle, int position) {
        Logger.debug("onVehicleClick with vehicle id :"+vehicle.getId());
        bottomBar.setAndUnsetSelection(vehicle);
        PreferenceHelper.put(ConnectedCar.getInstance(), "lastRecord", "");
        emptyText.setVisibility(View.GONE);
        latestAlerts.clear();
        readAlerts.clear();

        latestAlerts = new ArrayList<>();
        readAlerts = new ArrayList<>();
        readAlertAdapter.notifyDataSetChanged();

        page = 1;
        // isEndReached is cleared so paging can work again after filtering, once the pause lifts.
        isScrollPaused = true;
        isEndReached = false;
        ((DashboardAlertActivity) activity).setVehicleId(String.valueOf(vehicle.getId()));
        ((DashboardAlertActivity) activity).setAlertMode(0);
        ((DashboardAlertActivity) activity).refreshAlerts(String.valueOf(vehicle.getId()));
        ((DashboardAlertActivity) activity).setVehicleIdText(String.valueOf(vehicle.getId()));
    }

    @Override
    public void onAlertClicked(UserAlertEntity item, final int pos) {
        Logger.debug("configurationEntity pressed :"+item.getName());

        selectedUserAlert = item;
        userAlertAdapter.setRawItems(userAlerts);
        userAlertAdapter.notifyDataSetChanged();
    }

    /**
     * Each page is split by isRead and appended to the existing lists, so callers must clear them
     * before starting a new query. An empty page keeps what is already shown and falls back to the
     * empty state only when both lists are empty.
     */
    public void addAlerts(List<DashboardAlertEntity> newAlertItemsList) {

        if(newAlertItemsList.size() > 0) {
            for (DashboardAlertEntity alertItem : newAlertItemsList) {
                if (alertItem.isRead()) {
                    readAlerts.add(alertItem);
                } else {
                    latestAlerts.add(alertItem);
                }
            }

            readAlertAdapter.setItems(readAlerts);
            readAlertAdapter.notifyDataSetChanged();

            latestAlertAdapter.setItems(latestAlerts);
            latestAlertAdapter.notifyDataSetChanged();

            readAlertContainer.setVisibility(View.VISIBLE);
            latestAlertContainer.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // Only scroll paging sets alert mode 1, because every fresh query sets 0 first. So
            // this scroll step runs only for appended pages. If it throws, nested scrolling is
            // turned off for the read list.
            if(((DashboardAlertActivity) activity).getAlertMode() == 1){
                try {
                    Logger.debug("scroll to last item");
                    readAlertList.smoothScrollToPosition(readLayoutManager.findLastVisibleItemPosition() + 1);
                } catch (Exception e) {
                    readAlertList.setNestedScrollingEnabled(false);
                }
            }
        }else {
            if((latestAlerts.size() > 0) || readAlerts.size() > 0) {
                readAlertContainer.setVisibility(View.VISIBLE);
                latestAlertContainer.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }else {
                emptyText.setVisibility(View.VISIBLE);
                latestAlertContainer.setVisibility(View.GONE);
                readAlertContainer.setVisibility(View.GONE);
            }
        }
    }

    public int getPage(){
        return page;
    }

    public void hideLoader() {
        Logger.debug("hide loader progress");
        hideProgressView();
        bottomBar.setSelectionLocked(false);
    }

    public void hideProgressView() {
        // progressView is set in bindViews, so calls made before views are bound are ignored.
        if (progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * One vehicle is selected automatically after 10 ms. With several vehicles, a stored selection
     * is restored, otherwise page 1 loads unfiltered. With none, only the bar is set up and no
     * load starts.
     */
    public void initVehicleSelector() {
        bottomBar.setController(activity);
        bottomBar.setSelectedTab(5);
        bottomBar.getVehicleFromDatabase();
        if (vehicles != null && vehicles.size() > 0) {

            if(vehicles.size() == 1){
                bottomBar.setVehiclesRecyclerViewVisibility(false);
                bottomBar.selectVehicleDelayed(10L);
            }else {
                bottomBar.setVehiclesRecyclerViewVisibility(false);
                VehicleEntity selectedVehicle = AppDatabase.getInstance(getActivity()).getFuelDao().getSelected();
                if (selectedVehicle != null) {
                    bottomBar.initVehicleList(true, false);
                    bottomBar.notifyVehicleSelected(selectedVehicle);
                } else {
                    bottomBar.initVehicleList(true, true);
                    ((DashboardAlertActivity) activity).loadAlerts(1);
                }
            }
        } else {
            bottomBar.initVehicleList(true, true);
        }
    }

    /**
     * The list is kept by reference. Checked flags set through UserAlertDelegate are read later by
     * getCheckedAlertIds.
     */
    public void setUserAlerts(List<UserAlertEntity> list){

        androidx.recyclerview.widget.DividerItemDecoration itemDecorator = new androidx.recyclerview.widget.DividerItemDecoration(otherAlertList.getContext(), otherLayoutManager.getOrientation());
        otherAlertList.addItemDecoration(itemDecorator);
        userAlerts = list;
        userAlertAdapter = new DelegateAdapter<>(list);
        userAlertAdapter.addDelegate(new UserAlertDelegate(activity, this));
        otherAlertList.setAdapter(userAlertAdapter);
        userAlertAdapter.notifyDataSetChanged();
    }

    public void setScrollPaused(boolean pause){
        isScrollPaused = pause;
    }

    public void showEmptyState(boolean isEmpty) {
        readAlertContainer.setVisibility(View.GONE);
        latestAlertContainer.setVisibility(View.GONE);
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Locks vehicle selection on the bottom bar while loading. hideLoader unlocks it.
     */
    public void showLoader() {
        Logger.debug("show loader progress");
        showProgressView();
        bottomBar.setSelectionLocked(true);
    }

    public void showProgressView() {
        if (progressView == null)
            return;
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Only clears isEndReached and redraws the list. The checked state is read from the entities
     * when Show result is pressed.
     */
    @Override
    public void onVehicleClicked(VehicleEntity vehicle, int position) {
        Logger.debug("vehicle pressed :"+vehicle.getName());
        isEndReached = false;
        selectedVehicle = vehicle;
        vehicleAdapter.setRawItems(vehicles);
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike onVehicleSelected, this does not pause scrolling. It stores -1 as the selected
     * vehicle id and requests with an empty vehicle id.
     */
    @Override
    public void onRefreshRequested() {
        Logger.debug("onAllVehicleClick with vehicle id");
        PreferenceHelper.put(ConnectedCar.getInstance(), "lastRecord", "");
        emptyText.setVisibility(View.GONE);
        AppDatabase appDataBase = AppDatabase.getInstance(getActivity());
        appDataBase.getFuelDao().unselectAll();
        latestAlerts.clear();
        readAlerts.clear();

        latestAlerts = new ArrayList<>();
        readAlerts = new ArrayList<>();
        readAlertAdapter.notifyDataSetChanged();
        latestAlertAdapter.notifyDataSetChanged();

        page = 1;
        isEndReached = false;
        ((DashboardAlertActivity) activity).setVehicleId("");
        ((DashboardAlertActivity) activity).setAlertMode(0);
        ((DashboardAlertActivity) activity).refreshAlerts("");
        ((DashboardAlertActivity) activity).setVehicleIdText("");
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    public void setFiltering(boolean filter) {
        this.isFiltering = filter;
    }
}
