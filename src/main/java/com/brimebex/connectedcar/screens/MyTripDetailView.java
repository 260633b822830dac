/*
 * Drives the trip detail screen in three modes, view-only, edit and create, for a trip passed in
 * the host activity's intent. init reads the trip and mode, binds views, sets up the stops and
 * users lists, builds the stop list as start stop, stored stops and end stop, and fills the form
 * for the mode. Pickers and dialogs change the trip's dates, the stop arrival times and the repeat
 * days in place. validateTrip checks the form, and saveTrip or collectTrip copy it into the trip,
 * with syncTimes moving the first and last stops' times onto the trip's start and end. Saving and
 * navigation go through the host, which must be a MyTripDetailActivity.
 */
package com.brimebex.connectedcar.screens;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.MyTripDetailActivity;
import com.brimebex.connectedcar.adapters.TripFooterBinder;
import com.brimebex.connectedcar.adapters.TripHeaderBinder;
import com.brimebex.connectedcar.adapters.UserItemBinder;
import com.brimebex.connectedcar.adapters.VehicleTripBinder;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.CustomTimePickerDialog;
import com.brimebex.connectedcar.components.ProfileEdit;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.constants.RepeatDay;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.MyTripEntity;
import com.brimebex.connectedcar.entities.RoleEntity;
import com.brimebex.connectedcar.entities.RouteStops;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.UserResponse;
import com.brimebex.connectedcar.service.body.CreateTripBody;
import com.brimebex.connectedcar.service.body.UpdateTripBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.Util;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All handlers write into the same trip object read from the intent, so picker edits stay on it
 * even when a later validation fails and nothing is sent.
 */
public class MyTripDetailView extends LocalizedFragment {
    RelativeLayout topLayout;
    TextView repeatText;
    TextView nameLabel;
    TextView nameText;
    TextView startDateLabel;
    TextView dateText;
    TextView driverText;
    TextView ownerText;
    LinearLayout endDateLayout;
    private LinearLayout driverLayout;
    private LinearLayout ownerLayout;
    ProfileEdit nameEdit;
    TextView startDateText;
    TextView endDateText;
    RecyclerView tripRecycler;
    RecyclerView userRecycler;
    private Button saveAndShareButton;
    // 0 = edit, 1 = create, 2 = view only
    int mode;
    private DelegateAdapter stopsAdapter;
    private DelegateAdapter userAdapter;
    /**
     * Filled by loadStops: index 0 is always the start stop and the last index the end stop, which
     * syncTimes, showRepeatDialog and collectTrip all rely on.
     */
    private List<RouteStops> routeStops = new ArrayList<>();
    private View progressView;
    /**
     * Replaced by setUsers with the server list; validateTrip and collectTrip rebuild the shared
     * user ids from the selection flags of its entries.
     */
    private List<UserEntity> users = new ArrayList<>();
    MyTripEntity trip;
    /**
     * Indexes of the chosen repeat days. They preselect the repeat dialog and are stored through
     * setWeekDaysInt on save, and stay null until the trip has week days or the dialog is used.
     */
    private Integer[] weekDayIndexes = null;
    /**
     * True while repeat days are chosen; validateTrip then requires an end date that is not before
     * the start.
     */
    private boolean repeating = false;

    public MyTripDetailView(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_my_trip_detail;
    }

    @Override
    protected void init() {
        // With no "mode" extra the screen opens view-only (2).
        this.trip = getActivity().getIntent().getParcelableExtra("extra");
        mode = getActivity().getIntent().getIntExtra("mode", 2);

        // Order matters: loadStops calls stopsAdapter.setItems, so the lists must be set up first,
        // and populateForm reads the views bound here.
        bindViews();
        setupStopsList();
        setupUsersList();
        loadStops();
        populateForm();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // Back navigation in the toolbar calls the host's onBackPressed, which needs baseView to
        // be a MyTripDetailActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyTripDetailActivity) baseView).onBackPressed();
            }
        });
    }

    /**
     * Each handler reads mode when it is tapped, so after enableEditing sets mode to 0 the stops
     * and users become editable without rebinding.
     */
    @Override
    protected void bindListeners() {
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker writes the chosen day back into this Date in place, and skips
                // the write when it is null, so a start time must exist before it opens.
                if (trip.getStartTime() == null) {
                    trip.setStartTime(new Date());
                }

                showDatePicker(startDateText, trip.getStartTime(), false);
            }
        });

        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trip.getEndTime() == null) {
                    trip.setEndTime(new Date());
                }

                // In create mode the end date is kept apart as the selected end date. selectingEnd
                // is true only while none has been chosen yet, so the first pick is stored with
                // setSelectedEndDate. Other modes edit the trip end time in place.
                if (mode == 1) {
                    showDatePicker(endDateText, trip.getSelectedEndDate(), trip.getSelectedEndDate() == null);
                } else {
                    showDatePicker(endDateText, trip.getEndTime(), false);
                }
            }
        });

        repeatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatDialog();
            }
        });

        userAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Selection can change only in edit (0) or create (1). In view-only mode taps are
                // ignored.
                if (mode == 0 || mode == 1) {

                    UserEntity user = (UserEntity) item;
                    if (user.isSelected()) {
                        user.setSelected(false);
                    } else {
                        user.setSelected(true);
                    }
                    userAdapter.notifyDataSetChanged();
                }
            }
        });

        stopsAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Arrival times are editable only in edit or create mode.
                if (mode == 0 || mode == 1) {
                    showTimePicker((RouteStops) item);
                }
            }
        });

        saveAndShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateTrip shows its own message on failure, so a failed check just returns
                // here with nothing sent.
                if (validateTrip()) {
                    saveTrip();
                }
            }
        });

        nameEdit.getEditText().setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                // Enter or Done only closes the keyboard and drops focus; it does not save or
                // validate.
                if (Util.ifActionIsEnterOrDone(actionId, event)) {
                    Util.closeKeyboard(nameEdit.getEditText(), baseView.getBaseActivity());
                    nameEdit.getEditText().clearFocus();
                }
                // Returning false lets the default editor action still run after the keyboard is
                // closed.
                return false;
            }
        });
    }

    /**
     * None of the lookups is checked, so the layout must contain every id used here, or the later
     * setup code fails on a null view.
     */
    private void bindViews() {
        repeatText = (TextView) findView(R.id.txtRepeat);
        nameEdit = (ProfileEdit) findView(R.id.txtName);
        ownerText = (TextView) findView(R.id.txtOwner);
        startDateText = (TextView) findView(R.id.dialogStartDate);
        // Placeholder showing today's date. populateForm overwrites it when the trip has a start
        // time.
        String currentDateStr = new SimpleDateFormat(
                "dd/MM/yyyy", Locale.getDefault()).format(DateUtil.getCurrentDate());
        startDateText.setText(currentDateStr);
        endDateText = (TextView) findView(R.id.dialogEndDate);
        startDateLabel = (TextView) findView(R.id.startDateLbl);
        endDateLayout = (LinearLayout) findView(R.id.endDate);
        nameLabel = (TextView) findView(R.id.lblName);
        nameText = (TextView) findView(R.id.name);
        tripRecycler = (RecyclerView) findView(R.id.rvTrip);
        userRecycler = (RecyclerView) findView(R.id.rvUser);
        saveAndShareButton = (Button) findView(R.id.btnSaveAndShare);
        dateText = (TextView) findView(R.id.txtDate);
        topLayout = (RelativeLayout) findView(R.id.topLayout);
        driverText = (TextView) findView(R.id.txtDriver);
        driverLayout = (LinearLayout) findView(R.id.driverLayout);
        ownerLayout = (LinearLayout) findView(R.id.ownerLayout);
        progressView = findView(R.id.progress);
    }

    /**
     * Only the time of day changes. The day already in calendar is kept, so in create mode a stop
     * takes the date of the stop before it.
     */
    private void setStopTime(int hour, int minute, Calendar calendar, RouteStops stop) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        stop.setArrivalDate(calendar.getTime());
        // The whole list is redrawn, since the stop's position is not tracked here.
        stopsAdapter.notifyDataSetChanged();
    }

    /**
     * The picker's starting time depends on mode. In edit mode it is the stop's own arrival. In
     * create mode it is the previous stop's arrival, so by default each stop starts where the last
     * one ends. Otherwise it is the current time.
     */
    private void showTimePicker(final RouteStops stop) {
        final Calendar calendar = Calendar.getInstance();
        if (stop.getArrivalDate() != null) {
            if (mode == 0) {
                calendar.setTime(stop.getArrivalDate());
            }
        }
        int position = routeStops.indexOf(stop);
        // indexOf gives -1 for a stop not in the list. The contains check keeps get(position - 1)
        // from reading index -2.
        if (position != 0) {
            if (routeStops.contains(stop)) {
                if (mode == 1 && routeStops.get(position - 1).getArrivalDate() != null) {
                    calendar.setTime(routeStops.get(position - 1).getArrivalDate());
                }
            }
        }

        // HOUR_OF_DAY gives 0 to 23, the same range setStopTime writes back into the calendar.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The listener captures this calendar, so the picked hour and minute are applied to the
        // date chosen above; a previous stop at day 10 09:15 and a pick of 11:30 give day 10
        // 11:30.
        CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(getRootView().getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                setStopTime(hour, minute, calendar, stop);
            }
        }, hour, minute, false);

        timePickerDialog.show();

    }

    /**
     * Sorts the trip's weekday array in place, then joins the days with commas. Arabic uses the
     * localized resource for each day. Other languages use the first three letters, so
     * "Monday","Wednesday" gives "Mon,Wed," and the final character is then dropped to give
     * "Mon,Wed".
     */
    private String buildRepeatText() {
        String[] weekDays = trip.getWeekDays();
        sortWeekDays(weekDays);
        // The trip's week days text is compared with the localized "none" label to decide whether
        // any repeat day is set.
        if (!trip.getWeekArray(getActivity()).equals(baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_none))) {
            StringBuilder builder = new StringBuilder();

            for (String day : weekDays) {
                if (UserSession.getInstance().getLanguage().equals("ar")) {
                    if (!day.isEmpty()) {
                        builder.append(baseView.getBaseActivity().getString(Util.getStringIdentifier(baseView.getBaseActivity(), day.toLowerCase())));

                        builder.append(",");
                    }
                } else {

                    // Names of three or more characters add their first three letters and a comma;
                    // shorter ones are appended unchanged.
                    if (day.length() > 2) {
                        day = day.substring(0, 3);
                        day = day + ",";
                    }
                    builder.append(day);
                }
            }

            // No day produced any text, so "none" is shown rather than cutting a character from an
            // empty string.
            if (builder.length() == 0) {
                return baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_none);
            }

            return builder.toString().substring(0, builder.length() - 1);

        } else if (mode == 1) {
            return baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_select);
        } else {
            return baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_none);
        }
    }

    /**
     * The header, footer and trip binders are registered on the stops adapter, which is built on
     * the routeStops list.
     */
    private void setupStopsList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(baseView.getBaseActivity());
        tripRecycler.setHasFixedSize(true);
        tripRecycler.setLayoutManager(layoutManager);
        stopsAdapter = new DelegateAdapter(routeStops);

        stopsAdapter.addDelegate(new TripHeaderBinder(baseView));
        stopsAdapter.addDelegate(new TripFooterBinder(baseView));
        stopsAdapter.addDelegate(new VehicleTripBinder(baseView));

        tripRecycler.setAdapter(stopsAdapter);
    }

    /**
     * Only view-only and create mode get set up here; for mode 0 the views keep the layout's state
     * until enableEditing or the user changes them.
     */
    private void populateForm() {
        // View-only: inputs are disabled, the name editor and save button are hidden, and the
        // summary header is shown.
        if (mode == 2) {
            endDateText.setEnabled(false);
            startDateText.setEnabled(false);
            repeatText.setEnabled(false);
            nameEdit.setVisibility(View.GONE);
            nameLabel.setVisibility(View.GONE);
            saveAndShareButton.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            // View-only mode formats the start time and reads the week days array with no null
            // check, so the trip must carry both.
            startDateText.setText(sdf.format(trip.getStartTime()));

            // Repeating trips show an end date. Each day name is turned into its RepeatDay ordinal
            // so the repeat dialog opens with those days already checked.
            if (trip.getWeekDays().length > 0) {
                endDateLayout.setVisibility(View.VISIBLE);
                startDateLabel.setText(R.string.Trp_MyTrDt_lbl_trip_start_date);
                endDateText.setText(sdf.format(trip.getEndTime()));

                weekDayIndexes = new Integer[trip.getWeekDays().length];
                for (int i = 0; i < weekDayIndexes.length; i++) {
                    weekDayIndexes[i] = RepeatDay.fromString(trip.getWeekDays()[i]).ordinal();
                }
            }

            nameText.setText(trip.getTripName());
            // The editor still gets the unvalidated name even though it is hidden, so
            // enableEditing reveals it already filled.
            nameEdit.setText(trip.getTripNameNotValidated());
            if (TextUtils.isEmpty(trip.getTripNameNotValidated())) {
                nameEdit.getEditText().setHint(R.string.Gen_Gen_lbl_not_available);
            }
            // When no next occurrence is formatted, the localized days label is shown instead.
            dateText.setText(trip.getFormattedNextOccurrence() != null ? trip.getFormattedNextOccurrence() : getLocalizedString(R.string.Trp_TrDt_lbl_days));
            driverText.setText(trip.getDriverName());
            ownerText.setText(trip.getCreatorName());
            repeatText.setText(buildRepeatText());
            RoleEntity role = UserSession.getInstance().getRole();

            // Role 3 hides the owner row and role 4 hides the driver row. Any other role, or no
            // role, shows both.
            if (role != null) {
                switch (role.getId()) {
                    case 3:
                        ownerLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        driverLayout.setVisibility(View.GONE);
                        break;
                }
            }

        } else if (mode == 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            if (trip.getStartTime() != null) {
                startDateText.setText(sdf.format(trip.getStartTime()));
            }

            // Unlike view-only mode, a null week days array is allowed here and just leaves the
            // trip as one that does not repeat.
            if (trip.getWeekDays() != null) {
                if (trip.getWeekDays().length > 0) {
                    endDateLayout.setVisibility(View.VISIBLE);
                    startDateLabel.setText(R.string.Trp_MyTrDt_lbl_trip_start_date);
                    repeating = true;

                    if (trip.getSelectedEndDate() != null) {
                        endDateText.setText(sdf.format(trip.getSelectedEndDate()));
                    }

                    weekDayIndexes = new Integer[trip.getWeekDays().length];
                    for (int i = 0; i < weekDayIndexes.length; i++) {
                        weekDayIndexes[i] = RepeatDay.fromString(trip.getWeekDays()[i]).ordinal();
                    }
                }
            }

            // The localized "not available" placeholder is not copied into the editor, so an
            // unnamed trip starts with an empty field.
            if (!trip.getTripName().equals(ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available))) {
                nameEdit.getEditText().setText(trip.getTripName());
            }

            repeatText.setText(buildRepeatText());
        }
    }

    /**
     * Horizontal list of users that the trip can be shared with; the selection flag on each entry
     * decides who is shared.
     */
    private void setupUsersList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        userRecycler.setHasFixedSize(true);
        userRecycler.setLayoutManager(layoutManager);

        userAdapter = new DelegateAdapter(users);

        userAdapter.addDelegate(new UserItemBinder(baseView));

        userRecycler.setAdapter(userAdapter);
    }

    /**
     * When date is non-null the picker opens on it, and the chosen day is applied with its time of
     * day kept. With selectingEnd the result goes to the selected end date. Otherwise it is
     * written into date itself.
     */
    private void showDatePicker(final TextView dateView, final Date date, final boolean selectingEnd) {
        final Calendar calendar = Calendar.getInstance();

        if (date != null) {
            calendar.setTime(date);
        }

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                Calendar cal = Calendar.getInstance();

                if (date != null) {
                    cal.setTime(date);
                }

                // set replaces only year, month and day, so the time from date survives; date 5
                // March 14:20 with a pick of 9 April gives 9 April 14:20.
                cal.set(selectedYear, selectedMonth, selectedDay);
                SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                dateView.setText(sdfDateTime.format(cal.getTime()));

                if (selectingEnd) {
                    trip.setSelectedEndDate(cal.getTimeInMillis());
                } else {
                    if (date != null) {
                        // Callers pass the trip's own start or end Date, so writing into it is how
                        // a pick reaches the trip.
                        date.setTime(cal.getTimeInMillis());
                    }
                }
            }
        };

        ContextWrapper context = baseView.getBaseActivity();

        // Android 5.x uses a Holo light themed dialog
        if (Util.isBetweenAndroidVersions(21, 22)) {
            context = new androidx.appcompat.view.ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }

        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects for its month
        // argument.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context
                , datePickerListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The lower bound is one second before now, so today is still offered as the earliest day.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
        datePickerDialog.show();
    }

    private void sortWeekDays(String[] weekArray) {
        // Null or empty arrays are left alone, so trips without repeat days pass through without a
        // comparator being built.
        if (weekArray == null || weekArray.length <= 0) {
            return;
        }

        Arrays.sort(weekArray, new WeekDayComparator());
    }

    /**
     * Checks run in this order: name, start not in the past, stops, end date, shared users. The
     * first failure shows its message and stops the save.
     */
    private boolean validateTrip() {
        String alertText = "";
        if (TextUtils.isEmpty(nameEdit.getText())) {
            alertText = DatabaseTasks.getErrorMessage("TripNameRequired", UserSession.getInstance().getLanguage());
            showError(alertText);
            return false;
        } else if (!DateUtil.compareDates(trip.getStartTime(), new Date())) {
            alertText = DatabaseTasks.getErrorMessage("StartTimeAheadOfCurrentTime", UserSession.getInstance().getLanguage());
            showError(alertText);
            return false;
        } else {
            // Stops must pass first because syncTimes reads every stop's arrival, and an unset
            // arrival would fail there.
            if (!validateStops()) {
                return false;
            }

            // The chosen end date becomes the end time before syncTimes, so the last stop's hour
            // and minute land on that day.
            if (mode == 1 && trip.getSelectedEndDate() != null) {
                trip.setEndTime(trip.getSelectedEndDate());
            }

            syncTimes();

            // This check follows syncTimes, so by now the end time already carries the last stop's
            // hour and minute.
            if (repeating && endDateText.getText().equals("")) {
                alertText = DatabaseTasks.getErrorMessage("MissingDateAlertText", UserSession.getInstance().getLanguage());
                showError(alertText);
                return false;
            } else if (repeating && trip.getEndTime() != null && trip.getEndTime().before(trip.getStartTime())) {
                alertText = DatabaseTasks.getErrorMessage("SameDateAlertText", UserSession.getInstance().getLanguage());
                showError(alertText);
                return false;
            } else {
                // The shared list is rebuilt from the current selection, so users who were
                // deselected are removed. An empty selection is rejected.
                trip.getSharedUserIDList().clear();
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).isSelected()) {
                        trip.getSharedUserIDList().add(users.get(i).getId());
                    }
                }

                if (trip.getSharedUserIDList().size() == 0) {
                    alertText = DatabaseTasks.getErrorMessage("UserSelectionRequired", UserSession.getInstance().getLanguage());
                    showError(alertText);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Runs in two passes: first every stop must have an arrival, and only then are the arrivals
     * compared in order.
     */
    private boolean validateStops() {
        for (int i = 0; i < routeStops.size(); i++) {
            if (routeStops.get(i).getArrivalDate() == null) {
                String alertText = DatabaseTasks.getErrorMessage("TripArrivalTimeRequired", UserSession.getInstance().getLanguage());
                showError(alertText);
                return false;
            }
        }

        Date bufferDate = new Date();
        // bufferDate starts as now, then holds the previous stop's arrival, so each stop is
        // checked against the one before it.
        for (int i = 0; i < routeStops.size(); i++) {
            // the first stop is only checked against the current time when the trip starts today
            if ((i != 0 || DateUtil.areDatesEqual(bufferDate, trip.getStartTime()))
                    && DateUtil.compareTime(bufferDate, routeStops.get(i).getArrivalDate(), i)) {
                // A failure on the first stop is reported as a start-time error, and one on any
                // later stop as an end-before-earlier error.
                String tempStr = DatabaseTasks.getErrorMessage(i == 0 ? "StartTimeAheadOfCurrentTime" : "EarlierEndDateAlertText",
                        UserSession.getInstance().getLanguage());
                showError(tempStr);
                return false;
            }
            bufferDate = routeStops.get(i).getArrivalDate();
        }

        return true;
    }

    /**
     * Repeats the end date and time sync from validateTrip, so it gives the same result if called
     * on its own. In view-only mode (2) nothing is sent.
     */
    public void saveTrip() {
        trip.setTripName(nameEdit.getText());
        // When no repeat days were ever set, a null weekDayIndexes is passed on unchanged.
        trip.setWeekDaysInt(weekDayIndexes);
        trip.setRouteStopsList(routeStops);

        if (mode == 1 && trip.getSelectedEndDate() != null) {
            trip.setEndTime(trip.getSelectedEndDate());
        }

        syncTimes();

        if (mode == 1) {
            CreateTripBody createTripBody = new CreateTripBody();
            createTripBody.setupData(trip);
            ((MyTripDetailActivity) baseView).createTrip(createTripBody);
        } else if (mode == 0) {
            UpdateTripBody updateTripBody = new UpdateTripBody();
            updateTripBody.setupData(trip);
            ((MyTripDetailActivity) baseView).updateTrip(String.valueOf(trip.getId()), updateTripBody);
        }
    }

    /**
     * Users already in the trip's shared list come back pre-selected. The field and the adapter
     * both take the response list, so toggles made through the adapter show up in the list that
     * validateTrip reads.
     */
    public void setUsers(UserResponse response) {
        users = response.getList();
        for (UserEntity user : response.getList()) {
            // contains uses equals, so the type of getId must match the entries in
            // getSharedUserIDList for a user to be preselected.
            if (trip.getSharedUserIDList().contains(user.getId())) {
                user.setSelected(true);
            }
        }
        userAdapter.setItems(response.getList());
    }

    /**
     * Builds the trip from the form without validating it, unlike saveTrip.
     */
    public MyTripEntity collectTrip() {
        trip.setTripName(nameEdit.getText());
        trip.setWeekDaysInt(weekDayIndexes);
        // Unlike saveTrip, this also calls setWeekDays with baseView and rebuilds the shared
        // users, but it does not apply the selected end date.
        trip.setWeekDays(baseView);
        syncTimes();

        trip.getSharedUserIDList().clear();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelected()) {
                trip.getSharedUserIDList().add(users.get(i).getId());
            }
        }

        // A copy of routeStops is used, so removing the start and end entries below leaves the
        // screen's own list intact.
        trip.setRouteStopsList(new ArrayList<>(routeStops));

        // Drops the first and last entries, which are the start and end stops added by loadStops.
        // With only two entries both are kept.
        if (routeStops.size() > 2) {
            trip.getRouteStopsList().remove(0);
            trip.getRouteStopsList().remove(trip.getRouteStopsList().size() - 1);
        }

        return trip;
    }

    public void hideProgress() {
        // progressView is null until bindViews has run.
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.GONE);
    }

    /**
     * Switches a view-only screen to edit mode and hides the edit menu item so it cannot be chosen
     * twice.
     */
    public void enableEditing() {
        // Setting mode to 0 is enough for the click handlers and for saveTrip, which take the
        // update path from now on.
        mode = 0;
        ((MyTripDetailActivity) baseView).getMenu().findItem(R.id.action_edit).setVisible(false);
        endDateText.setEnabled(true);
        startDateText.setEnabled(true);
        repeatText.setEnabled(true);
        nameEdit.setVisibility(View.VISIBLE);
        nameLabel.setVisibility(View.VISIBLE);
        saveAndShareButton.setText(R.string.Trp_MyTrDt_SBtn_trip_edit_title);
        saveAndShareButton.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
    }

    public void showRepeatDialog() {

        // New for each opening of the dialog, so the label text always starts empty.
        final StringBuilder builder = new StringBuilder();
        final int[] values = new int[7];

        com.afollestad.materialdialogs.MaterialDialog.Builder builderDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(baseView.getBaseActivity());
        builderDialog.title(R.string.Trp_MyTrDt_lbl_select_days);
        builderDialog.items(R.array.repeat_days);
        // The current weekDayIndexes are passed in as the items checked when the dialog opens.
        builderDialog.itemsCallbackMultiChoice(weekDayIndexes, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog choiceDialog, Integer[] selected, CharSequence[] labels) {
                // The dialog's selection becomes the new weekday indexes even when it is empty.
                weekDayIndexes = selected;

                if (selected.length != 0) {
                    for (int i = 0; i < selected.length; i++) {
                        if (UserSession.getInstance().getLanguage().equals("ar")) {
                            // Labels are appended in the order of the selected array, so the
                            // repeat text lists days in dialog order.
                            builder.append(labels[i].toString()).append(",");
                        } else {
                            // Non-Arabic labels are cut to three letters, which needs labels of at
                            // least three characters.
                            builder.append(labels[i].toString().substring(0, 3)).append(",");
                        }

                        values[i] = Integer.parseInt(String.valueOf(selected[i]));
                    }

                    // The trailing comma is cut off, so "Mon,Wed," becomes "Mon,Wed".
                    repeatText.setText(builder.toString().substring(0, builder.length() - 1));
                    repeating = true;
                    endDateLayout.setVisibility(View.VISIBLE);
                    startDateLabel.setText(getLocalizedString(R.string.Trp_MyTrDt_lbl_trip_start_date));

                } else {
                    repeatText.setText(getLocalizedString(R.string.Gen_Gen_lbl_none));
                    endDateLayout.setVisibility(View.GONE);
                    endDateText.setText("");

                    if (mode == 1) {
                        // Only create mode keeps a separate selected end date, so only there is it
                        // cleared along with the end date text.
                        trip.setSelectedEndDate(null);
                    }

                    // a single occurrence ends on the same day it starts
                    int lastLocationId = routeStops.size() - 1;

                    if (routeStops.get(0).getArrivalDate() != null && routeStops.get(lastLocationId).getArrivalDate() != null) {
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.setTimeInMillis(routeStops.get(0).getArrivalDate().getTime());

                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTimeInMillis(routeStops.get(lastLocationId).getArrivalDate().getTime());
                        // The last stop keeps its time but is moved to the first stop's day. For
                        // example, first stop day 10 08:00 and last stop day 12 17:30 become day 10
                        // 17:30.
                        endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));

                        routeStops.get(lastLocationId).setArrivalDate(endCalendar.getTime());
                        stopsAdapter.notifyDataSetChanged();
                    }

                    startDateLabel.setText(getLocalizedString(R.string.Trp_MyTr_lbl_event_date_title));
                    repeating = false;
                }
                return true;
            }
        });
        builderDialog.positiveText(R.string.Rde_TrDt_lbl_choose);
        builderDialog.show();
    }

    /**
     * Rebuilds the list as start stop, then the trip's stored stops, then end stop. The start and
     * end arrivals are the trip's start and end times. Clearing first stops repeated calls from
     * duplicating entries.
     */
    public void loadStops() {
        routeStops.clear();
        RouteStops startStop = new RouteStops(trip.getStartLocation(), trip.getTripMode(), trip.isRideRequest(), trip.getStartTime());
        startStop.setFavouritePlaceName(trip.getStartLocationName());
        routeStops.add(startStop);

        if (trip.getRouteStopsList() != null) {
            if (trip.getRouteStopsList().size() > 0) {
                routeStops.addAll(trip.getRouteStopsList());
            }
        }

        RouteStops endStop = new RouteStops(trip.getEndLocation(), trip.getTripMode(), trip.isRideRequest(), trip.getEndTime());
        endStop.setFavouritePlaceName(trip.getEndLocationName());
        routeStops.add(endStop);
        stopsAdapter.setItems(routeStops);
    }

    /**
     * Same guard as hideProgress: a call before bindViews does nothing.
     */
    public void showProgress() {
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies only hour and minute from the first and last stops onto the trip's start and end.
     * Their dates stay as they are. Both trip times and both arrivals must be non-null.
     */
    public void syncTimes() {
        // Date.setHours and setMinutes work in the default time zone and leave seconds and
        // milliseconds unchanged; a start of 10 May 00:00 with a first arrival of 08:45 becomes 10
        // May 08:45.
        trip.getStartTime().setHours(routeStops.get(0).getArrivalDate().getHours());
        trip.getStartTime().setMinutes(routeStops.get(0).getArrivalDate().getMinutes());

        int lastLocationId = routeStops.size() - 1;
        // The end time gets the last stop's time on its own date, so in create mode the date taken
        // from the selected end date stays.
        trip.getEndTime().setHours(routeStops.get(lastLocationId).getArrivalDate().getHours());
        trip.getEndTime().setMinutes(routeStops.get(lastLocationId).getArrivalDate().getMinutes());
    }

    // orders day names by their position in R.array.repeat_days; unknown names go last
    private final class WeekDayComparator implements Comparator<String> {
        /**
         * Loaded once for each comparator from the activity's resources, so stored day names match
         * only when they equal the current locale's repeat_days entries, ignoring case.
         */
        private String[] dayNames;

        public WeekDayComparator() {
            dayNames = getActivity().getResources().getStringArray(R.array.repeat_days);
        }

        @Override
        public int compare(String day1, String day2) {
            // A name not found in the array keeps index length, which sorts after every known day.
            int day1Index = dayNames.length;
            int day2Index = dayNames.length;

            // No early exit: if a name appears twice in the array, the later index wins.
            for (int i = 0; i < dayNames.length; ++i) {
                if (dayNames[i].equalsIgnoreCase(day1) == true) {
                    day1Index = i;
                }

                if (dayNames[i].equalsIgnoreCase(day2) == true) {
                    day2Index = i;
                }
            }

            // Index difference: for example, indexes 1 and 4 give -3, so the first day sorts
            // before the second.
            return day1Index - day2Index;
        }
    }
}
