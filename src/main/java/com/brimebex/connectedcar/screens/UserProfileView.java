/*
 * Screen fragment that shows and edits a profile, either a householder (UserEntity) or a driver
 * (DriverEntity), with name, email, phone, profile image, assigned vehicles and uploaded
 * documents. All persistence and network work goes through the hosting UserProfileActivity
 * (reached by casting component). The fragment sends it request bodies and it calls back into the
 * public show/on methods here. Edits to name, email or image set the shared dirty flag, which
 * onBackClicked reads to choose between saving and leaving. Phone changes run as two dialogs in
 * order: a new number, then a six-digit OTP that the activity verifies. setListeners reads views
 * that initViews assigns, so it has to run after onCreateViews.
 */
package com.brimebex.connectedcar.screens;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.UserAlertActivity;
import com.brimebex.connectedcar.activities.UserProfileActivity;
import com.brimebex.connectedcar.adapters.VehicleZoneDelegate;
import com.brimebex.connectedcar.documents.DocumentDelegate;
import com.brimebex.connectedcar.callbacks.DocumentCallback;
import com.brimebex.connectedcar.callbacks.ImageCallback;
import com.brimebex.connectedcar.components.DriverProfileHeader;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.components.ProfileHeader;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.Mode;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.ui.DocumentFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.DriverUpdateBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;
import com.brimebex.connectedcar.service.body.UserUpdateBody;
import com.brimebex.connectedcar.service.body.VehicleAssignmentBody;
import com.brimebex.connectedcar.session.UserSession;
import com.theartofdev.edmodo.cropper.CropImage;

import d.g.a.Logger;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the document, image, header and vehicle-row callbacks so that child fragments, the
 * profile header and the vehicle adapter all report back to this one object.
 */
public class UserProfileView extends LocalizedFragment
        implements DocumentCallback, ImageCallback,
        ProfileHeader.ProfileHeaderListener, VehicleZoneDelegate.VehicleZoneListener {
    private RecyclerView vehicleList;
    private LinearLayout toolbar;
    private RecyclerView documentList;
    private EditText emailField;
    private EditText nameField;
    private DriverProfileHeader profileHeader;
    private CardView documentCard;
    private TextView saveButton;
    private AppCompatImageView addDocumentButton;
    private DelegateAdapter vehicleAdapter;
    private DelegateAdapter documentAdapter;
    private TextView shareCarText;
    private TextView documentText;
    private TextView noDocumentText;
    private String fullName;
    private String email;
    private String formattedPhone;
    private View shareCarLine;
    private View documentLine;

    private TextView phoneField;
    /**
     * Backing list of the document adapter. showDocuments replaces it with a fresh list and
     * rebuilds the adapter, so the adapter and this field stay the same list object.
     */
    private List<RouteItem> documents = new ArrayList<>();
    /**
     * Current add, edit or view document fragment. The keyboard-hiding, save-result and
     * image-preview callbacks all dereference it, so one of those flows must have created it
     * first.
     */
    private DocumentFragment documentFragment;
    /**
     * Set only by showDriverProfile; the driver save path, onVehicleSelected and onVehicleRemoved
     * read it without a null check.
     */
    private DriverEntity driver;
    private User currentUser;
    private LinearLayout container;
    /**
     * Compared in openDocumentFragment: a getMode() of 0 opens documents for editing, anything
     * else opens them read-only.
     */
    private Mode mode;
    private ImageView menuButton;
    /**
     * Vehicle chosen through setSelectedVehicle. When set, it takes precedence over the driver's
     * own vehicle in the driver save body.
     */
    private VehicleEntity selectedVehicle;

    /**
     * Filled once by loadVehicles from the local database; the vehicle adapter holds this same
     * list.
     */
    private List<VehicleEntity> vehicles = new ArrayList<>();

    /**
     * Request code last reported through onResultCode. handleActivityResult routes on it, so it
     * must be recorded before the matching result is handled.
     */
    private int requestCode;
    private View progressView;
    private AlertDialog phoneDialog;
    /**
     * Number typed in the change-phone dialog, kept between the save click and
     * validateNewPhoneNumber.
     */
    private String newPhoneNumber;
    private AlertDialog otpDialog;
    private UserEntity userEntity;
    /**
     * Set by any name or email edit, by onEmpty and by a loaded bitmap. Nothing shown here resets
     * it, so once true, every back press goes through saveProfile.
     */
    boolean dirty = false;

    /**
     * Only the last Mode instance is kept, so mode starts at 0 and document rows open in edit form
     * until something else changes it.
     */
    public UserProfileView(BaseView v) {
        super(v);
        new Mode(0);
        new Mode(2);
        mode = new Mode(0);
    }

    @Override
    protected void setListeners() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((UserProfileActivity) component).isOwnProfile()) {
                    showChangePhoneDialog();
                }
            }
        });
        phoneField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((UserProfileActivity) component).isOwnProfile()) {
                    showChangePhoneDialog();
                }
            }
        });
        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a blank document form; the same object is passed as both the document and
                // image callback, so submissions and picked images come back here.
                documentFragment = DocumentFragment.createNew(component, UserProfileView.this,UserProfileView.this,4);
                showFragment(documentFragment);
            }
        });

        profileHeader.setBackListeners(getActivity());
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserProfileActivity) component).finish();
            }
        });
        setupTextWatchers();
    }

    /**
     * Takes the trailing nine characters of the shown phone text, e.g. "+966512345678" (13 chars)
     * gives substring(4) = "512345678". Text shorter than nine characters makes substring throw;
     * the exception is logged and "0" is returned. Callers read "0" as a number that fails the
     * leading-5 check.
     */
    private String getLastNinePhoneDigits() {
        try {
            return phoneField.getText().toString().substring(phoneField.getText().length() - 9);
        } catch (Exception e) {
            Logger.log(UserProfileView.class.getName(), e.getMessage().toString());
        }
        return "0";
    }

    @Override
    public void onDocumentUpdated(UpdateDocumentBody updateDocumentBody) {

        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(documentFragment.getNameField().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(documentFragment.getDescriptionField().getWindowToken(), 0);


        ((UserProfileActivity) component).updateDocument(updateDocumentBody);

    }

    /**
     * Null-safe because the dialog exists only after showChangePhoneDialog has run once.
     */
    public void dismissPhoneDialog() {
        if (phoneDialog != null) {
            phoneDialog.dismiss();
        }
    }

    @Override
    public void onDocumentSubmitted(DocumentBody documentBody) {
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(documentFragment.getNameField().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(documentFragment.getDescriptionField().getWindowToken(), 0);
        ((UserProfileActivity) component).addDocument(documentBody);
    }

    /**
     * Builds a new adapter each call over the current documents list. The document delegate
     * receives the activity cast to DocumentDelegate.DocumentListener, so the host must implement
     * that interface. It also receives this fragment's mode so rows match the edit or view
     * setting.
     */
    private void setupDocumentList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        documentList.setLayoutManager(linearLayoutManager);
        documentAdapter = new DelegateAdapter(documents);
        documentAdapter.addDelegate(new DocumentDelegate(getActivity(), (DocumentDelegate.DocumentListener) component, mode));
        documentList.setAdapter(documentAdapter);
    }

    /**
     * Looks up every view, hides the toolbar and shows a back arrow in the menu button. It then
     * asks the activity to fetch the profile and fills the vehicle list from the local database.
     */
    private void initViews() {
        currentUser = UserSession.getInstance().getUser();
        phoneField = findView(R.id.view_user_profile_phone_number);
        shareCarText = findView(R.id.share_car_textview);
        documentText = findView(R.id.document_textview);
        emailField = findView(R.id.view_user_profile_email);
        nameField = findView(R.id.view_user_profile_name_edit_text);
        shareCarLine = findView(R.id.shareCar_line);
        documentLine = findView(R.id.document_line);
        nameField = findView(R.id.view_user_profile_name_edit_text);
        documentList = findView(R.id.rvDocuments);
        profileHeader = findView(R.id.profileHeader);
        progressView = findView(R.id.progress);
        profileHeader.setUploadImageProfileListener(this);
        profileHeader.hideTexts();
        saveButton = findView(R.id.view_user_profile_save_button);

        documentCard = findView(R.id.view_vehicle_document_container);
        toolbar = findView(R.id.view_user_profile_toolbar);
        vehicleList = findView(R.id.view_user_profile_vehicle_list);
        addDocumentButton = findView(R.id.view_user_profile_add_document);
        noDocumentText = findView(R.id.view_user_profile_no_document_Found);
        container = findView(R.id.view_user_profile_container);

        toolbar.setVisibility(View.GONE);
        menuButton = findView(R.id.view_user_profile_menu_button);

        menuButton.setImageResource(R.drawable.ic_arrow_back);
        ((UserProfileActivity) component.getBaseActivity()).fetchProfile();
        loadVehicles();

    }

    /**
     * Reads every vehicle from the local DAO, then re-reads each non-zero id by getById. Each
     * found row is marked checked when the activity's containsId finds it in the activity's
     * vehicle id list. Ids of 0 and rows missing on re-read are skipped. With no stored vehicles
     * the adapter is never created and the list stays empty.
     */
    private void loadVehicles() {

        List<Integer> ids = new ArrayList<Integer>();
        List<Integer> vehicleIds;
        List<VehicleEntity> vehiclesTemp = new ArrayList<VehicleEntity>();
        vehiclesTemp = AppDatabase.getInstance(getActivity()).getFuelDao().getAll();

        for (int i = 0; i < vehiclesTemp.size(); i++){

            ids.add(vehiclesTemp.get(i).getId());

        }


        vehicleIds = ((UserProfileActivity) component.getBaseActivity()).getVehicleIds();

        if (ids.size() > 0){
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i) != 0) {
                    VehicleEntity entity = AppDatabase.getInstance(getActivity()).getFuelDao().getById(ids.get(i));
                    if (entity != null) {
                        if (((UserProfileActivity)component).containsId(entity.getId(), vehicleIds)){
                            entity.setChecked(true);
                        } else {
                            entity.setChecked(false);
                        }
                        vehicles.add(entity);
                    }
                }
            }

            vehicleList.setNestedScrollingEnabled(true);
            // Orientation 1 is RecyclerView's vertical orientation, matching the document list.
            vehicleList.setLayoutManager(new LinearLayoutManager(component.getBaseActivity(), 1, false));
            vehicleAdapter = new DelegateAdapter(vehicles);
            // The delegate is built with whatever driver holds at this moment; showDriverProfile
            // assigns the field later and does not rebuild this adapter.
            vehicleAdapter.addDelegate(new VehicleZoneDelegate(component, this, false, driver));
            vehicleList.setAdapter(vehicleAdapter);

            vehicleAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_profile;
    }

    @Override
    protected void onCreateViews() {
        initViews();
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
    }

    /**
     * Builds a fresh OTP dialog on each call, overwriting otpDialog. Send joins the six fields in
     * order into one code and asks the activity to verify it with the phone number. It requires
     * every field to be non-empty, otherwise it shows the localized AllFieldsRequired message and
     * keeps the dialog open.
     */
    public void showOtpDialog(String phoneNumber) {
        Logger.log("change phone number : display otp dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.view_otp_code_dialog, null);
        builder.setView(dialogView);
        otpDialog = builder.create();
        EditText otpCode1 = ((EditText) (dialogView.findViewById(R.id.view_otp_code_one)));
        EditText otpCode2 = ((EditText) (dialogView.findViewById(R.id.view_otp_code_two)));
        EditText otpCode3 = ((EditText) (dialogView.findViewById(R.id.view_otp_code_three)));
        EditText otpCode4 = ((EditText) (dialogView.findViewById(R.id.view_otp_code_four)));
        EditText otpCode5 = ((EditText) (dialogView.findViewById(R.id.view_otp_code_five)));
        EditText otpCode6 = ((EditText) (dialogView.findViewById(R.id.view_otp_code_six)));
        com.brimebex.connectedcar.components.Button otpCodeButton = ((com.brimebex.connectedcar.components.Button) (dialogView.findViewById(R.id.view_otp_code_send_button)));
        otpCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code1 = otpCode1.getText().toString();
                String code2 = otpCode2.getText().toString();
                String code3 = otpCode3.getText().toString();
                String code4 = otpCode4.getText().toString();
                String code5 = otpCode5.getText().toString();
                String code6 = otpCode6.getText().toString();
                if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(code2) && !TextUtils.isEmpty(code3) && !TextUtils.isEmpty(code4) &&
                        !TextUtils.isEmpty(code5) && !TextUtils.isEmpty(code6)){
                    String fullOtp = code1 + code2 + code3 + code4 + code5 + code6;
                    Logger.log("change phone number : otp code to send");
                    ((UserProfileActivity) component).verifyOtp(phoneNumber,fullOtp);
                    dismissOtpDialog();
                }
                else {
                    showErrorMessage(DatabaseTasks.getErrorMessage("AllFieldsRequired", UserSession.getInstance().getLanguage()));
                }
            }
        });
        // The watchers move focus to the next box as a digit is typed. When a box is cleared,
        // focus returns to the one before. The fifth box always moves to the sixth on change, and
        // the sixth only moves back.
        otpCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().equals("")){
                    otpCode2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        otpCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.equals("")){
                    otpCode3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    otpCode1.requestFocus();
                }
            }
        });
        otpCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.equals("")){
                    otpCode4.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    otpCode2.requestFocus();
                }
            }
        });
        otpCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.equals("")){
                    otpCode5.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    otpCode3.requestFocus();
                }
            }
        });
        otpCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                otpCode6.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    otpCode4.requestFocus();
                }
            }
        });
        otpCode6.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    otpCode5.requestFocus();
                }
            }
        });

        // The dialog closes by itself after one minute
        CountDownTimer counter = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                // Ticks arrive each 1000 ms with the time left in milliseconds, so l / 1000 is
                // whole seconds. For example, l = 42700 shows 42 on the button instead of its
                // label.
                otpCodeButton.setText(String.format(getString(R.string.Usr_UsrPrf_lbl_otp_counter),l/1000));
            }

            @Override
            public void onFinish() {
                dismissOtpDialog();
            }
        };
        counter.start();
        otpDialog.show();
    }

    /**
     * Order of checks on the typed number: empty shows a string resource; shorter than nine
     * characters gives InvalidPhoneNumber; then the first character must be '5'. For example,
     * "512345678" passes and goes to changePhoneNumber, while "0512345678" fails with
     * SignupPhoneNotValid. Only a minimum length is enforced, so longer numbers starting with 5
     * also pass.
     */
    private void validateNewPhoneNumber() {
        String errorMessage = "";
        boolean invalid = false;
        if (TextUtils.isEmpty(newPhoneNumber)) {
            invalid = true;
            errorMessage = getString(R.string.Usr_UsrPrf_lbl_change_phone_number_dialog_empty_filed);
        } else {
            if (newPhoneNumber.length() < 9) {

                errorMessage = DatabaseTasks.getErrorMessage("InvalidPhoneNumber", UserSession.getInstance().getLanguage());
                invalid = true;
            } else if (newPhoneNumber.charAt(0) == '5') {
                errorMessage = "";
            } else {
                errorMessage = DatabaseTasks.getErrorMessage("SignupPhoneNotValid", UserSession.getInstance().getLanguage());
                invalid = true;
            }
        }

        if (!invalid) {
            Logger.log("change phone number :" + newPhoneNumber);
            ((UserProfileActivity) component).changePhoneNumber(newPhoneNumber);
        } else {
            showErrorMessage(errorMessage);
        }
    }

    /**
     * Builds a new dialog each time and keeps it in phoneDialog so dismissPhoneDialog can close it
     * later, for instance from the activity.
     */
    private void showChangePhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.view_change_phone_number_dialog, null);
        builder.setView(dialogView);
        phoneDialog = builder.create();
        com.brimebex.connectedcar.components.Button savePhoneNumberButton = ((com.brimebex.connectedcar.components.Button) (dialogView.findViewById(R.id.view_change_phone_number_save_button)));
        com.brimebex.connectedcar.components.Button cancelPhoneNumberButton = ((com.brimebex.connectedcar.components.Button) (dialogView.findViewById(R.id.view_change_phone_number_cancel_button)));
        EditText newPhoneNumberEditText = ((EditText) (dialogView.findViewById(R.id.view_change_phone_number_field)));
        CountryCodePicker countryCodeSelectorSpinner = ((CountryCodePicker) (dialogView.findViewById(R.id.view_change_phone_number_country_code)));
        cancelPhoneNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPhoneDialog();
            }
        });
        savePhoneNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker value is compared with contains("966"), the same country code this
                // screen prefixes to every shown number.
                if (!countryCodeSelectorSpinner.getSelectedCountryCode().contains("966")) {
                    showErrorMessage(getString(R.string.Gen_Gen_lbl_error_country_code));
                }
                newPhoneNumber = newPhoneNumberEditText.getText().toString();
                validateNewPhoneNumber();
            }
        });
        phoneDialog.show();

    }


    /**
     * True only while the header's image picker reports busy. saveProfile uses this to decide
     * whether to attach image extension and name to the update body.
     */
    private boolean isProfileImageSelected() {
        return this.profileHeader != null && this.profileHeader.isPickerBusy();
    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Appends a copy of the saved entity and hides the empty-state text. It hides the add button
     * once the count reaches the configured maximum; with a maximum of 5, the fifth added document
     * hides it.
     */
    public void onDocumentAdded(DocumentEntity documentEntity) {
        documentFragment.resetSaveButton();
        documents.add(documents.size(), new DocumentEntity(documentEntity));

        if ((documents != null) && (!documents.isEmpty())) {
            noDocumentText.setVisibility(View.GONE);
        }
        if (documents.size() >= ConfigurationReader.getMaxDocuments(getActivity()))
            addDocumentButton.setVisibility(View.GONE);
        documentAdapter.setItems(documents);

    }

    /**
     * Removal goes through DocumentEntity's equals, as does the lookup in onDocumentUpdated.
     * Dropping below the configured maximum shows the add button again, and an empty list brings
     * back the empty-state text.
     */
    public void onDocumentRemoved(DocumentEntity documentEntity) {
        documents.remove(documentEntity);
        if ((documents != null) && (documents.size() > 0)) {
            noDocumentText.setVisibility(View.GONE);
        } else {
            noDocumentText.setVisibility(View.VISIBLE);
        }
        if (documents.size() < ConfigurationReader.getMaxDocuments(getActivity()))
            addDocumentButton.setVisibility(View.VISIBLE);
        documentAdapter.setItems(documents);

    }

    /**
     * Both failure callbacks only return the document fragment to its failed state; the error text
     * passed in is not shown here.
     */
    public void onDocumentSaveFailed(String error) {
        documentFragment.onUploadFailed();
    }

    /**
     * The entity must already be in documents by equals. Otherwise indexOf gives -1 and set throws
     * IndexOutOfBoundsException. The stored item is replaced by a copy at the same position, so
     * list order is kept.
     */
    public void onDocumentUpdated(DocumentEntity documentEntity) {
        documentFragment.resetSaveButton();
        int position = documents.indexOf(documentEntity);
        documents.set(position, new DocumentEntity(documentEntity));
        documentAdapter.setItems(documents);

    }

    public void onDocumentDeleteFailed(String error) {
        documentFragment.onUploadFailed();

    }

    /**
     * If the activity flags a phone change, the flag is cleared and the name and email fields keep
     * their current text. Only the phone and image are refreshed, so edits typed before the OTP
     * flow are not overwritten. setText fires the watchers from setupTextWatchers if they are
     * already attached, which sets dirty.
     */
    public void showHouseholderProfile(UserEntity user) {
        Logger.log(" onHouseHolderView ");
        userEntity = user;
        if (((UserProfileActivity) component).isPhoneChanged()) {
            ((UserProfileActivity) component).setPhoneChanged(false);
        } else {
            fullName = userEntity.getFullName();
            email = userEntity.getEmail();
            nameField.setText(fullName);
            emailField.setText(email);
        }
        // The stored number has no country code; "+966" is added for display.
        // getLastNinePhoneDigits later strips it back off.
        formattedPhone = "+966" + userEntity.getPhoneNumber();
        phoneField.setText(formattedPhone);

        if (StringUtils.isEmpty(userEntity.getImageUrl()))
            profileHeader.setCanRemoveImage(false);
        else
            profileHeader.setCanRemoveImage(true);

        profileHeader.bindData(userEntity, true);
        profileHeader.hideTexts();
        profileHeader.setPickerConfig(component, this, 4);

        // The session flag is compared with the exact string "True". A secondary householder gets
        // the vehicle and document sections hidden, the image edit button removed and name and
        // email locked.
        if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            shareCarText.setVisibility(View.GONE);
            vehicleList.setVisibility(View.GONE);
            documentList.setVisibility(View.GONE);
            documentText.setVisibility(View.GONE);
            documentCard.setVisibility(View.GONE);
            documentLine.setVisibility(View.GONE);
            shareCarLine.setVisibility(View.GONE);
            noDocumentText.setVisibility(View.GONE);
            profileHeader.hideEditButton();
            nameField.setEnabled(false);
            emailField.setEnabled(false);
        }
    }

    /**
     * Same phone-change handling as showHouseholderProfile. In addition it labels the vehicle
     * section by comparing the signed-in user's phone with the driver's mobile, and rebuilds the
     * document list from the driver's documents.
     */
    public void showDriverProfile(DriverEntity user) {
        Logger.log(" onDriverView ");
        driver = user;
        if (((UserProfileActivity) component).isPhoneChanged()) {
            ((UserProfileActivity) component).setPhoneChanged(false);
        } else {

            fullName = driver.getFullNameNotValidated();
            email = driver.getEmail();
            nameField.setText(fullName);
            emailField.setText(email);
        }


        if (!currentUser.getPhoneNumber().equals(user.getMobileNo())) {
            shareCarText.setText(getString(R.string.Gen_Gen_lbl_invite_carlist));
        } else {
            shareCarText.setText(getString(R.string.Usr_UsrPrf_lbl_profile_notif_settings));
        }

        formattedPhone = "+966" + user.getMobileNo();
        phoneField.setText(formattedPhone);

        if (StringUtils.isEmpty(user.getImageUrl()))
            profileHeader.setCanRemoveImage(false);
        else
            profileHeader.setCanRemoveImage(true);
        showDocuments(driver.getDocumentList());

        profileHeader.bindData(user, true);
        profileHeader.hideTexts();
        profileHeader.setPickerConfig(component, this, 4);

        // Unlike the householder view, the secondary-householder lock applies only when viewing
        // another driver, not one's own driver profile.
        if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True") &&
                !driver.getMobileNo().equals(UserSession.getInstance().getUser().getPhoneNumber())) {
            shareCarText.setVisibility(View.GONE);
            vehicleList.setVisibility(View.GONE);
            documentList.setVisibility(View.GONE);
            documentText.setVisibility(View.GONE);
            documentCard.setVisibility(View.GONE);
            documentLine.setVisibility(View.GONE);
            shareCarLine.setVisibility(View.GONE);
            noDocumentText.setVisibility(View.GONE);
            profileHeader.hideEditButton();
            nameField.setEnabled(false);
            emailField.setEnabled(false);
        }
    }

    public boolean hasChanges() {
        return dirty;
    }

    /**
     * Copies the data into a new list, so later adds and removes do not touch the caller's list.
     * Null or empty data shows the empty-state text. For example, with a maximum of 3 and 3
     * documents, the add button is hidden.
     */
    public void showDocuments(List<DocumentEntity> data) {
        Logger.log("init documents");
        documents = new ArrayList<>();

        if ((data != null) && (data.size() > 0)) {
            documents.addAll(data);
            noDocumentText.setVisibility(View.GONE);
        } else {
            noDocumentText.setVisibility(View.VISIBLE);
        }
        if (documents.size() >= ConfigurationReader.getMaxDocuments(getActivity()))
            addDocumentButton.setVisibility(View.GONE);
        else
            addDocumentButton.setVisibility(View.VISIBLE);

        setupDocumentList();
    }

    /**
     * Binds the householder fields directly. Unlike showHouseholderProfile, it ignores the
     * phone-changed flag and applies no secondary-householder restrictions.
     */
    public void bindUserProfile(UserEntity user) {
        userEntity = user;
        fullName = userEntity.getFullName();
        email = userEntity.getEmail();
        formattedPhone = "+966" + userEntity.getPhoneNumber();
        Mode mode = new Mode(0);
        emailField.setText(email);
        nameField.setText(fullName);
        phoneField.setText(formattedPhone);
        profileHeader.bindData(userEntity, true);
        profileHeader.setPickerConfig(component, this, 4);

    }

    public void setSelectedVehicle(VehicleEntity vehicle) {
        selectedVehicle = vehicle;
    }

    @Override
    public void onBackClicked() {

        if (dirty) {
            saveProfile();
        } else {
            getActivity().finish();
        }
    }

    /**
     * A mode of 8 from the activity selects the householder update; every other mode updates the
     * driver.
     */
    public void saveProfile() {

        if (((UserProfileActivity) component).getMode() == 8) {
            Logger.log("update user ");
            UserUpdateBody body = new UserUpdateBody();
            String name = nameField.getText().toString().trim();
            // A blank name ends the save with no request and no message.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
                body.setEmail(emailField.getText().toString().trim());
            }
            body.setName(name);
            // userEntity must have been bound by showHouseholderProfile or bindUserProfile before
            // this path runs.
            body.setId(String.valueOf(userEntity.getId()));
            if (isProfileImageSelected()) {
                body.setUserImageUpdate(true);
                body.setUserImageExtension(profileHeader.getImagePickerManager().getImageExtension());
                body.setUserImageStream(profileHeader.getImagePickerManager().getImageName());
            }

            ((UserProfileActivity) component).updateUser(body);
        } else {
            Logger.log("update driver ");
            // A failing driver form also returns silently, leaving dirty set.
            if (!isDriverFormValid()) {
                return;
            }
            DriverUpdateBody body = new DriverUpdateBody();
            body.setAppUser(driver.isAppUser());
            if (selectedVehicle != null) {
                body.setVehicleId(selectedVehicle.getId());

            } else if (driver.getVehicle() != null) {
                body.setVehicleId(driver.getVehicleId());
            }

            if (!driver.isAppUser()) {
                TextUtils.isEmpty(emailField.getText().toString().trim());
            }

            if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
                body.setEmail(emailField.getText().toString().trim());
            }

            // The server gets the nine local digits, e.g. "+966512345678" is sent as "512345678".
            body.setPhoneNumber(getLastNinePhoneDigits());
            body.setName(nameField.getText().toString().trim());

            if (isProfileImageSelected()) {
                body.setUserImageUpdate(true);
                body.setDriverImageExtension(profileHeader.getImagePickerManager().getImageExtension());
                body.setDriverImageStream(profileHeader.getImagePickerManager().getImageName());
            }
            ((UserProfileActivity) component).updateDriver(body);
        }
    }

    /**
     * Valid only with a non-blank phone text, a non-blank name, and nine trailing digits that
     * start with '5'. For example, "+966412345678" fails on the leading 4, and text under nine
     * characters fails through the "0" fallback.
     */
    private boolean isDriverFormValid() {
        String phoneNumber = phoneField.getText().toString().trim();
        boolean isNameValid = !TextUtils.isEmpty(nameField.getText().toString().trim());
        boolean isValid = (!TextUtils.isEmpty(phoneNumber)) && (isNameValid);
        // Local mobile numbers start with 5
        if (getLastNinePhoneDigits().charAt(0) != '5') {
            isValid = false;
        }
        return isValid;
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVehicleSelected(VehicleEntity driverVehicleEntity) {
        Logger.log("checked status");
        VehicleAssignmentBody vehicleAssignment = new VehicleAssignmentBody();
        vehicleAssignment.setUserId(driver.getUserId());
        vehicleAssignment.setVehicleId(driverVehicleEntity.getId());
        if (driverVehicleEntity.isChecked())
            vehicleAssignment.setSubscribed(true);
        else
            vehicleAssignment.setSubscribed(false);

        ((UserProfileActivity) component).updateVehicleAssignment(vehicleAssignment);
    }

    @Override
    public void onVehicleRemoved(VehicleEntity driverVehicleEntity) {
        if (UserSession.getInstance().getUser().getPhoneNumber().equals(driver.getMobileNo())) {
            Intent intent = new Intent(component.getBaseActivity(), UserAlertActivity.class);
            intent.putExtra("Vehicle", driverVehicleEntity);
            intent.putExtra("UserAlertId", ((UserProfileActivity) component.getBaseActivity()).getUserEntity());

            ((UserProfileActivity) component).startActivity(intent);
        }
    }

    /**
     * Every change to the name or email text sets dirty, whether the user typed it or code set it.
     */
    public void setupTextWatchers() {
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Logger.log(" mNameEditTextView beforeTextChanged");

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dirty = true;
                Logger.log(" mNameEditTextView onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.log(" mNameEditTextView afterTextChanged");

            }
        });
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Logger.log(" mEmailEditTextView afterTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dirty = true;
                Logger.log(" mEmailEditTextView afterTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.log(" mEmailEditTextView afterTextChanged");
            }
        });
    }

    @Override
    public void onResultCode(int intentData) {
        requestCode = intentData;
    }

    public DocumentFragment getDocumentFragment() {
        return documentFragment;
    }

    @Override
    public void onEditClicked() {
        if (documentFragment != null) {
            onRetry();
        }
    }

    @Override
    public void onEmpty() {
        dirty = true;
    }

    /**
     * Results are processed only when both storage and camera permissions are granted; otherwise a
     * permission message is shown and the result is dropped.
     */
    public void handleActivityResult(Intent data, int resultCode) {
        Logger.log("user profile screen  handleIntent");
        if (ContextCompat.checkSelfPermission(component.getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(component.getBaseActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // 5022: profile image request, 45498: document image request
            if ((requestCode == 5022) && (resultCode == 203)) {
                // A 5022 request finishing with result code 203 carries a crop result, so the
                // value from CropImage.getActivityResult(data).getUri() replaces the intent data before
                // the picker manager reads it.
                data.setData(CropImage.getActivityResult(data).getUri());
                // The picker manager receives the intent after its data has been swapped for the
                // cropped image's URI.
                profileHeader.getImagePickerManager().onActivityResult(data, resultCode);
            } else if (requestCode == 5022) {
                // Other result codes for the profile request go to the header's own handler.
                profileHeader.handleImageResult(data, resultCode);
            } else if (requestCode == 45498) {
                // Document picks are cropped by the document fragment, which must exist at this
                // point.
                documentFragment.startCrop(data, resultCode);
            }
        } else {
            showErrorMessage(getString(R.string.Gen_Gen_lbl_camera_request_permission));
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int requestCode) {
        dirty = true;
        if ((requestCode == 45498) && (documentFragment != null)) {
            if (!documentFragment.isVisible()) {
                showFragment(documentFragment);
                documentFragment.setImagePreview(bitmap);
            } else {
                documentFragment.setImagePreview(bitmap);
            }
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Editable form when mode.getMode() is 0, using the configured maximum document size;
     * otherwise a read-only view of the same entity.
     */
    public void openDocumentFragment(DocumentEntity documentEntity) {

        if (mode.getMode() == 0)
            documentFragment = DocumentFragment.createEdit(documentEntity, component, this, this, ConfigurationReader.getDocumentMaxSizeBytes(getActivity()));
        else
            documentFragment = DocumentFragment.createView(documentEntity);
        showFragment(documentFragment);

    }

    @Override
    public void onRetry() {
        documentFragment = null;
    }

    public void dismissOtpDialog() {
        if (otpDialog != null) {
            otpDialog.dismiss();
        }
    }
}
