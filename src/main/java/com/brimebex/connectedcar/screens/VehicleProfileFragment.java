/*
 * Edits one vehicle's profile. It fills the header, name, make, model, year, speed limit, device
 * and driver views and the document and maintenance-event lists from the vehicle held by the
 * hosting activity. Dialog edits, name typing, loaded images and setDriver/setDevice raise the
 * shared changed flag, and onBackClicked uses that flag to either save through saveVehicle or
 * finish the activity. Device, driver and event screens start through startActivityForResult on
 * the base activity. Documents open in a DocumentFragment kept in activeFragment, which the add,
 * update and error callbacks act on. onInitialize (initViews) must run before bindListeners,
 * because it creates eventAdapter and the views the listeners use.
 */
package com.brimebex.connectedcar.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DeviceListActivity;
import com.brimebex.connectedcar.activities.DriverListActivity;
import com.brimebex.connectedcar.activities.EventActivity;
import com.brimebex.connectedcar.activities.VehicleProfileActivity;
import com.brimebex.connectedcar.documents.DocumentDelegate;
import com.brimebex.connectedcar.maintenance.MaintenanceEventAdapter;
import com.brimebex.connectedcar.callbacks.DocumentCallback;
import com.brimebex.connectedcar.callbacks.ImageCallback;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.components.ProfileHeader;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.ui.DocumentFragment;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.Mode;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.body.CreateVehicleBody;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import app.activity.BaseActivity;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Vehicle profile fragment
 */
public class VehicleProfileFragment extends LocalizedFragment implements ImageCallback, DocumentCallback, ProfileHeader.ProfileHeaderListener {

    /**
     * The constructor casts the base view's activity to this type, and bindVehicle reads the
     * vehicle to edit from it.
     */
    private final VehicleProfileActivity activity;
    private LinearLayout speedLimitContainer;
    private TextView speedLimitView;
    private TextView deviceView;
    private TextView yearView;
    private TextView driverView;
    private TextView makeView;
    private TextView modelView;
    private AppCompatImageView addDocumentButton;
    private AppCompatImageView addEventButton;
    private RecyclerView documentList;
    private RecyclerView eventListView;
    private ProfileHeader header;
    private View modelContainer;
    private View makeContainer;
    private View yearContainer;
    private LinearLayout eventsContainer;
    private DeviceEntity device;
    private DriverEntity driver;
    private EditText nameField;
    private List<RouteItem> documents;
    private List<RouteItem> events;
    private DocumentFragment activeFragment;
    private View progress;
    private TextView noEventView;
    private TextView noDocumentsView;
    /**
     * Holds the vehicle returned by activity.getVehicle in bindVehicle; the event screens read its
     * id and name from it.
     */
    private VehicleEntity vehicle;
    /**
     * Set by onResultCode and read by handleActivityResult to choose which component gets an
     * activity result; nothing here clears it afterwards.
     */
    private int pendingRequestCode;
    private DelegateAdapter documentAdapter;
    /**
     * Created as Mode(0) in setupDocuments and passed to both list delegates; openDocument opens
     * an editable document only when its mode value is 0.
     */
    private Mode mode;
    /**
     * Raised by every user edit path; onBackClicked saves only when it is true, otherwise it just
     * finishes the activity.
     */
    private boolean changed = false;
    private DelegateAdapter eventAdapter;

    /**
     * Filled by initSpeedOptions during initViews and used as the backing list of the speed limit
     * dialog.
     */
    private List<Integer> speedOptions;

    /**
     * Shows the speed options in a list dialog; picking one writes it into speedLimitView as text,
     * which saveVehicle later parses back to an int.
     */
    private void showSpeedLimitDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        LayoutInflater inflater = getBaseActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.view_speed_limit_dialog, null);
        builder.setView(dialogView);

        ListView speedLimitList = (ListView) dialogView.findViewById(R.id.view_speed_list_dialog_list);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_list_item_1, speedOptions);
        speedLimitList.setAdapter(adapter);

        // The dialog is shown first so the click listener can capture the AlertDialog instance and
        // dismiss it after a pick.
        final AlertDialog dialog = builder.show();
        speedLimitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The clicked row index maps straight into speedOptions, e.g. index 3 gives 70.
                speedLimitView.setText(String.valueOf(speedOptions.get(index)));
                changed = true;
                dialog.dismiss();
            }
        });
    }


    /**
     * Dropping the reference makes the next document action build a new DocumentFragment instead
     * of reusing the old one.
     */
    @Override
    public void onRetry() {
        activeFragment = null;
    }

    @Override
    public void onResultCode(int requestCode) {
        pendingRequestCode = requestCode;
    }

    @Override
    public void onEditClicked() {
    }

    /**
     * Every view is looked up before bindVehicle runs, because bindVehicle and the list setup
     * write into these fields.
     */
    private void initViews() {
        documentList = findView(R.id.view_vehicle_profile_document_list);
        deviceView = findView(R.id.view_vehicle_profile_device);
        yearView = findView(R.id.txtYear);
        makeView = findView(R.id.activity_vehicle_profile_manufacturer);
        modelView = findView(R.id.activity_vehicle_profile_model);
        header = findView(R.id.headerVehicleProfile);
        noDocumentsView = findView(R.id.txtNoDocuments);
        progress = findView(R.id.progress);
        yearContainer = findView(R.id.yearContainer);
        modelContainer = findView(R.id.modelContainer);
        makeContainer = findView(R.id.makeContainer);
        eventsContainer = findView(R.id.view_vehicle_profile_events_container);
        eventListView = findView(R.id.rvEvents);
        nameField = findView(R.id.view_vehicle_profile_name);
        driverView = findView(R.id.view_vehicle_profile_driver);
        addDocumentButton = (AppCompatImageView) findView(R.id.view_vehicle_profile_add_document);
        addEventButton = (AppCompatImageView) findView(R.id.view_vehicle_profile_add_event);
        noEventView = findView(R.id.view_vehicle_profile_no_event_found);
        speedLimitView = findView(R.id.view_vehicle_profile_speed_limit);
        speedLimitContainer = findView(R.id.view_vehicle_profile_speed_limit_container);

        VehicleEntity vehicle = bindVehicle();
        // setupDocuments must run before setupEvents, since it creates mode, which setupEventList
        // passes to the event delegate.
        setupDocuments(vehicle);
        setupEvents(vehicle);

        header.setUploadImageProfileListener(this);
        header.setup();

        // The options are built after binding; they are only read once the speed limit dialog
        // opens.
        initSpeedOptions();

        // The name field is filled in bindVehicle before bindListeners adds its TextWatcher, so
        // the initial text does not raise changed.
        nameField.setOnEditorActionListener(new HideKeyboardOnNextListener());
    }

    /**
     * Starts the event screen with mode 1 and request code 6, passing only the vehicle id; the
     * hosting activity receives the result.
     */
    private void openAddEvent() {
        Intent intent = new Intent(baseView.getBaseActivity(), EventActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("vehicleID", vehicle.getId());
        getBaseActivity().startActivityForResult(intent, 6);
    }

    /**
     * Starts the event screen with mode 0 and request code 7, passing the tapped event plus the
     * vehicle id and name.
     */
    private void openEditEvent(MaintenanceEventEntity maintenanceEventEntity) {
        Intent intent = new Intent(baseView.getBaseActivity(), EventActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("Event", maintenanceEventEntity);
        intent.putExtra("vehicleID", vehicle.getId());
        intent.putExtra("Vehicle", vehicle.getName());
        getBaseActivity().startActivityForResult(intent, 7);
    }

    private void initSpeedOptions() {
        speedOptions = new ArrayList<>();
        // Steps from 40 to 140 inclusive by 10, giving 11 entries: 40, 50, …, 140.
        for (int index = 40; index <= 140; index += 10) {
            speedOptions.add(index);
        }
    }

    /**
     * Copies the activity's vehicle into the header and detail views, builds local device and
     * driver copies for later edits, and returns the vehicle for list setup.
     */
    private VehicleEntity bindVehicle() {
        // The events section is made visible only when offline use is allowed; otherwise its
        // visibility stays as the layout sets it.
        if (UserSession.isOfflineAllowed()) {
            eventsContainer.setVisibility(View.VISIBLE);
        }

        header.setVehicleEditMode(true);
        VehicleEntity vehicle = activity.getVehicle();
        this.vehicle = activity.getVehicle();
        // Image removal is offered only when the vehicle already has a non-empty image URL.
        if (StringUtils.isEmpty(vehicle.getImageUrl())) {
            header.setCanRemoveImage(false);
        } else {
            header.setCanRemoveImage(true);
        }
        header.bindData(vehicle, true);
        header.setPickerConfig(baseView, this, 4);

        // A fresh DeviceEntity is always created, so saveVehicle can read device.getId() even when
        // the vehicle has no device; in that case the id is whatever the entity defaults to.
        device = new DeviceEntity();
        if (vehicle.getDevice() != null) {
            device.loadFromEntity(vehicle.getDevice());
        }


        // Only id and first and last name are copied; with no driver, the default id reaches
        // saveVehicle, which sends a null driver id for ids of 0 or below.
        driver = new DriverEntity();
        if (vehicle.getDriver() != null) {
            driver.setId(vehicle.getDriver().getId());
            driver.setFirstName(vehicle.getDriver().getFirstName());
            driver.setLastName(vehicle.getDriver().getLastName());
        }

        nameField.setText(vehicle.getName());

        if (vehicle.getDriver() != null) {
            driverView.setText(vehicle.getDriver().getDriverName(getBaseActivity()));
        }
        if (vehicle.getDevice() != null) {
            String deviceName = vehicle.getDevice().getName();
            // A device name that is blank after trimming is shown as the localized default name
            // instead.
            if (TextUtils.isEmpty(deviceName.trim())) {
                deviceName = getLocalizedString(R.string.Dev_AdDev_lbl_device_default_name);
            }

            deviceView.setText(deviceName);
        }

        yearView.setText(String.valueOf(vehicle.getYear()));
        makeView.setText(vehicle.getMake());
        modelView.setText(vehicle.getModel());
        // Stored as text; saveVehicle converts it back with Integer.parseInt.
        speedLimitView.setText(String.valueOf(vehicle.getSpeedLimit()));
        return vehicle;
    }

    /**
     * Builds the document RecyclerView; the delegate receives baseView cast to DocumentListener,
     * so the host must implement that interface.
     */
    private void setupDocumentList(List<RouteItem> documentList) {
        LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
        this.documentList.setLayoutManager(llm);
        this.documentList.setHasFixedSize(true);

        documentAdapter = new DelegateAdapter(documentList);
        DocumentDelegate documentDelegate = new DocumentDelegate(getBaseActivity(), (DocumentDelegate.DocumentListener) baseView, mode);
        documentAdapter.addDelegate(documentDelegate);

        this.documentList.setAdapter(documentAdapter);
    }

    /**
     * The argument is inverted: true hides the "no documents" label and false shows it. Callers
     * pass documents.size() > 0.
     */
    private void setNoDocumentsVisible(boolean visible) {
        noDocumentsView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens a text dialog for the make, capped at 15 characters with the cursor at the end. Done
     * copies the text into makeView and marks the profile changed, and Cancel only dismisses.
     */
    private void showMakeDialog(String originalMake) {
        LayoutInflater inflater = LayoutInflater.from(baseView.getBaseActivity());
        View dialogView = inflater.inflate(R.layout.layout_edittext, null);

        final EditText input = (EditText) dialogView.findViewById(R.id.etField);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        input.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        input.setText(originalMake);
        input.setSelection(input.getText().length());

        Util.openKeyboardWithDelay(input, getBaseActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(baseView.getBaseActivity(), R.style.AppCompatAlertDialogStyle);

        builder.setTitle(SpannableStringUtils.getStringCustomFont(
                baseView.getBaseActivity(),
                getLocalizedString(R.string.Veh_VehPrf_lbl_vehicle_edit_select_make),
                R.string.font_semi_bold));

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        makeView.setText(input.getText());
                        changed = true;
                    }
                });

        builder.setNegativeButton(R.string.Gen_Gen_lbl_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        builder.show();

    }


    /**
     * Same flow as showMakeDialog but for the model: 15-character cap, Done writes modelView and
     * sets changed, and Cancel just dismisses.
     */
    private void showModelDialog(String originalModel) {
        LayoutInflater inflater = LayoutInflater.from(baseView.getBaseActivity());
        View dialogView = inflater.inflate(R.layout.layout_edittext, null);

        final EditText input = (EditText) dialogView.findViewById(R.id.etField);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        input.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        input.setText(originalModel);
        input.setSelection(input.getText().length());

        Util.openKeyboardWithDelay(input, getBaseActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(baseView.getBaseActivity(), R.style.AppCompatAlertDialogStyle);

        builder.setTitle(SpannableStringUtils.getStringCustomFont(
                baseView.getBaseActivity(),
                getLocalizedString(R.string.Veh_VehPrf_lbl_vehicle_edit_select_model),
                R.string.font_semi_bold));

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modelView.setText(input.getText());
                        changed = true;
                    }
                });

        builder.setNegativeButton(R.string.Gen_Gen_lbl_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Only the name and make must be non-empty; one "all fields required" message is shown when
     * either is empty, and saveVehicle sends nothing.
     */
    private boolean validateFields() {
        String name = nameField.getText().toString();
        String makeValue = makeView.getText().toString();
        String modelValue = driverView.getText().toString();

        boolean valid = true;
        if (TextUtils.isEmpty(name)) {
            valid = false;
        }

        if (TextUtils.isEmpty(makeValue)) {
            valid = false;
        }

        if (!valid) {
            showMessage(getLocalizedString(R.string.Gen_Gen_lbl_all_fields_required));
            return false;
        }
        return true;
    }


    /**
     * The base view's activity must be a VehicleProfileActivity, or this cast throws.
     */
    public VehicleProfileFragment(BaseView view) {
        super(view);
        activity = (VehicleProfileActivity) view.getBaseActivity();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_vehicle_profile_activity;
    }

    @Override
    protected int getToolbarResId() {
        return R.id.toolbar;
    }

    @Override
    protected void onInitialize() {
        initViews();
    }

    /**
     * Wires the click handlers for each editable row, the event list and the add buttons; it
     * relies on initViews having already set these fields and eventAdapter.
     */
    @Override
    protected void bindListeners() {
        speedLimitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedLimitDialog();
            }
        });
        yearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a year list from DateUtil.getYearArray; tapping a year writes its string
                // into yearView and sets changed.
                final ArrayAdapter<Integer> adapter = new ArrayAdapter<>(getBaseActivity(), R.layout.item_year_picker, DateUtil.getYearArray());
                AlertDialog.Builder builder = new AlertDialog.Builder(baseView.getBaseActivity(), R.style.AppCompatAlertDialogStyle);

                builder.setTitle(SpannableStringUtils.getStringCustomFont(baseView.getBaseActivity(), getLocalizedString(R.string.Veh_AdVeh_lbl_select_year), R.string.font_semi_bold));

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        yearView.setText(adapter.getItem(which).toString());
                        changed = true;
                    }
                });

                builder.setCancelable(true);
                builder.show();
            }
        });
        header.setBackListeners(getBaseActivity());
        modelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModelDialog(modelView.getText().toString());

            }
        });
        makeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMakeDialog(makeView.getText().toString());
            }
        });
        // Opens the device list with mode 3 and request code 2, passing the local device copy; a
        // new choice comes back through setDevice.
        deviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), DeviceListActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("Device", device);
                getBaseActivity().startActivityForResult(intent, 2);
            }
        });
        driverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), DriverListActivity.class);
                intent.putExtra("mode", 3);
                // Passes the current driver id, or -1 when no driver object is held, to preselect
                // in the driver list opened with request code 1.
                intent.putExtra("driverID", driver != null ? driver.getId() : -1);
                getBaseActivity().startActivityForResult(intent, 1);
            }
        });
        eventAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                openEditEvent((MaintenanceEventEntity) item);
            }
        });
        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment is passed as both callback arguments, with 4 as the last argument,
                // the same value bindVehicle gives to the header picker.
                activeFragment = DocumentFragment.createNew(getBaseActivity(), VehicleProfileFragment.this, VehicleProfileFragment.this, 4);
                showFragment(activeFragment);
            }
        });
        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddEvent();
            }
        });
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke in the name field marks the profile changed, even when the text
                // ends up as it was.
                changed = true;
                Logger.log("change text name.....");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * In mode 0 it opens an editable fragment limited by the configured maximum document size;
     * otherwise the fragment is view-only.
     */
    public void openDocument(DocumentEntity documentEntity) {
        if (mode.getMode() == 0) {
            activeFragment = DocumentFragment.createEdit(documentEntity, baseView, this, VehicleProfileFragment.this, ConfigurationReader.getDocumentMaxSizeBytes(getBaseActivity()));
        } else {
            activeFragment = DocumentFragment.createView(documentEntity);
        }
        showFragment(activeFragment);
    }

    /**
     * An empty result from the document or image flow still counts as a change, so leaving the
     * screen triggers a save.
     */
    @Override
    public void onEmpty() {
        changed = true;
    }

    /**
     * Set up event list
     */
    public void setupEventList(List<RouteItem> list) {
        // Builds the event RecyclerView around the given list; baseView must implement
        // EventClickListener for the cast below.
        BaseActivity baseActivity = getBaseActivity();
        LinearLayoutManager llm = new LinearLayoutManager(baseActivity);
        eventListView.setLayoutManager(llm);
        eventListView.setHasFixedSize(true);

        eventAdapter = new DelegateAdapter(list);
        MaintenanceEventAdapter.EventClickListener clickListener = (MaintenanceEventAdapter.EventClickListener) baseView;
        MaintenanceEventAdapter eventDelegate =
                new MaintenanceEventAdapter(clickListener, mode, baseView);
        eventAdapter.addDelegate(eventDelegate);

        eventListView.setAdapter(eventAdapter);
    }

    @Override
    public void onDocumentSubmitted(DocumentBody body) {
        ((VehicleProfileActivity) baseView).addDocument(body);
    }

    /**
     * The null check lets progress be toggled before initViews has found the view.
     */
    public void showProgress() {
        if (progress == null) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int imageType) {
        changed = true;
        if (imageType == 45498 && activeFragment != null) {
            if (!activeFragment.isVisible()) {
                showFragment(activeFragment);
                activeFragment.setImagePreview(bitmap);
            } else {
                activeFragment.setImagePreview(bitmap);
            }

        } else {
            header.setCanRemoveImage(true);
        }

    }

    /**
     * Replaces the event list with the given items without the current/upcoming filter used in
     * setupEvents, and swaps between the list and the empty label.
     */
    public void showEvents(ArrayList<MaintenanceEventEntity> maintenanceEventEntities) {
        events.clear();
        events.addAll(maintenanceEventEntities);
        if (!events.isEmpty()) {
            eventAdapter.setItems(events);
            eventListView.setVisibility(View.VISIBLE);
            noEventView.setVisibility(View.GONE);
        } else {
            eventListView.setVisibility(View.GONE);
            noEventView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saving does not finish the activity here; when nothing changed, the activity is finished
     * directly.
     */
    @Override
    public void onBackClicked() {
        if (changed == true) {
            saveVehicle();
        } else {
            getBaseActivity().finish();
        }

    }

    public DocumentFragment getActiveFragment() {
        return activeFragment;
    }

    @Override
    public void onDocumentUpdated(UpdateDocumentBody body) {
        ((VehicleProfileActivity) baseView).updateDocument(body);
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Routes a returned result by pendingRequestCode. For 5022 with result 203, the cropped image
     * URI is set on the intent and handed to the header's picker manager. Other 5022 results go to
     * the header. For 45498, the active document fragment starts cropping.
     */
    public void handleActivityResult(Intent data, int resultCode) {
        // 203 is the result of the image crop screen
        if (pendingRequestCode == 5022 && resultCode == 203) {
            data.setData(CropImage.getActivityResult(data).getUri());
            header.getImagePickerManager().onActivityResult(data, resultCode);
        } else if (pendingRequestCode == 5022) {
            header.handleImageResult(data, resultCode);

        } else if (pendingRequestCode == 45498) {
            activeFragment.startCrop(data, resultCode);
        }
    }


    public void hideProgress() {
        if (progress == null) {
            return;
        }
        progress.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the document list from the vehicle, sets the empty label, and hides the add button
     * once the count reaches the configured maximum, e.g. 5 of 5.
     */
    public void setupDocuments(VehicleEntity vehicle) {
        documents = new ArrayList<>();
        List<DocumentEntity> vehicleDocuments = vehicle.getDocumentList();
        if (vehicleDocuments != null && vehicleDocuments.size() > 0) {
            documents.addAll(vehicleDocuments);
            noDocumentsView.setVisibility(View.GONE);
        } else {
            noDocumentsView.setVisibility(View.VISIBLE);
        }
        if (vehicleDocuments != null && vehicleDocuments.size() >= ConfigurationReader.getMaxDocuments(getBaseActivity())) {
            addDocumentButton.setVisibility(View.GONE);
        } else {
            addDocumentButton.setVisibility(View.VISIBLE);
        }

        // mode is created here, so it exists before setupDocumentList and setupEvents use it.
        mode = new Mode(0);
        setupDocumentList(documents);
    }

    /**
     * Keeps only events that are current or upcoming.
     */
    public void setupEvents(VehicleEntity vehicle) {
        events = new ArrayList<>();
        List<MaintenanceEventEntity> vehicleEvents = vehicle.getEventList();
        if (vehicleEvents != null && vehicleEvents.size() > 0) {
            for (int itr = 0; itr < vehicleEvents.size(); itr++) {
                if (vehicleEvents.get(itr).isCurrent() || vehicleEvents.get(itr).isUpcoming()) {
                    events.add(vehicleEvents.get(itr));
                }
            }
            noEventView.setVisibility(View.GONE);
        } else {
            noEventView.setVisibility(View.VISIBLE);
        }

        setupEventList(events);
    }

    public void onDocumentAddError(String message) {
        activeFragment.onUploadFailed();
    }

    /**
     * Appends a copy of the new document. When the count reaches the configured maximum, for
     * example going from 4 to 5 with a maximum of 5, the add button is hidden.
     */
    public void onDocumentAddSuccess(DocumentEntity document) {
        activeFragment.resetSaveButton();
        documents.add(documents.size(), new DocumentEntity(document));
        setNoDocumentsVisible(documents.size() > 0);
        if (documents.size() >= ConfigurationReader.getMaxDocuments(getBaseActivity())) {
            addDocumentButton.setVisibility(View.GONE);
        }
        documentAdapter.setItems(documents);
    }

    /**
     * Removal matches by equals on DocumentEntity; the add button comes back once the count drops
     * below the maximum.
     */
    public void onDocumentRemoved(DocumentEntity document) {
        documents.remove(document);
        if (documents.size() > 0) {
            setNoDocumentsVisible(true);
        } else {
            setNoDocumentsVisible(false);
        }
        if (documents.size() < ConfigurationReader.getMaxDocuments(getBaseActivity())) {
            addDocumentButton.setVisibility(View.VISIBLE);
        }
        documentAdapter.setItems(documents);
    }

    public void onDocumentUpdateError(String message) {
        activeFragment.onUploadFailed();
    }

    /**
     * Finds the stored document by equals and replaces it with a copy of the updated one.
     */
    public void onDocumentUpdateSuccess(DocumentEntity document) {
        activeFragment.resetSaveButton();
        documents.set(documents.indexOf(document), new DocumentEntity(document));
        documentAdapter.setItems(documents);
    }

    /**
     * Replaces the driver copy with the one chosen on the driver screen and shows its display
     * name.
     */
    public void setDriver(DriverEntity driver) {
        this.driver = driver;
        driverView.setText(driver.getDriverName(baseView.getBaseActivity()));
        changed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the device copy; saveVehicle sends this object's id.
     */
    public void setDevice(DeviceEntity device) {
        this.device = device;
        deviceView.setText(device.getName());
        changed = true;
    }

    /**
     * Remove event
     */
    public void removeEvent(MaintenanceEventEntity event) {
        events.remove(event);
        eventAdapter.setItems(events);
    }

    /**
     * Builds the update body. Blank make or model becomes null, otherwise the text is trimmed,
     * while the name is sent untrimmed. A driver id of 0 or below becomes null. Image fields are
     * set only while the header picker is busy. The body is then handed to the activity.
     */
    public void saveVehicle() {
        if (validateFields()) {
            CreateVehicleBody body = new CreateVehicleBody();
            body.setName(nameField.getText().toString());
            if (StringUtils.isEmpty(makeView.getText().toString())) {
                body.setMake(null);
            } else {
                body.setMake(makeView.getText().toString().trim());
            }
            if (StringUtils.isEmpty(modelView.getText().toString())) {
                body.setModel(null);
            } else {
                body.setModel(modelView.getText().toString().trim());
            }
            body.setYear(yearView.getText().toString().trim());
            body.setDeviceId(device.getId());
            if (driver.getId() <= 0) {
                body.setDriverId(null);
            } else {
                body.setDriverId(driver.getId());
            }
            // The text always comes from vehicle.getSpeedLimit or a speed option, so it parses as
            // an integer.
            body.setSpeedLimit(Integer.parseInt(speedLimitView.getText().toString()));
            if (header.isPickerBusy()) {
                body.setVehicleImageUpdate(true);
                body.setVehicleImageStream(header.getImagePickerManager().getImageName());
                body.setVehicleImageExtension(header.getImagePickerManager().getImageExtension());
            }
            ((VehicleProfileActivity) baseView).updateVehicle(body);
        }
    }

    /**
     * Hides the soft keyboard when the Next action fires and consumes it; any other action returns
     * false so default handling continues.
     */
    class HideKeyboardOnNextListener implements android.widget.TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(android.widget.TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_NEXT) {
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }
}
