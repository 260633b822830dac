/*
 * Shows and edits one zone taken from the hosting ZoneDetailActivity: its name, in/out type, an
 * optional active time window and the stored vehicles it applies to. onViewReady binds views,
 * fetches the zone and pre-checks vehicles whose ids the zone already holds; onResume fills the
 * inputs once per view; buildZone writes the inputs back into that same zone object. Each user
 * edit sets the dirty flag, which decides whether the back button saves through the activity or
 * just closes it. Switch listeners only count as edits after a touch, so values set from code do
 * not mark the zone changed.
 */
package com.brimebex.connectedcar.screens;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ZoneDetailActivity;
import com.brimebex.connectedcar.adapters.VehicleZoneDelegate;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ZoneDetailFragment extends LocalizedFragment implements VehicleZoneDelegate.VehicleZoneListener {
    private ZoneEntity zone;
    private View fromSeparator;
    private EditText nameInput;
    private View progressView;
    private ImageView mapIcon;
    private RecyclerView driversList;
    private TextView fromTimeText;
    private TextView fromPeriodText;
    private TextView toTimeText;
    private TextView toPeriodText;
    private TextView toLabel;
    private ImageView fromIcon;
    private ImageView toIcon;
    private TextView fromLabel;
    private AppCompatImageView backButton;
    private AppCompatImageView doneButton;
    private Calendar fromCalendar;
    private SwitchCompat typeInSwitch;
    private SwitchCompat typeOutSwitch;
    private SwitchCompat allDaySwitch;
    private Calendar toCalendar;
    private SwitchCompat allVehiclesSwitch;
    private DelegateAdapter vehicleAdapter;
    /**
     * Stored vehicles whose checked flags hold the selection; the adapter rows, the all switch and
     * buildZone all read these flags.
     */
    private List<VehicleEntity> vehicles = new ArrayList<>();
    View fromTimeContainer;
    View toTimeContainer;
    /**
     * Become true once a from or to time is shown, whether loaded from the zone or picked;
     * validateInput needs both unless the zone is all day.
     */
    boolean fromSet = false;
    boolean toSet = false;
    // set when the all-vehicles switch is changed from code, so its listener keeps the current selection
    private boolean ignoreNextCheck = false;
    /**
     * Set by edits to the name, the times, the map, the vehicle rows or, after a touch, the
     * switches; the back button saves an edited zone only when it is true.
     */
    private boolean dirty = false;
    // switches only mark the zone as changed once the user has touched one of them
    private boolean userTouched = false;
    // set once populateFields has filled the current view
    private boolean fieldsPopulated = false;

    /**
     * Maps the two switches to the stored type code: in only gives 0, out only gives 1, both give
     * 2 and neither gives -1. populateFields reverses this mapping.
     */
    private int getZoneType() {
        if (typeInSwitch.isChecked() && typeOutSwitch.isChecked())
            return 2;
        else if (typeInSwitch.isChecked() && !typeOutSwitch.isChecked()) {
            return 0;
        } else if (!typeInSwitch.isChecked() && typeOutSwitch.isChecked())
            return 1;
        else
            return -1;
    }

    private void bindViews() {
        nameInput = (EditText) findView(R.id.zone_details_activity_name);
        mapIcon = (ImageView) findView(R.id.zone_details_activity_map_icon);
        typeInSwitch = (SwitchCompat) findView(R.id.swTypeIn);
        typeOutSwitch = (SwitchCompat) findView(R.id.swTypeOut);
        allDaySwitch = (SwitchCompat) findView(R.id.sw24hr);
        fromTimeContainer = findView(R.id.fromTimeContainer);
        toTimeContainer = findView(R.id.toTimeContainer);
        driversList = (RecyclerView) findView(R.id.rvDrivers);
        fromTimeText = (TextView) findView(R.id.txtFromTime);
        fromPeriodText = (TextView) findView(R.id.txtFromTimePeriod);
        toTimeText = (TextView) findView(R.id.txtToTime);
        toLabel = (TextView) findView(R.id.txtTo);
        fromLabel = (TextView) findView(R.id.txtFrom);
        toPeriodText = (TextView) findView(R.id.txtToTimePeriod);
        TextView driverHeader = (TextView) findView(R.id.driverHeader);
        fromIcon = (ImageView) findView(R.id.img_zone_from);
        toIcon = (ImageView) findView(R.id.img_zone_to);
        View separator2 = findView(R.id.separator2);
        backButton = (AppCompatImageView) findView(R.id.view_zone_details_back_arrow);
        doneButton = (AppCompatImageView) findView(R.id.view_zone_details_done);
        fromSeparator = findView(R.id.separatorTimeFrom);
        allVehiclesSwitch = (SwitchCompat) findView(R.id.view_zone_details_all_switch_button);
        progressView = findView(R.id.progress);
        LinearLayout layout = (LinearLayout) findView(R.id.driversLayout);
        // The done button creates a zone; while editing, saving happens from the back button
        // instead.
        if (((ZoneDetailActivity) baseView.getBaseActivity()).isEditing()) {
            doneButton.setVisibility(View.GONE);
        }else {
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selection is applied before the adapter is built so the rows show the zone's existing
     * vehicles as checked. The zone must be set first, since applyVehicleSelection reads its id
     * list.
     */
    private void loadVehicles() {
        vehicles = AppDatabase.getInstance(getHostActivity()).getFuelDao().getAll();
        applyVehicleSelection();
        driversList.setLayoutManager(new LinearLayoutManager(baseView.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        vehicleAdapter = new DelegateAdapter(vehicles);
        vehicleAdapter.addDelegate(new VehicleZoneDelegate(this.baseView, this, true));
        driversList.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    public ZoneDetailFragment(BaseView baseView) {
        super(baseView);
    }

    /**
     * True only for a non-empty list with every vehicle checked; an empty or null list gives
     * false, so the all switch stays off when there are no vehicles.
     */
    private boolean allVehiclesChecked() {
        if (vehicles != null && vehicles.size() > 0) {
            for (VehicleEntity vehicle : vehicles) {
                if (!vehicle.isChecked())
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts over the adapter's items, skipping anything that is not a VehicleEntity; callers
     * compare the result with vehicles.size().
     */
    private int countCheckedVehicles() {
        List items = vehicleAdapter.getItems();
        int count = 0;
        for (Object item : items
        ) {
            if (item instanceof VehicleEntity) {
                VehicleEntity vehicle = (VehicleEntity) item;
                if (vehicle.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    private int countUncheckedVehicles() {
        List items = vehicleAdapter.getItems();
        int count = 0;
        for (Object item : items
        ) {
            if (item instanceof VehicleEntity) {
                VehicleEntity vehicle = (VehicleEntity) item;
                if (!vehicle.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Grays out both time rows and disables their containers so their time pickers do not open
     * while the zone is active all day.
     */
    private void disableTimeFields() {
        fromTimeContainer.setEnabled(false);
        toTimeContainer.setEnabled(false);
        toLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        toTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.gray));
        toIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.gray));
        fromPeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
        toPeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.gray));
    }

    /**
     * Restores the enabled look: green icons, black labels and dark gray times.
     */
    private void enableTimeFields() {
        fromTimeContainer.setEnabled(true);
        toTimeContainer.setEnabled(true);

        fromIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.green));
        toIcon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.green));

        toLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.black));
        fromLabel.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.black));

        toTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));
        fromTimeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));


        fromPeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));
        toPeriodText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.grayDark));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Writes the current inputs into the zone fetched from the activity and returns that same
     * object, with the color fixed to the red resource and the drivers list replaced by an empty
     * one. Times are written only when all day is off; with it on, any activeFrom and activeTo
     * already on the zone stay. The id list starts from the zone's existing ids unless
     * isNotFromDriverProfile is true, and each checked vehicle is then appended to both that list
     * and the zone's vehicle list.
     */
    public ZoneEntity buildZone() {
        zone.setName(nameInput.getText().toString());
        zone.setColor(R.color.red);
        zone.setType(getZoneType());
        zone.setDrivers(new ArrayList<>());
        zone.setOneDay(allDaySwitch.isChecked());
        if (!allDaySwitch.isChecked()) {
            zone.setActiveFrom(fromCalendar.getTime());
            zone.setActiveTo(toCalendar.getTime());
        }
        List<Integer> ids = new ArrayList<>();
        if (!zone.isNotFromDriverProfile())
            ids.addAll(zone.getListVehicleIds());
        for (VehicleEntity vehicle : vehicles) {
            if (vehicle.isChecked()) {
                zone.getVehicles().add(vehicle);
                ids.add(vehicle.getId());
            }
        }
        zone.setListVehicleIds(ids);
        return zone;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_edit_zone_activity;
    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * fieldsPopulated is cleared so a newly created view is filled again on the next onResume. The
     * all switch starts on when the stored selection already covers every vehicle.
     */
    @Override
    protected void onViewReady() {
        bindViews();
        fieldsPopulated = false;
        zone = ((ZoneDetailActivity) this.baseView.getBaseActivity()).getZone();
        loadVehicles();
        if (allVehiclesChecked()) {
            allVehiclesSwitch.setChecked(true);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Keeps the all switch in step with the rows: when the checked count reaches the list size,
     * say 3 of 3, it turns on, and when none are checked it turns off. ignoreNextCheck stops the
     * switch listener from then re-checking or clearing every vehicle; it is reset here too
     * because setChecked fires no listener when the state does not change.
     */
    @Override
    public void onVehicleSelected(VehicleEntity vehicle) {
        dirty = true;
        ignoreNextCheck = true;
        if (countCheckedVehicles() == vehicles.size()) {
            allVehiclesSwitch.setChecked(true);
        }
        if (countUncheckedVehicles() == vehicles.size()) {
            allVehiclesSwitch.setChecked(false);
        }
        ignoreNextCheck = false;

    }


    @Override
    public void onVehicleRemoved(VehicleEntity vehicle) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Fills the fields once per view, so coming back to this screen, for example from the zone
     * map, does not overwrite what the user has entered.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fieldsPopulated) {
            fieldsPopulated = true;
            populateFields();
        }
    }

    /**
     * The name is set before the text watcher is added, so loading the saved name does not mark
     * the zone dirty; any later change to the name does.
     */
    public void populateFields() {
        if (zone.isNew()) {
            nameInput.setHint(getLocalizedString(R.string.Zon_ZonMap_lbl_add_zone_name));
        } else {
            nameInput.setText(zone.getName());
        }
        nameInput.setSelection(nameInput.getText().length());
        // Type 2 means both directions and turns on both switches; type 1 turns on only the out
        // switch, type 0 only the in switch.
        boolean typeOut = (zone.getType() == 1 || zone.getType() == 2);
        typeOutSwitch.setChecked(typeOut);
        boolean typeIn = (zone.getType() == 0 || zone.getType() == 2);
        typeInSwitch.setChecked(typeIn);

        // Both calendars start at the current time so the pickers open there when no time is
        // stored; toCalendar begins as the same object as fromCalendar until setToTime gives it
        // its own.
        fromCalendar = Calendar.getInstance(Locale.US);
        toCalendar = fromCalendar;

        allDaySwitch.setChecked(zone.isOneDay());
        // All-day zones show the select-time placeholder in both rows; otherwise only stored times
        // are shown, and each one raises its fromSet or toSet flag so validation accepts it.
        if (allDaySwitch.isChecked()) {
            fromTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
            toTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
        } else {
            if (zone.getActiveFrom() != null) {
                Calendar activeFromCalendar = Calendar.getInstance(Locale.US);
                activeFromCalendar.setTime(zone.getActiveFrom());
                int hour = activeFromCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = activeFromCalendar.get(Calendar.MINUTE);
                setFromTime(hour, minute);
                fromSet = true;
            }
            if (zone.getActiveTo() != null) {
                Calendar toCalendar = Calendar.getInstance();
                toCalendar.setTime(zone.getActiveTo());
                int hour = toCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = toCalendar.get(Calendar.MINUTE);
                setToTime(hour, minute);
                toSet = true;
            }
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                dirty = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dirty = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });
    }

    @Override
    protected void setupListeners() {
        // A user toggle sets every vehicle to the new state and rebuilds the adapter so all rows
        // redraw; when onVehicleSelected has set ignoreNextCheck, the vehicles are left as they
        // are. The flag is cleared after each call so it skips only one change.
        allVehiclesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!ignoreNextCheck) {
                    for (VehicleEntity vehicle : vehicles) {
                        vehicle.setChecked(isChecked);
                    }
                    vehicleAdapter = new DelegateAdapter(vehicles);
                    vehicleAdapter.addDelegate(new VehicleZoneDelegate(baseView, ZoneDetailFragment.this, true));
                    driversList.setAdapter(vehicleAdapter);
                    vehicleAdapter.notifyDataSetChanged();
                }
                ignoreNextCheck = false;
                if (userTouched)
                    dirty = true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an edited zone with changes is saved here; if validation fails the screen
                // stays open with the error shown. An unchanged zone or a new one is closed
                // without saving, as new zones are saved through the done button.
                if (((ZoneDetailActivity) baseView.getBaseActivity()).isEditing()) {
                    if (dirty) {
                        if (validateInput()) {
                            ((ZoneDetailActivity) baseView.getBaseActivity()).saveExistingZone();
                        }
                    } else {
                        baseView.getBaseActivity().finish();
                    }
                } else {
                    baseView.getBaseActivity().finish();
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZoneDetailActivity) baseView.getBaseActivity()).saveNewZone();
            }
        });

        fromTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dirty = true;
                // The picker opens at the current from time in 12-hour view; choosing a time
                // updates the label and the zone and raises fromSet. dirty is set on opening, even
                // if the dialog is then cancelled.
                TimePickerDialog timePickerDialog = new TimePickerDialog(baseView.getBaseActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                setFromTime(hourOfDay, minute);
                                fromSet = true;
                            }
                        }, fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE), false);

                // Both buttons get localized labels and keep the dialog itself as their click
                // handler, so OK still delivers the chosen time.
                timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getLocalizedString(R.string.Gen_Gen_lbl_ok), timePickerDialog);
                timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getLocalizedString(R.string.Gen_Gen_lbl_cancel), timePickerDialog);
                timePickerDialog.show();
            }
        });

        toTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dirty = true;
                // Works like the from picker, but for the end time, toCalendar and toSet.
                TimePickerDialog timePickerDialog = new TimePickerDialog(baseView.getBaseActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                setToTime(hourOfDay, minute);
                                toSet = true;
                            }
                        }, toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE), false);

                timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getLocalizedString(R.string.Gen_Gen_lbl_ok), timePickerDialog);
                timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getLocalizedString(R.string.Gen_Gen_lbl_cancel), timePickerDialog);
                timePickerDialog.show();
            }
        });

        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirty = true;
                Util.hideKeyboard(baseView.getBaseActivity());
                ((ZoneDetailActivity) baseView).openZoneMap(zone);
            }
        });

        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userTouched) {
                    dirty = true;
                }
                // Turning all day on resets both rows to the placeholder and disables them;
                // turning it off only re-enables them, leaving the placeholder until a time is
                // picked.
                if (isChecked) {
                    fromTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
                    toTimeText.setText(getLocalizedString(R.string.Zon_ZonDt_lbl_zone_select_time));
                    disableTimeFields();
                } else {
                    enableTimeFields();
                }
            }
        });

        typeInSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userTouched) {
                    dirty = true;
                }
            }
        });

        typeOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userTouched) {
                    dirty = true;
                }
            }
        });

        // Each touch listener returns false so the switch still handles the touch itself; it only
        // records that the user has interacted.
        allDaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userTouched = true;
                return false;
            }
        });
        typeInSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userTouched = true;
                return false;
            }
        });
        typeOutSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userTouched = true;
                return false;
            }
        });
        allVehiclesSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userTouched = true;
                return false;
            }
        });
    }

    /**
     * Builds a calendar for today at the given hour and minute, shows it in 24-hour HH:mm form
     * with a separate AM or PM label, and stores it as the zone's activeFrom. For example, 14 and
     * 5 show 14:05 with the PM label.
     */
    private void setFromTime(int hour, int minute) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        fromCalendar = Calendar.getInstance(Locale.US);
        fromCalendar.set(Calendar.HOUR_OF_DAY, hour);
        fromCalendar.set(Calendar.MINUTE, minute);
        fromTimeText.setText(dateFormat.format(fromCalendar.getTime()));
        fromPeriodText.setText((fromCalendar.get(Calendar.AM_PM) == Calendar.AM ?
                R.string.Zon_ZonDt_lbl_zone_time_am :
                R.string.Zon_ZonDt_lbl_zone_time_pm));
        zone.setActiveFrom(fromCalendar.getTime());
    }

    /**
     * Mirrors setFromTime for the end time, using the default locale's calendar; for example 9 and
     * 30 show 09:30 with the AM label and become activeTo.
     */
    private void setToTime(int hour, int minute) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        toCalendar = Calendar.getInstance();
        toCalendar.set(Calendar.HOUR_OF_DAY, hour);
        toCalendar.set(Calendar.MINUTE, minute);
        toTimeText.setText(dateFormat.format(toCalendar.getTime()));
        toPeriodText.setText((toCalendar.get(Calendar.AM_PM) == Calendar.AM ?
                R.string.Zon_ZonDt_lbl_zone_time_am :
                R.string.Zon_ZonDt_lbl_zone_time_pm));
        zone.setActiveTo(toCalendar.getTime());
    }

    public void setZone(ZoneEntity zone) {
        this.zone = zone;
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }


    /**
     * Only checks vehicles whose id is in the zone's id list and never unchecks, so a vehicle
     * already checked stays checked; null vehicles and an empty or null id list are skipped.
     */
    public void applyVehicleSelection() {
        if (vehicles != null && vehicles.size() > 0) {
            for (VehicleEntity vehicle : vehicles) {
                if (vehicle != null) {
                    List<Integer> ids = zone.getListVehicleIds();
                    if (ids != null && ids.size() > 0 && ids.contains(vehicle.getId())) {
                        vehicle.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * The time check comes first: with all day off and either time unset, the from separator turns
     * red if the from time is missing, or gray if only the to time is, and the all-fields message
     * is shown. Only when the times pass is the name checked, with its message looked up by the
     * session language. For example, all day on with an empty name fails on the name, while all
     * day off, both times set and a name returns true.
     */
    public boolean validateInput() {
        boolean validateName = !TextUtils.isEmpty(nameInput.getText());
        String errorMessage = "";
        if (!allDaySwitch.isChecked() && (!fromSet || !toSet)) {
            fromSeparator.setBackgroundResource(fromSet ? R.color.gray : R.color.red);
            errorMessage = baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_all_fields_required);
        } else if (!validateName) {
            errorMessage = DatabaseTasks.getErrorMessage("AllFieldsRequired", UserSession.getInstance().getLanguage());
        } else {
            return true;
        }
        showError(errorMessage);
        return false;
    }


}
