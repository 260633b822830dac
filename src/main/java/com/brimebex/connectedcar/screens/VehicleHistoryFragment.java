/*
 * Shows a vehicle's trip history for one chosen day, with a calendar, a vehicle bottom bar and an
 * expandable trip list. The calendar runs from today back a number of months that is read from
 * configuration for the selected vehicle's device type. Choosing a vehicle or a day clears the
 * shown groups and asks the host HistoryFragment to load history for that vehicle and date. Loaded
 * trips come back through showTrips, which runs a load task. On the main thread, that task adds a
 * group, links the groups by month and rebuilds the adapter. Scrolling to the last row asks the
 * host for more history, and the calendar switches between month and week display. requestHistory
 * and paging cast baseView to HistoryFragment.
 */
package com.brimebex.connectedcar.screens;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.TripHistoryAdapter;
import com.brimebex.connectedcar.components.CustomBottomBar;
import com.brimebex.connectedcar.components.CustomLayoutManager;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.ConfigurationEntity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.VehicleHistoryGroup;
import com.brimebex.connectedcar.fragments.HistoryFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.VehicleHistoryResponse;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.Util;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarMode;

import d.f.a.contract.BaseView;
import d.f.a.utils.ListUtils;
import d.f.a.listener.OnSelectionFilter;
import d.g.a.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VehicleHistoryFragment extends LocalizedFragment {
    private RecyclerView ridesRecyclerView;
    private TextView emptyText;
    private List<VehicleHistoryGroup> historyGroups;
    private Date selectedDate;
    private AppCompatImageView backArrow;
    private TextView selectedVehicleName;
    private VehicleEntity selectedVehicle;
    private List<VehicleEntity> vehicles = new ArrayList<>();
    private CustomBottomBar bottomBar;
    private LinearLayout tripsContainer;
    private LinearLayoutManager layoutManager;
    /**
     * At most one load task is kept: startLoadingTrips cancels a pending one, and onPostExecute
     * clears the field when it finishes.
     */
    private TripsLoadTask loadTask;
    private TripHistoryAdapter tripsAdapter;
    private View progressView;
    private TextView monthText;
    private TextView dateText;
    private AppCompatImageView previousButton;
    private MaterialCalendarView calendarView;
    /**
     * Flipped only by the month label and previous-button clicks: true after they switch to weeks,
     * false after they switch to months. Other calls to collapseCalendar or expandCalendar leave
     * it unchanged.
     */
    private boolean calendarExpanded = false;
    private int calendarHeight;
    private int deviceType;
    private DeviceEntity device;
    private int maxMonthsBack;
    /**
     * Starts at 1 and is incremented on each end-of-list scroll.
     */
    private int page = 1;

    /**
     * Marks each group except the last as connected when the next group's ride timestamp falls in
     * the same month, and copies that flag to every trip in the group. The last group keeps
     * whatever flag it had. For three groups in March, March and February, the first is connected
     * and the second is not. An empty list skips the loop, while a null list throws, so this runs
     * only after addTripGroup has created the list.
     */
    private void linkConnectedTrips() {
        for (int i = 0; i < historyGroups.size(); i++) {
            if (i + 1 < historyGroups.size()) {
                historyGroups.get(i).setConnected(
                        DateUtil.areDatesInSameMonth(
                                historyGroups.get(i + 1).getRideTimestamp(),
                                historyGroups.get(i).getRideTimestamp()));

                boolean connected = historyGroups.get(i).isConnected();

                for (TripEntity item : historyGroups.get(i).getItems()) {
                    item.setConnected(connected);
                }
            }
        }
    }

    public VehicleHistoryFragment(BaseView history) {
        super(history);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_ride_list;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void bindListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseView.getBaseActivity().onBackPressed();
            }
        });

        // Each click flips between week and month display; since the flag starts false, the first
        // click switches to weeks.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarExpanded) {
                    expandCalendar();
                    calendarExpanded = false;
                } else {
                    collapseCalendar();
                    calendarExpanded = true;
                }
            }
        });

        // The month label behaves exactly like the previous button.
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarExpanded) {
                    expandCalendar();
                    calendarExpanded = false;
                } else {
                    collapseCalendar();
                    calendarExpanded = true;
                }
            }
        });

        // Picking a vehicle updates the bar's selection and the name label, then stores the
        // vehicle for requestHistory and reloads history for the selected date.
        bottomBar.setOnSelectedVehicle(new CustomBottomBar.OnVehicleSelectedListener() {
            @Override
            public void onVehicleSelected(View v, VehicleEntity vehicle, int position) {
                Logger.debug("vehicle selected :" + vehicle.getName());
                bottomBar.setAndUnsetSelection(vehicle);
                selectedVehicleName.setText(vehicle.getName());
                selectedVehicle = vehicle;
                requestHistory();
                Util.trackEventAnalytics("click_vehicle_event");
            }

            @Override
            public void onRefreshRequested() {
                Logger.debug("all vehicle selected");
            }
        });
    }

    /**
     * The filter answers false for every group. Before answering, when the asked-about group is
     * not expanded, it switches the calendar to weeks.
     */
    private void listenForCalendarCollapse() {
        tripsAdapter.setSelectionFilter(new OnSelectionFilter() {
            @Override
            public boolean canSelect(int groupPosition) {
                if (!tripsAdapter.isGroupExpanded(groupPosition)) {
                    Logger.debug("collapse calendar : CalendarMode.WEEKS ");
                    collapseCalendar();
                } else {
                    Logger.debug("expanded calendar: CalendarMode.MONTHS ");
                }

                return false;
            }
        });
    }

    /**
     * Week mode with wrap-content size replaces the fixed height set in setupCalendar.
     * expandCalendar below differs only in choosing month mode.
     */
    private void collapseCalendar() {
        MaterialCalendarView.StateBuilder state = calendarView.state().edit();
        state.setCalendarDisplayMode(CalendarMode.WEEKS);
        state.commit();

        ViewGroup.LayoutParams params = calendarView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        calendarView.setLayoutParams(params);
    }

    private void expandCalendar() {
        MaterialCalendarView.StateBuilder state = calendarView.state().edit();
        state.setCalendarDisplayMode(CalendarMode.MONTHS);
        state.commit();

        ViewGroup.LayoutParams params = calendarView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        calendarView.setLayoutParams(params);
    }

    /**
     * Looks up the DeviceTypeHistory configuration row for the given device type and returns its
     * value. It returns an empty string when no row exists or the database call throws.
     */
    public static String getDeviceConfigValue(String deviceType, Context context) {
        String retVal = "";
        try {
            ConfigurationEntity configVal = AppDatabase.getInstance(context).getConfigurationDao().getByKeys("DeviceTypeHistory", deviceType);
            if (configVal != null)
                retVal = configVal.getValue();
        } catch (Exception ex) {

        }
        return retVal;
    }

    /**
     * Tab 3 is marked selected. With one vehicle, the list is hidden and that vehicle is selected
     * after 100 ms. With more, the list is shown and the current vehicle is selected. With none or
     * null, no vehicle is chosen, so requestHistory does nothing until one is.
     */
    private void setupBottomBar() {
        bottomBar.setController(baseView);
        bottomBar.setSelectedTab(3);

        vehicles = bottomBar.getVehicleFromDatabase();

        if (vehicles != null && vehicles.size() > 0) {
            if (vehicles.size() == 1) {
                bottomBar.setVehiclesRecyclerViewVisibility(false);
                bottomBar.selectVehicleDelayed(100L);
            } else {
                bottomBar.setVehiclesRecyclerViewVisibility(true);
                bottomBar.initVehicleList(false, false);
                bottomBar.selectCurrentVehicle();
            }
        }
    }

    //setup calendar dates
    private void setupCalendar() {
        final SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
        final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

        // selectedDate starts at today, so the first request covers the current day.
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedDate = calendar.getTime();

        monthText.setText(monthFormat.format(calendar.getTime()));
        dateText.setText(fullDateFormat.format(calendar.getTime()));

        calendarView.setDynamicHeightEnabled(true);
        // The starting height is the second screen dimension divided by 2.8 and truncated: 1920
        // gives 685 pixels. The expandCalendar call at the end of this method replaces it with
        // wrap-content.
        calendarHeight = (int) (((Integer) Util.getScreenDimension(getHostActivity()).second) / 2.8);
        ViewGroup.LayoutParams lp = calendarView.getLayoutParams();
        lp.height = calendarHeight;
        calendarView.setLayoutParams(lp);

        // Day cells show the plain day number in the US locale, for example 7 rather than 07.
        final DateFormat dayOfMonthDateFormat = new SimpleDateFormat("d", Locale.US);
        calendarView.setDayFormatter(new com.prolificinteractive.materialcalendarview.format.DayFormatter() {
            @Override
            public String format(com.prolificinteractive.materialcalendarview.CalendarDay calendarDay) {
                return dayOfMonthDateFormat.format(calendarDay.getDate());
            }
        });

        calendarView.setCurrentDate(calendar.getTime());
        calendarView.setSelectedDate(calendar.getTime());
        // This local shadows the field, so the selectedVehicle field stays unset here. The device
        // type comes from the selected vehicle's record and falls back to 1 when there is no
        // selected vehicle or no matching record.
        VehicleEntity selectedVehicle = AppDatabase.getInstance(getHostActivity().getApplicationContext()).getFuelDao().getSelected();
        if (selectedVehicle != null) {
            device = AppDatabase.getInstance(getHostActivity().getApplicationContext()).getTripDao().getById(selectedVehicle.getId());
            if (device != null)
                deviceType = device.getType();
            else
                deviceType = 1;
        } else
            deviceType = 1;
        Logger.debug("device type is" + deviceType, "");
        // A configuration value that is empty or not a number makes Integer.valueOf throw
        // NumberFormatException.
        maxMonthsBack = Integer.valueOf(getDeviceConfigValue(String.valueOf(deviceType), getHostActivity().getApplicationContext()));
        Date currentDate = new Date();
        // Earliest selectable date: maxMonthsBack months in the past
        Calendar lastyear = Calendar.getInstance();
        lastyear.setTime(currentDate);
        // With maxMonthsBack 6 the earliest day is six months before today on the same day of
        // month. Calendar clamps the day when that month is shorter, so the 31st becomes the 30th.
        lastyear.add(Calendar.MONTH, -maxMonthsBack);


        MaterialCalendarView.StateBuilder state = calendarView.state().edit();
        // 2 is Calendar.MONDAY, so weeks start on Monday; selectable days run from the earliest
        // day up to today.
        state.setFirstDayOfWeek(2);//week start day
        state.setCalendarDisplayMode(CalendarMode.MONTHS);
        state.setMaximumDate(com.prolificinteractive.materialcalendarview.CalendarDay.from(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)));
        state.setMinimumDate(lastyear);
        state.commit();

        calendarView.setTopbarVisible(false);
        calendarView.setOnMonthChangedListener(new com.prolificinteractive.materialcalendarview.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, com.prolificinteractive.materialcalendarview.CalendarDay date) {
                monthText.setText(monthFormat.format(date.getCalendar().getTime()));
            }
        });

        // Days after today are ignored. A valid pick switches to the week view, shows the picked
        // date, stores it and reloads history for the current vehicle.
        calendarView.setOnDateChangedListener(new com.prolificinteractive.materialcalendarview.OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, com.prolificinteractive.materialcalendarview.CalendarDay date, boolean selected) {
                if (date.isAfter(com.prolificinteractive.materialcalendarview.CalendarDay.today()))
                    return;

                MaterialCalendarView.StateBuilder calendarState = calendarView.state().edit();
                calendarState.setCalendarDisplayMode(CalendarMode.WEEKS);
                calendarState.commit();

                ViewGroup.LayoutParams calendarParams = calendarView.getLayoutParams();
                calendarParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                calendarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                calendarView.setLayoutParams(calendarParams);

                // The label reads the widget's selected date, while selectedDate is taken from the
                // day passed to the callback.
                dateText.setText(fullDateFormat.format(widget.getSelectedDate().getCalendar().getTime()));
                selectedDate = date.getDate();

                Util.trackEventAnalytics("calendar_history_date_changed_event");
                requestHistory();
            }
        });

        // The calendar opens in month view at wrap-content size, replacing the computed height set
        // above.
        expandCalendar();
    }

    private void bindViews() {
        ridesRecyclerView = (RecyclerView) findView(R.id.rvRides);
        emptyText = (TextView) findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        calendarView = (MaterialCalendarView) findView(R.id.view_history_vehicle_calendar_view);
        backArrow = (AppCompatImageView) findView(R.id.view_history_back_arrow);
        selectedVehicleName = (TextView) findView(R.id.view_history_vehicle_selected_name);
        bottomBar = (CustomBottomBar) findView(R.id.view_history_bottom_bar);
        tripsContainer = (LinearLayout) findView(R.id.view_history_trips_container);
        monthText = (TextView) findView(R.id.view_history_vehicle_month_selected);
        dateText = (TextView) findView(R.id.view_history_vehicle_date_selected);
        previousButton = (AppCompatImageView) findView(R.id.view_history_vehicle_previous_button);

        // InfiniteScrollListener reads this same layout manager to find the last visible row.
        layoutManager = new CustomLayoutManager(getHostActivity());
        ridesRecyclerView.setLayoutManager(layoutManager);

        //infinite loading
        ridesRecyclerView.addOnScrollListener(new InfiniteScrollListener());

        // setupCalendar assigns selectedDate before setupBottomBar selects any vehicle.
        setupCalendar();
        setupBottomBar();
    }

    //loading trips

    private void startLoadingTrips(ArrayList<TripEntity> trips, VehicleHistoryResponse supportTripDetails) {
        // If a task is pending, it is cancelled before a new task starts with these trips. A
        // cancelled task never reaches onPostExecute, so its trips are not added.
        Logger.debug("load list of trips");
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
        loadTask = new TripsLoadTask();
        loadTask.execute(trips, supportTripDetails);
    }

    /**
     * Needs a selected vehicle; without one, nothing is cleared or requested. Existing groups are
     * cleared in place and the adapter is notified, so the old trips disappear before the host
     * loads history for the vehicle id and selectedDate.
     */
    private void requestHistory() {
        if (selectedVehicle != null) {
            if (!ListUtils.isEmpty(historyGroups)) {
                historyGroups.clear();
                tripsAdapter.notifyDataSetChanged();
            }
            ((HistoryFragment) this.baseView).loadVehicleHistory(selectedVehicle.getId(), selectedDate);
        }
    }

    /**
     * Creates the list when it is null or empty, then adds one group labelled with selectedDate
     * only when there are trips. With no trips, the list is left as it is, so groups already added
     * stay.
     */
    private void addTripGroup(ArrayList<TripEntity> trips, VehicleHistoryResponse supportTripDetails) {
        if (ListUtils.isEmpty(this.historyGroups))
            this.historyGroups = new ArrayList<>();

        if (trips != null && trips.size() > 0) {
            VehicleHistoryGroup tripGroup = new VehicleHistoryGroup(this.selectedDate, "", trips, supportTripDetails);
            this.historyGroups.add(tripGroup);
        }
    }

    /**
     * doInBackground only reads the parameters. historyGroups is changed, and the adapter is
     * created and attached, only in onPostExecute, on the main thread.
     */
    class TripsLoadTask extends AsyncTask<Object, Void, Void> {
        private ArrayList<TripEntity> trips;
        private VehicleHistoryResponse supportTripDetails;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.debug("load list of trips in background");

            // A cancelled task never reaches onPostExecute, so it adds no group.
            if (this.isCancelled())
                return null;

            trips = (ArrayList<TripEntity>) params[0];
            supportTripDetails = (VehicleHistoryResponse) params[1];
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.debug("load list of trips finished");
            addTripGroup(trips, supportTripDetails);
            linkConnectedTrips();
            // With no groups, the empty message shows inside the visible container and loading
            // stops without creating an adapter.
            if (ListUtils.isEmpty(historyGroups)) {
                emptyText.setVisibility(View.VISIBLE);
                tripsContainer.setVisibility(View.VISIBLE);
                hideProgress();
                loadTask = null;
                return;
            }
            emptyText.setVisibility(View.GONE);
            tripsContainer.setVisibility(View.VISIBLE);
            // Each load replaces the adapter with a new one over the full group list. The first
            // group is then expanded, the collapse filter is installed on the new adapter and the
            // calendar switches to weeks. Errors in those steps are logged, and loading still
            // finishes.
            tripsAdapter = new TripHistoryAdapter(historyGroups, getHostActivity(), baseView);
            ridesRecyclerView.setAdapter(tripsAdapter);

            try {
                tripsAdapter.expandGroup(historyGroups.get(0));
                listenForCalendarCollapse();
                collapseCalendar();
            } catch (Exception ex) {
                Logger.debug("error when expand items :" + ex.getMessage());
            }

            loadTask = null;
            hideProgress();
        }
    }

    /**
     * Both progress methods log, then return early until bindViews has found the view.
     */
    public void hideProgress() {
        Logger.debug("hide progress");
        if (this.progressView == null)
            return;
        this.progressView.setVisibility(View.GONE);
    }

    /**
     * Loaded trips enter here; the group is added only in the load task's onPostExecute.
     */
    public void showTrips(ArrayList<TripEntity> trips, VehicleHistoryResponse supportTripDetails) {
        this.startLoadingTrips(trips, supportTripDetails);
    }

    public void showProgress() {
        Logger.debug("show progress");
        if (this.progressView == null)
            return;
        this.progressView.setVisibility(View.VISIBLE);
    }

    //listen for paging scrolling down

    public class InfiniteScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Updated on every scroll event from the shared layout manager.
         */
        int lastVisiblePosition = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //listen for paging
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (tripsAdapter != null) {
                // Paging fires when scrolling stops with the last row visible. With 10 rows, a
                // last visible position of 9 gives 9 + 1 == 10. Each trigger counts page up and
                // asks the host HistoryFragment for more history.
                int last = tripsAdapter.getItemCount();
                if (RecyclerView.SCROLL_STATE_IDLE == newState && lastVisiblePosition + 1 == last) {
                    //scroll to last item
                    Logger.debug("scroll to last item  onScrollStateChanged");
                    page++;
                    ((HistoryFragment) baseView).loadMoreHistory(1);
                }
            }

        }
    }

}
