/*
 * Runs a fragment screen that creates or edits a maintenance event that is time based, mileage
 * based or both. onViewReady binds the views and fills the type spinner, and bindListeners wires
 * row taps to the spinners, a date picker and a days-threshold dialog. loadEvent fills the form
 * from an existing entity, and populateCategories fills the category spinner. The check button
 * runs saveEvent, which validates through validateInputs, builds an EventBody and hands it to the
 * host EventActivity to create or update by its mode. eventType, selectedDate and categoryId are
 * shared state written by listeners and loaders and read when saving.
 */
package com.brimebex.connectedcar.screens;

import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.EventActivity;
import com.brimebex.connectedcar.adapters.CategorySpinnerAdapter;
import com.brimebex.connectedcar.adapters.HeaderSpinnerAdapter;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.ProfileEdit;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.MaintenanceCategoryEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.responses.MaintenanceCategoryResponse;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.body.EventBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.utils.KeyboardUtils;

import d.g.a.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventCreateView extends LocalizedFragment {
    private AppCompatSpinner typeSpinner;
    private TextView dateText;
    private RelativeLayout typeLayout;
    private RelativeLayout  categoryLayout;
    private RelativeLayout  dateLayout;
    private LinearLayout mileageLayout;
    private LinearLayout timeLayout;
    private LinearLayout thresholdLabelLayout;
    private LinearLayout alertThresholdLabelLayout;
    private LinearLayout daysThresholdLabelLayout;
    private Button completedButton;
    private ProfileEdit mileageValueEdit;
    private ProfileEdit mileageThresholdEdit;
    private TextView daysThresholdText;
    private AppCompatSpinner categorySpinner;
    private TextView typeText;
    private AppCompatImageView backArrow;
    private AppCompatImageView checkButton;
    // 1 = time based, 2 = mileage based, 3 = time and mileage based
    private int eventType;
    private Date selectedDate = null;
    private View progressView;
    private int categoryId;
    private EventBody eventBody;
    /**
     * Static, so the value written by loadEvent is shared by every instance of this screen.
     */
    private static String categoryName;
    private TextView nameText;
    private View dateSeparator, nameSeparator, typeSeparator, daysThresholdSeparator, mileageValueSeparator, mileageThresholdSeparator;
    /**
     * Set by loadEvent; populateCategories reads it to preselect the entity's category, so it must
     * be loaded before the categories arrive for that to happen.
     */
    MaintenanceEventEntity eventEntity;

    /**
     * Choices 0 to 10 offered by the days-threshold dialog, matching the upper bound of 10 that
     * validateInputs enforces.
     */
    List<Integer> dayOptions = new ArrayList<>(Arrays.asList(0,1,2,3,4,5,6,7,8,9,10));

    public EventCreateView(BaseView baseView) {
        super(baseView);
    }

    /**
     * Does nothing unless validateInputs passes; only the fields that belong to the current
     * eventType are copied into the new EventBody.
     */
    private void saveEvent(){
        if(validateInputs()){
            eventBody = new EventBody();
            Date date = null;
            try {
                 // Re-parses the displayed dd/MM/yyyy text rather than using selectedDate, so the
                 // sent date is whatever the date row shows.
                 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                 date = simpleDateFormat.parse(dateText.getText().toString().trim());
           } catch (ParseException e) {
                 Logger.error(e.getMessage());
           }

            // Locale.US keeps the digits and separators of the outgoing timestamp independent of
            // the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

            // Type 1 sends only date and days threshold, type 2 only odometer values, and type 3
            // sends all four.
            if(eventType == 1) {
                eventBody.setExpiryDate(dateFormat.format(date));
                eventBody.setDaysThreshold(Integer.parseInt(daysThresholdText.getText().toString()));
            }else if(eventType == 2) {
                eventBody.setOdometerReading(Integer.parseInt(mileageValueEdit.getText().trim()));
                eventBody.setOdometerThreshold(Integer.parseInt(mileageThresholdEdit.getText().trim()));

            }else if(eventType == 3) {
                eventBody.setExpiryDate(dateFormat.format(date));
                eventBody.setDaysThreshold(Integer.parseInt(daysThresholdText.getText().toString()));
                eventBody.setOdometerReading(Integer.parseInt(mileageValueEdit.getText().trim()));
                eventBody.setOdometerThreshold(Integer.parseInt(mileageThresholdEdit.getText().trim()));
            }
            eventBody.setType(eventType);
            eventBody.setSendReminder(true);
            // The event id sent is the selected category's id, not an id of the event itself.
            eventBody.setEventId(categoryId);
            eventBody.setStatus(1);

            // Modes 1, 9 and 10 create a new event; any other mode updates the existing one.
            if(getEventMode() == 1 || getEventMode() == 9 || getEventMode() == 10){
                ((EventActivity)baseView).createEvent(eventBody);
                }else{
                    ((EventActivity)baseView).updateEvent(eventBody);
            }

        }
    }

    /**
     * Fills the type spinner from the select_type string array.
     */
    private void initTypeSpinner(){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_year_picker, getContext().getResources().getStringArray(R.array.select_type));
        typeSpinner.setAdapter(adapter);
        // Selecting position 2 fires the type listener, which maps it to eventType 3 and shows
        // both time and mileage fields by default.
        typeSpinner.setSelection(2);
     }



    /**
     * The threshold may not exceed the day count DateUtil returns for selectedDate; equal values
     * pass.
     */
    private boolean isDaysWithinLimit(int days){
        return days <= DateUtil.daysBetweenDates(selectedDate);
    }

    private void onCompleteClick(){
        ((EventActivity)baseView).markCompleted();
    }

    private void showCategoryName(String name){
        nameText.setText(name);
    }

    /**
     * Opens a date picker whose picked date is stored both as selectedDate and as the date row's
     * text.
     */
    private void showDatePicker(){
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                  int selectedDay) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero based, as Calendar expects, so they are passed
                // straight through; the time-of-day fields keep the current time.
                newDate.set(selectedYear,selectedMonth,selectedDay);
                selectedDate = newDate.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                dateText.setText(simpleDateFormat.format(newDate.getTime()));

            }
        };

        ContextWrapper contextWrapper = baseView.getBaseActivity();
        // When Util.isBetweenAndroidVersions(21, 22) holds, the dialog is built on a Holo light
        // dialog theme instead of the activity's theme.
        if(Util.isBetweenAndroidVersions(21, 22)) {
            contextWrapper = new ContextThemeWrapper(getContext(),android.R.style.Theme_Holo_Light_Dialog);
        }
        // The calendar has not been advanced yet, so the initial day is today's day of month plus
        // one.
        DatePickerDialog datePickerDialog = new DatePickerDialog(contextWrapper,datePickerListener,
                calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)+1);
        // only dates from tomorrow on can be picked
        calendar.add(Calendar.DATE, 1);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Two kinds of failure: unchosen select fields are counted and reported together as
     * AllFieldsRequired at the end, while range checks show their own message right away. Each
     * check colours its separator red on failure and gray on success.
     */
    private boolean validateInputs(){
        boolean validFields = true;
        int countErrors = 0;

        // An empty days threshold becomes "0" for types that include time, so later parsing and
        // the submitted body see 0.
        if(eventType != 2 && TextUtils.isEmpty(daysThresholdText.getText())){
            daysThresholdText.setText("0");
        }

        // Mileage value is required unless the type is time only; this failure sets no message of
        // its own.
        if(eventType != 1 && TextUtils.isEmpty(mileageValueEdit.getText())){
            mileageValueSeparator.setBackgroundResource(R.color.red);
            validFields = false;
        } else{
            mileageValueSeparator.setBackgroundResource(R.color.gray);
        }

        // A date row still showing the select label means no date was picked.
        if (eventType != 2 && (dateText.getText().toString().equalsIgnoreCase(getLocalizedString(R.string.Gen_Gen_lbl_select)))) {
            countErrors++;
            dateSeparator.setBackgroundResource(R.color.red);
        } else{
            dateSeparator.setBackgroundResource(R.color.gray);
        }

        // An empty mileage threshold is written back as 0 before parsing.
        if(eventType != 1 && !TextUtils.isEmpty(mileageValueEdit.getText())){
            int mileageVal = Integer.parseInt(mileageValueEdit.getText());
            if(TextUtils.isEmpty(mileageThresholdEdit.getText())){
                mileageThresholdEdit.setText(String.valueOf(0));
            }
            int mileageThreshold = Integer.parseInt(mileageThresholdEdit.getText());

            // The reading must be positive.
            if(mileageVal <= 0) {
                String errorText = DatabaseTasks.getErrorMessage("MileageRangeAlertText", UserSession.getInstance().getLanguage());
                showError (errorText);
                validFields = false;
                mileageValueSeparator.setBackgroundResource(R.color.red);

            }else{
                mileageValueSeparator.setBackgroundResource(R.color.gray);

            }
            // The threshold may equal but not exceed the reading: reading 5000 with threshold 5000
            // passes, threshold 6000 fails.
            if(mileageVal < mileageThreshold){
                String errorText = DatabaseTasks.getErrorMessage("MileageThresholdAlertText", UserSession.getInstance().getLanguage())                  ;
                showError (errorText);
                validFields = false;
                mileageThresholdSeparator.setBackgroundResource(R.color.red);
            }else{
                mileageThresholdSeparator.setBackgroundResource(R.color.gray);
            }
        }

        if (nameText.getText().toString().equalsIgnoreCase(getLocalizedString(R.string.Gen_Gen_lbl_select))) {
            countErrors++;
            nameSeparator.setBackgroundResource(R.color.red);
        }else {
            nameSeparator.setBackgroundResource(R.color.gray);
        }

        if (typeText.getText().toString().equalsIgnoreCase(getLocalizedString(R.string.Gen_Gen_lbl_select))) {
            countErrors++;
            typeSeparator.setBackgroundResource(R.color.red);
        } else{
            typeSeparator.setBackgroundResource(R.color.gray);
        }

        // Runs only once a date exists, since the limit is computed from selectedDate. For
        // example, 12 fails the range check, and 7 fails if the day limit for the chosen date is
        // 5.
        if(eventType != 2 && !TextUtils.isEmpty(daysThresholdText.getText()) && selectedDate != null){
            int daysVal = Integer.parseInt(daysThresholdText.getText().toString());
            if(daysVal > 10) {
                String errorText = DatabaseTasks.getErrorMessage("DaysRangeAlertText", UserSession.getInstance().getLanguage());
                showError (errorText);
                validFields = false;
                daysThresholdSeparator.setBackgroundResource(R.color.red);
            }
            else if(!isDaysWithinLimit(daysVal)){
                String errorText = DatabaseTasks.getErrorMessage("ThresholdDayesError", UserSession.getInstance().getLanguage());
                showError (errorText);
                validFields = false;
                daysThresholdSeparator.setBackgroundResource(R.color.red);
            }else{
                daysThresholdSeparator.setBackgroundResource(R.color.gray);
            }
        }

        // All missing selections produce one combined message.
        if(countErrors > 0) {
            String errorText = DatabaseTasks.getErrorMessage("AllFieldsRequired", UserSession.getInstance().getLanguage());
            showError (errorText);
            validFields = false;
        }
        return validFields;
    }

    /**
     * Each show method also sets eventType, keeping it in step with the visible layouts; any type
     * other than 1 or 2 shows all fields.
     */
    public void onTypeSelected(int type, String categoryName){
        typeText.setText(categoryName);
        if(type == 2) {
            showMileageOnly();
        }else if(type ==1) {
            showTimeOnly();

        }else{
            showAllFields();
        }

    }

    /**
     * A null response leaves the spinner untouched.
     */
    public void populateCategories(final MaintenanceCategoryResponse categoryResponse) {
        if(categoryResponse == null) return;
        Logger.debug("fetch event categories success :" + categoryResponse.getList());
        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(getContext(), categoryResponse.getList());

        // In mode 1 the adapter is wrapped in HeaderSpinnerAdapter with a nothing-selected row
        // layout. Otherwise the plain adapter is used and, if an event is loaded, its category is
        // selected by formatted name.
        if(getEventMode() == 1) {
            Logger.debug("fetch event categories success : AppConstants.MODE_UPDATE");
            categorySpinner.setAdapter(new HeaderSpinnerAdapter(adapter, R.layout.contact_spinner_row_nothing_selected, baseView.getBaseActivity()));

        }else {
            Logger.debug("fetch event categories success : AppConstants.MODE_ADD");
            categorySpinner.setAdapter(adapter);
            if(eventEntity != null){
                int index = adapter.indexOfName(eventEntity.getCategoryEntity().getFormattedName());
                categorySpinner.setSelection(index);
            }

        }
      }

    public AppCompatImageView getCheckButton(){
      return checkButton;
    }

    /**
     * Delegates to the host; baseView is cast to EventActivity here and throughout, so this
     * fragment needs that activity.
     */
    public int getEventMode() {
        return ((EventActivity)baseView).getMode();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Mode 10 puts the select label back so the user must pick a new date, leaving selectedDate as
     * it was. Otherwise the entity's date is shown and parsed into selectedDate so the days limit
     * check can run.
     */
    public void showEntityDate(MaintenanceEventEntity event){
        if(getEventMode() == 10) {
            dateText.setText(R.string.Gen_Gen_lbl_select);
        }else{
            dateText.setText(event.getFormattedDate());
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                selectedDate = simpleDateFormat.parse(dateText.getText().toString().trim());
            } catch (ParseException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    public void hideProgress(){
        // progressView is only set by bindViews, so earlier calls do nothing.
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_event_create;
    }

    /**
     * Looks up every view; the other methods dereference these fields, so this must run first.
     */
    public void bindViews() {
        typeSpinner = (AppCompatSpinner) findView(R.id.selectType);
        mileageLayout = (LinearLayout) findView(R.id.mileageBasedLayout);
        timeLayout = (LinearLayout) findView(R.id.timeBasedLayout);
        mileageValueEdit = (ProfileEdit) findView(R.id.txtMileageValue);
        mileageThresholdEdit = (ProfileEdit) findView(R.id.txtMileageThreshold);
        dateText = (TextView) findView(R.id.dialogDate);
        daysThresholdText = (TextView) findView(R.id.txtDaysThreshold);
        completedButton = (Button) findView(R.id.btnCompleted);
        categorySpinner = (AppCompatSpinner) findView(R.id.selectCategory);
        typeText = (TextView) findView(R.id.txtType);
        nameText = (TextView) findView(R.id.txtName);
        progressView = findView(R.id.progress);
        dateSeparator = findView(R.id.separatorDate);
        nameSeparator = findView(R.id.separatorName);
        typeSeparator = findView(R.id.separatorType);
        daysThresholdSeparator = findView(R.id.separatorDaysThreshold);
        mileageValueSeparator = findView(R.id.separatorMileageValue);
        mileageThresholdSeparator = findView(R.id.separatorMileageThreshold);
        // Numeric inputs are right aligned.
        mileageThresholdEdit.getEditText().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        daysThresholdText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        mileageValueEdit.getEditText().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        typeLayout = (RelativeLayout) findView(R.id.selectTypeLayout);
        categoryLayout = (RelativeLayout) findView(R.id.selectCategoryLayout);
        dateLayout = (RelativeLayout) findView(R.id.showDate);
        thresholdLabelLayout = (LinearLayout) findView(R.id.showThresholdLbl);
        alertThresholdLabelLayout = (LinearLayout) findView(R.id.showAlertThresholdLbl);
        daysThresholdLabelLayout = (LinearLayout) findView(R.id.showDaysThresholdLbl);
        backArrow = (AppCompatImageView) findView(R.id.view_mtn_back_arrow);
        checkButton = (AppCompatImageView) findView(R.id.view_mtn_check);

        // The inputs' own separators are made transparent because the layout's separator views are
        // the ones validateInputs colours.
        mileageValueEdit.getSeparater().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransparent));
         mileageThresholdEdit.getSeparater().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransparent));

    }

    @Override
    protected void bindListeners() {
        completedButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 onCompleteClick();
             }
         });

        // The category listener is attached only when the row is tapped, so selections are tracked
        // only after the first tap.
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.performClick();
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Positions whose item is null are skipped, leaving categoryId and the
                            // shown name unchanged.
                            if (((MaintenanceCategoryEntity) categorySpinner.getAdapter().getItem(position)) == null) return;
                            // categoryId takes the row id reported by CategorySpinnerAdapter, not
                            // the position.
                            categoryId = (int)id;
                            String categoryName = ((MaintenanceCategoryEntity)categorySpinner.getAdapter().getItem(position)).getFormattedName();
                            showCategoryName(categoryName);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeSpinner.performClick();
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // ArrayAdapter ids equal positions, so positions 0, 1 and 2 become types 1, 2 and
               // 3.
               eventType = (int)id+1;
               String categoryName = typeSpinner.getItemAtPosition(position).toString();
               onTypeSelected(eventType, categoryName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        thresholdLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus moves to the matching input and the keyboard opens only when the activity
                // reports isReadOnly() as true.
                if(((EventActivity) baseView).isReadOnly()){
                    mileageValueEdit.requestFocus();
                    KeyboardUtils.showKeyboard(mileageValueEdit.getEditText(), getContext());
                }

            }
        });

        alertThresholdLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(((EventActivity) baseView).isReadOnly()){
                    mileageThresholdEdit.requestFocus();
                    KeyboardUtils.showKeyboard(mileageThresholdEdit.getEditText(), getContext());
                }

            }
        });

        // Shows dayOptions in a single-choice dialog; the chosen number is written as text, which
        // validateInputs and saveEvent parse back.
        daysThresholdLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayAdapter<Integer> daysAdapter = new ArrayAdapter<>(baseView.getBaseActivity(), R.layout.item_year_picker, dayOptions);
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(baseView.getBaseActivity(), R.style.AppCompatAlertDialogStyle);
                builderSingle.setTitle(SpannableStringUtils.getStringCustomFont(baseView.getBaseActivity(), getLocalizedString(R.string.Veh_EvtLst_lbl_select_days_threshold),R.string.font_semi_bold));
                builderSingle.setAdapter(daysAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        daysThresholdText.setText(((Integer)daysAdapter.getItem(which)).toString());
                    }
                });
                builderSingle.setCancelable(true);
                builderSingle.show();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseView.getBaseActivity().onBackPressed();
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvent();
            }
        });

        daysThresholdText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so normal handling continues.
                return false;
        }
        });
    }

    /**
     * Sets eventType to 2 and hides the time section.
     */
    public  void showMileageOnly(){
        eventType = 2;
        timeLayout.setVisibility(View.GONE);
        mileageLayout.setVisibility(View.VISIBLE);

    }
    public void showProgress(){
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets eventType to 1 and hides the mileage section.
     */
    public void showTimeOnly(){
        eventType = 1;
        timeLayout.setVisibility(View.VISIBLE);
        mileageLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onViewReady() {
        bindViews();
        initTypeSpinner();

    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    /**
     * Reuses Util.confirmDelete with a create-confirmation message. Accepting switches the
     * activity to mode 1, reloads its event and enables editing; declining closes the activity
     * with a result.
     */
    public void confirmCreateEvent() {
        Util.confirmDelete(baseView.getBaseActivity(),getLocalizedString(R.string.Veh_Evt_lbl_message_confirm_create_event) ,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EventActivity)EventCreateView.this.baseView).setMode(1);
                loadEvent(((EventActivity) EventCreateView.this.baseView).getEvent());
                enableEditing();
                dialog.dismiss();
            }
        } , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((EventActivity)EventCreateView.this.baseView).closeWithResult();
            }
        } , false);
    }

    /**
     * Enables the mileage inputs and hides the completed button.
     */
    public void enableEditing(){
        mileageValueEdit.getEditText().setEnabled(true);
        mileageThresholdEdit.getEditText().setEnabled(true);
        completedButton.setVisibility(View.GONE);
        dateText.setClickable(false);
        nameText.setClickable(false);
        typeText.setClickable(false);

    }

    public void loadEvent(MaintenanceEventEntity eventEntity){
        // Loading by type also calls the matching show method so eventType follows the entity.
        // Type 2 skips showEntityDate, so selectedDate is left as it was.
        this.eventEntity = eventEntity;        if(eventEntity.getType() == 2){
            showMileageOnly();
            mileageThresholdEdit.setText(String.valueOf(eventEntity.getOdometerThreshold()));
            mileageValueEdit.setText(String.valueOf(eventEntity.getOdometerReading()));

       }else if (eventEntity.getType() == 1){
            showTimeOnly();
            showEntityDate(eventEntity);
            daysThresholdText.setText(String.valueOf(eventEntity.getDaysThreshold()));

        }else if(eventEntity.getType() == 3){
            showEntityDate(eventEntity);
            mileageThresholdEdit.setText(String.valueOf(eventEntity.getOdometerThreshold()));
            mileageValueEdit.setText(String.valueOf(eventEntity.getOdometerReading()));
            daysThresholdText.setText(String.valueOf(eventEntity.getDaysThreshold()));
            showAllFields();
        }

        categoryName = eventEntity.getCategoryEntity().getFormattedName();
        // An empty category name leaves the name row as it was, for example still on the select
        // label, which validation then flags.
        if(!TextUtils.isEmpty(categoryName)){
            nameText.setText(categoryName);
        }
        categoryId = eventEntity.getCategoryEntity().getId();

        // Types 1 to 3 map back to spinner positions 0 to 2; the label is set directly rather than
        // left to the selection listener.
        typeSpinner.setSelection(eventEntity.getType()-1);
        typeText.setText(typeSpinner.getItemAtPosition(eventEntity.getType()-1).toString());

        // Completed events hide the completed button.
        if(eventEntity.isCompleted()){
            completedButton.setVisibility(View.GONE);
        }else{
            completedButton.setVisibility(View.VISIBLE);
        }
    }

    public void showAllFields(){
        // Sets eventType to 3 and shows both sections.
        eventType = 3;
        timeLayout.setVisibility(View.VISIBLE);
        mileageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // Toolbar navigation closes with a result, while the back arrow calls onBackPressed
        // instead.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EventActivity)EventCreateView.this.baseView).closeWithResult();
            }
        });
    }
}
