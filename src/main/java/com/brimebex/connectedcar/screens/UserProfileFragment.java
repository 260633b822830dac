/*
 * Drives a profile screen where the signed-in person views and edits their name, email, phone
 * number and photo, plus documents for householders and a vehicle list. The hosting baseView, cast
 * to the activities UserProfileFragment, pushes data in through showDriver or showUser, and
 * receives every outgoing request (profile updates, phone change, OTP check, document add/update).
 * Text watchers and image callbacks track what changed and reveal the save button; saveProfile
 * then builds a user or driver update body depending on the session role. Changing the phone
 * number goes through a change-number dialog, then a six-box OTP dialog closed by a 60-second
 * countdown. Image results need onResultCode to record the request code before handleImageResult
 * runs, because that stored code decides where the result is routed.
 */
package com.brimebex.connectedcar.screens;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.UserAlertActivity;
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
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen shows the user's profile
 * and, if the user is a householder,
 * his documents.
 */

public class UserProfileFragment extends LocalizedFragment implements ImageCallback, DocumentCallback,
        ProfileHeader.ProfileHeaderListener, VehicleZoneDelegate.VehicleZoneListener {
    /**
     * Hidden until something changes; the name/email watchers, onBitmapLoaded and onEmpty make it
     * visible, and hideSaveButton or the watchers hide it again.
     */
    private TextView saveButton;

    /**
     * Holds the most recent OTP dialog so dismissOtpDialog and the countdown's onFinish can close
     * it.
     */
    private AlertDialog otpDialog;
    /**
     * Raw text from the change-number dialog, checked by submitNewPhoneNumber before it is handed
     * to baseView.
     */
    private String newPhoneNumber;
    private ImageView menuButton;
    private EventBus eventBus;
    private RecyclerView documentRecyclerView;
    private RecyclerView vehicleRecyclerView;
    private DelegateAdapter vehicleAdapter;
    private View progressView;
    /**
     * Backing list for documentAdapter; populateDocuments replaces the reference, so the adapter
     * is rebuilt after that, while add/update/removeDocument edit it in place and call setItems.
     */
    private List <RouteItem> documents = new ArrayList <>();
    private AppCompatImageView addDocumentButton;
    private TextView noDocumentText;
    /**
     * Looked up in initViews through the notification DAO by the session user's phone number;
     * stays null when there is no session user.
     */
    private DriverEntity savedDriver;
    private EditText nameField;
    private TextView phoneField;
    private EditText emailField;
    /**
     * Baseline the email watcher compares against; set by showDriver (unless a phone change is
     * pending) and by showUser.
     */
    private String originalEmail;
    /**
     * Baseline the name watcher compares against; set alongside originalEmail.
     */
    private String originalName;
    private DelegateAdapter documentAdapter;
    /**
     * After construction this holds Mode(0); openDocumentFragment opens documents for editing when
     * getMode() is 0 and read-only otherwise.
     */
    private Mode mode;
    private User currentUser;
    private UserEntity userEntity;
    /**
     * Set only by showDriver; the driver branch of saveProfile, populateDocuments and
     * onVehicleRemoved dereference it, so showDriver must run before them.
     */
    private DriverEntity driver;
    private LinearLayout profileContainer;
    private AlertDialog changePhoneDialog;
    /**
     * Starts true and is set true again whenever an image arrives; onBackClicked reads it to
     * choose between the save prompt and finishing the activity.
     */
    private boolean showSaveDialogOnExit = true;
    private DocumentFragment documentFragment;
    private List<VehicleEntity> vehicles = new ArrayList<>();
    /**
     * Written by onResultCode and read by handleImageResult, so the code must be recorded before
     * the activity result is delivered.
     */
    private int pendingRequestCode;
    private DriverProfileHeader profileHeader;
    /**
     * Display form of the number, "+966" followed by the stored mobile number.
     */
    private String formattedPhoneNumber;
    /**
     * Together with isEmailChanged and isImageChanged, decides whether the save button may be
     * hidden: a watcher hides it only when the other two flags are false.
     */
    private boolean isNameChanged = false;
    private boolean isEmailChanged = false;
    private boolean isImageChanged = false;
    /**
     * Set through setSelectedVehicle; saveProfile prefers it over the driver's current vehicle.
     */
    private VehicleEntity selectedVehicle;

    public UserProfileFragment (BaseView baseView){
        super(baseView);
        // The second assignment is the one that stays, so mode.getMode() reads 0 afterwards.
        mode = new Mode(2);
        mode = new Mode(0);
        // The default EventBus instance is what the menu button posts to.
        eventBus = EventBus.getDefault();
    }

    /**
     * Takes the last nine characters of the shown phone text, e.g. "+966512345678" (13 chars)
     * gives substring(4) = "512345678". If the text is shorter than nine characters, substring
     * throws, the error is logged and "0" is returned, which then fails the leading-'5' check in
     * validateInputs.
     */
    private String getPhoneNumberDigits() {
        try {
            String onlyDigits = phoneField.getText().toString().
                    substring(phoneField.getText().length() - 9);
            return  onlyDigits;
        }catch (Exception ex) {
            Logger.log(UserProfileFragment.class.getName(), ex.getMessage().toString());
            return "0";
        }
    }

    private void hideEmailField(){
        emailField.setVisibility(View.GONE);
    }

    /**
     * Init & setup document list
     * and its adapter.
     */

    private void setupDocumentList() {
        // Builds a new adapter over the current documents list each call; baseView is cast to
        // DocumentDelegate.DocumentListener, so the host must implement that interface or a
        // ClassCastException is thrown.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getBaseActivity(), RecyclerView.VERTICAL, false);
        documentRecyclerView.setLayoutManager(layoutManager);
        documentAdapter = new DelegateAdapter(documents);
        documentAdapter.addDelegate(new DocumentDelegate(getBaseActivity(),
                (DocumentDelegate.DocumentListener) baseView, mode));
        documentRecyclerView.setAdapter(documentAdapter);
    }

    /**
     * populate documents list
     */

    private void populateDocuments(){
        // Requires driver to be set. Example: with a configured maximum of 5 and 5 documents, the
        // empty text is hidden and the add button is hidden too; with 4 the add button shows.
        Logger.log("init documents :");
        List<DocumentEntity> documentEntities =
                driver.getDocumentList();

        // A fresh list is assigned, which is why setupDocumentList is called at the end to attach
        // an adapter to this new list.
        documents = new ArrayList<>();
        if (documentEntities != null && documentEntities.size() > 0){
            documents.addAll(documentEntities);
            noDocumentText.setVisibility(View.GONE);
        } else {
            noDocumentText.setVisibility(View.VISIBLE);
        }

        // The cap comes from ConfigurationReader, so both this check and
        // addDocument/removeDocument depend on the same configured limit.
        if (documents.size() >= ConfigurationReader.getMaxDocuments(getBaseActivity())) {
            addDocumentButton.setVisibility(View.GONE);
        } else {
            addDocumentButton.setVisibility(View.VISIBLE);
        }
        setupDocumentList();
    }

    /**
     * find the views and set up
     * the profile header and vehicle list
     */

    private void initViews(){
        Logger.log("user profile view initUI");

        // The session user may be null here; then savedDriver is not looked up and stays null.
        currentUser = UserSession.getInstance().getUser();
        if (currentUser != null){
            Logger.log("User id:" + currentUser.getId());
            savedDriver = AppDatabase.getInstance(
                    getBaseActivity()).getNotificationDao()
                    .findByName(currentUser.getPhoneNumber());
        }

        phoneField = (TextView) findView(R.id.view_user_profile_phone_number);
        emailField = (EditText) findView(R.id.view_user_profile_email);
        nameField = (EditText) findView(R.id.view_user_profile_name_edit_text);

        noDocumentText = (TextView) findView(R.id.view_user_profile_no_document_Found);
        vehicleRecyclerView = (RecyclerView) findView(R.id.view_user_profile_vehicle_list);
        addDocumentButton = (AppCompatImageView) findView(R.id.view_user_profile_add_document);
        profileContainer = (LinearLayout) findView(R.id.view_user_profile_container);

        documentRecyclerView = (RecyclerView) findView(R.id.rvDocuments);

        profileHeader = (DriverProfileHeader) findView(R.id.profileHeader);
        // Shows a placeholder until showDriver or showUser binds real data to the header.
        profileHeader.setPlaceholderImage();

        saveButton = (TextView) findView(R.id.view_user_profile_save_button);
        menuButton = (ImageView) findView(R.id.view_user_profile_menu_button);
        menuButton.setVisibility(View.VISIBLE);
        progressView = findView(R.id.progress);
        profileHeader.setUploadImageProfileListener(this);
        profileHeader.hideBackButton();
        profileHeader.hideTexts();
        // On first view creation driver is usually still null; showDriver calls initVehicleList
        // again so the delegate receives the loaded driver.
        initVehicleList();
    }

    /**
     * get all vehicles
     * and apply adapter.
     */

    private void initVehicleList() {

        // Reads every vehicle from the fuel DAO and replaces the list, then builds a new adapter
        // around it.
        vehicles = AppDatabase.getInstance(getBaseActivity())
                .getFuelDao().getAll();
        vehicleRecyclerView.setNestedScrollingEnabled(true);
        vehicleRecyclerView.setLayoutManager(
                new LinearLayoutManager(baseView.getBaseActivity(),
                        RecyclerView.VERTICAL, false));
         vehicleAdapter = new DelegateAdapter(vehicles);
        // The false flag and the current driver are passed into the delegate; this fragment
        // receives onVehicleSelected and onVehicleRemoved.
        vehicleAdapter.addDelegate(new VehicleZoneDelegate(baseView,
                this, false, driver));
        vehicleRecyclerView.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * check name & phone field for empty
     * and that the phone number starts with 5
     */

    private boolean validateInputs(){
        // All checks run, not just the first failing one; only an empty name shows a message,
        // while an empty phone or one whose last nine digits don't start with '5' fails silently.
        String phoneNoStr = phoneField.getText().toString().trim();
        boolean isValid = true;

        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            isValid = false;

            showMessage(getLocalizedString(R.string.Usr_UsrPr_empty_name_field));
        } if (TextUtils.isEmpty(phoneNoStr)) {
            isValid = false;
        }

        // For a phone text shorter than nine characters, getPhoneNumberDigits returns "0", so
        // charAt(0) is '0' and the input is rejected.
        if (this.getPhoneNumberDigits().charAt(0) != '5'){
            isValid = false;
        }

        return isValid;
    }

    /**
     * change phone number
     * create dialog and setup listeners.
     * validate & send new phone number
     */

    private void showChangePhoneDialog(){
        // A new dialog is built on each call and stored in changePhoneDialog; it stays open until
        // the cancel button or dismissChangePhoneDialog closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        LayoutInflater inflater = getBaseActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.view_change_phone_number_dialog, null);
        builder.setView(dialogView);
        changePhoneDialog = builder.create();
        Button saveNumberButton = dialogView.findViewById(R.id.view_change_phone_number_save_button);
        Button cancelButton = dialogView.findViewById(R.id.view_change_phone_number_cancel_button);
        final EditText phoneInput = dialogView.findViewById(R.id.view_change_phone_number_field);
        final CountryCodePicker countryPicker = dialogView.findViewById(R.id.view_change_phone_number_country_code);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChangePhoneDialog();
            }
        });

        saveNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a selected country code containing "966" is accepted; otherwise an error is
                // shown and the typed number is not read.
                if (!countryPicker.getSelectedCountryCode().contains("966")){
                    showMessage(getLocalizedString(R.string.Gen_Gen_lbl_error_country_code));
                }
                else {
                    // The number is read as typed, without the country code, and validated in
                    // submitNewPhoneNumber.
                    newPhoneNumber = phoneInput.getText().toString();

                    submitNewPhoneNumber();
                }
            }
        });

        changePhoneDialog.show();
    }

    /**
     * validate and submit new phone number
     */

    private void submitNewPhoneNumber(){
        // Rules are tried in order and only the first failure's message is shown. Example:
        // "51234567" (8 chars) gives InvalidPhoneNumber, "612345678" gives SignupPhoneNotValid,
        // "512345678" passes; only a minimum length is enforced.
        boolean isInvalid = false;
        String errorMessage = "";

        if (TextUtils.isEmpty(newPhoneNumber)){
            isInvalid = true;
            errorMessage = getLocalizedString(R.string.Usr_UsrPrf_lbl_change_phone_number_dialog_empty_filed);
        } else if (newPhoneNumber.length() < 9) {
            isInvalid = true;
            errorMessage = DatabaseTasks.getErrorMessage("InvalidPhoneNumber",
                    UserSession.getInstance().getLanguage());
        } else if (newPhoneNumber.charAt(0) != '5') {
            isInvalid = true;
            errorMessage = DatabaseTasks.getErrorMessage("SignupPhoneNotValid",
                    UserSession.getInstance().getLanguage());
        }

        // On success the raw number goes to baseView's changePhoneNumber; the error texts above
        // come from DatabaseTasks in the session language.
        if (!isInvalid){
            // submit phone number
            Logger.log("change phone number :" + newPhoneNumber);

            ((com.brimebex.connectedcar.activities.UserProfileFragment) baseView)
                    .changePhoneNumber(newPhoneNumber);
        } else {
            showMessage(errorMessage);
        }
    }

    @Override
    public void onRetry() {
        // Dropping the reference makes later image results skip the document preview branch in
        // onBitmapLoaded.
        documentFragment = null;
    }

    /**
     * used to track requested code
     * used later by handleImageResult
     */

    @Override
    public void onResultCode(int requestCode) {
        // Recorded so handleImageResult can route the next activity result.
        pendingRequestCode = requestCode;
    }

    @Override
    public void onEditClicked() {
        // The only effect is clearing documentFragment through onRetry when one exists.
        if (documentFragment != null){
            onRetry();
        }
    }

    /**
     * onImageSelected user
     * called when an image has been picked.
     */

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int requestCode) {
        Logger.log("onImageSelected user");
        // Any arriving image makes leaving the screen prompt to save.
        showSaveDialogOnExit = true;

        // Results tagged 45498 go to a live document fragment, shown first if hidden; every other
        // result is treated as a new profile image and reveals the save button.
        if (requestCode == 45498 && documentFragment != null) {

            if (!documentFragment.isVisible()) {
                showFragment(documentFragment);
                documentFragment.setImagePreview(bitmap);
            } else {
                documentFragment.setImagePreview(bitmap);
            }
        } else {
            isImageChanged = true;
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Safe to call when no dialog was ever built; the null check skips it.
     */
    public void dismissChangePhoneDialog() {
        if (changePhoneDialog != null)
            changePhoneDialog.dismiss();
    }

    /**
     * dismiss the otp code dialog if it exists
     */

    public void dismissOtpDialog(){
        // Called both after sending the code and when the countdown finishes.
        if (otpDialog != null) {
            otpDialog.dismiss();
        }
    }

    public DocumentFragment getDocumentFragment() {
        return documentFragment;
    }

    /**
     * Both storage and camera permissions must be granted, otherwise only a message is shown. With
     * pendingRequestCode 5022 and resultCode 203, the cropped image's Uri replaces the intent data
     * before it goes to the header's picker manager; 5022 with any other result goes to the header
     * directly; 45498 goes to documentFragment.startCrop, which needs documentFragment to be set;
     * other codes are ignored.
     */
    public void handleImageResult(Intent data, int resultCode) {
        Logger.log("user profile handleIntent");
        if (androidx.core.content.ContextCompat.checkSelfPermission(baseView.getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE )
                == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(baseView.getBaseActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            if (pendingRequestCode == 5022
                    && resultCode == 203) {
                Logger.log("user profile handleIntent CROP_IMAGE_ACTIVITY_REQUEST_CODE");
                Uri uri = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data).getUri();
                data.setData(uri);
                profileHeader.getImagePickerManager().onActivityResult(data, resultCode);
            }
            else if (pendingRequestCode == 5022) {
                profileHeader.handleImageResult(data, resultCode);
            } else if (pendingRequestCode == 45498) {
                documentFragment.startCrop(data, resultCode);
            }
        } else{
            showMessage(getLocalizedString(R.string.Gen_Gen_lbl_camera_request_permission));
        }
    }

    @Override
    public void onBackClicked() {
        // Since the flag starts true and nothing shown here sets it false, back normally opens the
        // save prompt.
        if (showSaveDialogOnExit) {
            showSaveChangesDialog();
        } else {
            getBaseActivity().finish();
        }
    }

    /**
     * progressView is found in initViews; calls before that are no-ops.
     */
    public void hideProgress(){
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.GONE);
    }

    /**
     * True only when the header exists and its picker reports busy; saveProfile uses this to
     * decide whether to attach image fields.
     */
    public boolean hasProfileImage(){
        return profileHeader != null && profileHeader.isPickerBusy();
    }

    /**
     * Hides the keyboard, then picks the body type by role: riders, drivers and householders who
     * are not available send a UserUpdateBody; everyone else sends a DriverUpdateBody after
     * validateInputs passes.
     */
    public void saveProfile(){
        InputMethodManager inputMethodManager =
                (InputMethodManager) getBaseActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);

        if (UserSession.isRider()
                || UserSession.isDriver() ||
                (UserSession.isHouseholder() &&
                        !UserSession.isAvailable())){

            UserUpdateBody user = new UserUpdateBody();
            String userName = nameField.getText().toString().trim();

            // An empty name returns without sending anything or showing a message.
            if (TextUtils.isEmpty(userName)){
                return;
            }

            // Email is set only when non-empty, so an empty field leaves the body's email unset.
            if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
                user.setEmail(emailField.getText().toString().trim());
            }

            user.setName(userName);
            // Requires a session user; the id comes from the session, not from userEntity.
            user.setId(UserSession.getInstance().getUser().getId());

            if (hasProfileImage()) {
                user.setUserImageUpdate(true);
                user.setUserImageExtension(profileHeader.getImagePickerManager().getImageExtension());
                user.setUserImageStream(profileHeader.getImagePickerManager().getImageName());
            }

            // update user in backend
            ((com.brimebex.connectedcar.activities.UserProfileFragment) baseView).updateUser(user);
        } else {
            // Invalid inputs stop the save here; only the empty-name case has shown a message.
            if (!validateInputs()) return;

            DriverUpdateBody driver = new DriverUpdateBody();
            // this.driver must have been set by showDriver before this branch runs.
            driver.setAppUser(this.driver.isAppUser());

            // A vehicle chosen through setSelectedVehicle wins; otherwise the driver's existing
            // vehicle id is kept when the driver has a vehicle, else no vehicle id is set.
            if (selectedVehicle != null){
                driver.setVehicleId(selectedVehicle.getId());
            }else if (this.driver.getVehicle() != null){
                driver.setVehicleId(this.driver.getVehicleId());
            }

            if (!TextUtils.isEmpty(emailField.getText().toString().trim()))
                driver.setEmail(emailField.getText().toString().trim());
            // The phone is sent as the last nine characters of the displayed number, e.g.
            // "512345678" from "+966512345678".
            driver.setPhoneNumber(getPhoneNumberDigits());
            driver.setName(nameField.getText().toString().trim());
            if (hasProfileImage()){
                driver.setUserImageUpdate(true);
                driver.setDriverImageExtension(profileHeader.getImagePickerManager().getImageExtension());
                driver.setDriverImageStream(profileHeader.getImagePickerManager().getImageName());
            }
            // Availability is copied from the loaded driver unchanged.
            driver.setAvailable(this.driver.isAvailable());

            ((com.brimebex.connectedcar.activities.UserProfileFragment) baseView).updateDriver(driver);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void onDocumentCreated(String documentId) {
        // Assumes documentFragment is still set; after onRetry it is null.
        documentFragment.hideProgress();
    }

    public void addDocument(DocumentEntity documentEntity) {
        // Requires documentFragment to be set, as after openDocumentFragment or the add button.
        documentFragment.resetSaveButton();
        // Appends a new DocumentEntity built from the given one; inserting at documents.size() is
        // the same as adding at the end.
        documents.add(documents.size(), new DocumentEntity(documentEntity));
        if (documents != null && documents.size() > 0){
            noDocumentText.setVisibility(View.GONE);
        }

        // Example: with a cap of 3 and two documents, adding one reaches 3 and hides the add
        // button.
        if (documents.size() >= ConfigurationReader.getMaxDocuments(getBaseActivity())) {
            addDocumentButton.setVisibility(View.GONE);
        }

        documentAdapter.setItems(documents);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_user_menu_profile;
    }

    public void removeDocument(DocumentEntity documentEntity) {
        // Removal matches by DocumentEntity.equals; if nothing matches, the list is unchanged but
        // the visibility checks still run.
        documents.remove(documentEntity);
        if (documents != null && documents.size() > 0){
            noDocumentText.setVisibility(View.GONE);
        } else {
            noDocumentText.setVisibility(View.VISIBLE);
        }

        // Dropping below the cap re-shows the add button.
        if (documents.size() < ConfigurationReader.getMaxDocuments(getBaseActivity())) {
            addDocumentButton.setVisibility(View.VISIBLE);
        }

        documentAdapter.setItems(documents);
    }

    public void onDocumentUpdated(String s) {
        // Needs documentFragment to be non-null, like onDocumentCreated.
        documentFragment.hideProgress();
    }

    public void updateDocument(DocumentEntity documentEntity) {
        documentFragment.resetSaveButton();
        // indexOf relies on DocumentEntity.equals; if the entity isn't in the list the index is -1
        // and set throws IndexOutOfBoundsException.
        int index = documents.indexOf(documentEntity);
        documents.set(index, new DocumentEntity(documentEntity));
        documentAdapter.setItems(documents);
    }

    public void showDriver(DriverEntity _driver) {
        Logger.log("user profile view onDriverView");

        // The driver is stored before the vehicle list is rebuilt so the new VehicleZoneDelegate
        // receives it.
        driver = _driver;
        initVehicleList();

        // When baseView reports a pending phone change, the flag is cleared and the name and email
        // fields keep what is on screen; otherwise both baselines are reloaded from the driver.
        if (((com.brimebex.connectedcar.activities.UserProfileFragment)baseView).getPhoneNumberChanged())
        {
            ((com.brimebex.connectedcar.activities.UserProfileFragment)baseView).setPhoneNumberChanged(false);
        } else {
            originalName = _driver.getFullNameNotValidated();
            originalEmail = _driver.getEmail();
            nameField.setText(originalName);
            emailField.setText(originalEmail);
        }

        // Example: mobile "512345678" becomes "+966512345678", which getPhoneNumberDigits reduces
        // back to the nine digits.
        formattedPhoneNumber = "+" + "966" + _driver.getMobileNo();
        phoneField.setText(formattedPhoneNumber);

        // Householders get the document list; everyone else has the email field hidden.
        if (UserSession.isHouseholder())
            populateDocuments();
        else {
            hideEmailField();
        }

        // The remove-image option is offered only when the driver already has an image URL.
        if (StringUtils.isEmpty(_driver.getImageUrl())){
            profileHeader.setCanRemoveImage(false);
        }else {
            profileHeader.setCanRemoveImage(true);
        }

        profileHeader.bindData(_driver, true);
        profileHeader.setPickerConfig(baseView, this, 4);

        // The role is shown only for drivers who aren't householders.
        if(!_driver.isHouseHolder()){
            profileHeader.setRole(baseView.getBaseActivity());
        }

        profileHeader.hideTexts();

        // Save appears whenever the name differs from originalName, e.g. "Sam" to "Sama"; typing
        // back to "Sam" hides it only if email and image are unchanged.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(originalName)){
                    isNameChanged = true;
                    saveButton.setVisibility(View.VISIBLE);
                }
                else {
                    if (!isEmailChanged && !isImageChanged) {
                        saveButton.setVisibility(View.GONE);
                    }

                    isNameChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the name watcher against originalEmail, hiding the button only when name and
        // image are unchanged.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(originalEmail)){
                    isEmailChanged = true;
                    saveButton.setVisibility(View.VISIBLE);
                }
                else {
                    if (!isNameChanged && !isImageChanged) {
                        saveButton.setVisibility(View.GONE);
                    }
                    isEmailChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreateView() {
        // All view lookups happen here, so the other methods that touch views need the view to
        // have been created.
        initViews();
    }

    /**
     * Fills the screen from a UserEntity instead of a driver; no document list or
     * vehicle-dependent state is touched.
     */
    public void showUser(UserEntity userEntity) {
        Logger.log("on user view");

        this.userEntity = userEntity;

        originalName = userEntity.getFullName();
        originalEmail = userEntity.getEmail();
        // Same "+966" prefix as showDriver, so getPhoneNumberDigits still yields the last nine
        // characters.
        formattedPhoneNumber = "+" + "966" + userEntity.getPhoneNumber();

        nameField.setText(originalName);
        emailField.setText(originalEmail);
        emailField.setVisibility(View.VISIBLE);
        phoneField.setText(formattedPhoneNumber);

        profileHeader.bindData(userEntity, true);
        profileHeader.setPickerConfig(baseView, this, 4);

        // The role label is shown for everyone who isn't a householder.
        if (!UserSession.isHouseholder())
            profileHeader.setRole(baseView.getBaseActivity());

        hideEmailField();
    }

    @Override
    public void onVehicleSelected(VehicleEntity vehicleEntity) {
        // Only logs; the vehicle used when saving comes from setSelectedVehicle.
        Logger.log("checked status");
    }

    @Override
    protected void onStartView() {
        super.onStartView();
    }

    @Override
    public void onVehicleRemoved(final VehicleEntity vehicleEntity) {
        // Opens UserAlertActivity with the vehicle only when the session user's phone equals the
        // driver's mobile number; otherwise nothing happens. Requires driver and a session user.
        if (UserSession.getInstance().getUser().getPhoneNumber().equals(driver.getMobileNo())){
            Intent intent = new Intent(baseView.getBaseActivity(), UserAlertActivity.class);
            intent.putExtra("Vehicle", vehicleEntity);
            ((com.brimebex.connectedcar.activities.UserProfileFragment)baseView).startActivity(intent);
        }
    }

    public void setSelectedVehicle(VehicleEntity vehicle){
        selectedVehicle = vehicle;
    }

    public void openDocumentFragment(DocumentEntity documentEntity) {
         // With mode 0 the document opens for editing with the configured byte limit; otherwise it
         // opens read-only.
         documentFragment = mode.getMode() == 0 ?
                DocumentFragment.createEdit(
                        documentEntity, baseView, this, this,
                        ConfigurationReader.getDocumentMaxSizeBytes(getBaseActivity())) :
                DocumentFragment.createView(documentEntity);

        showFragment(documentFragment);
    }

    public void hideSaveButton(){
        saveButton.setVisibility(View.GONE);
    }


    @Override
    protected void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        // The navigation icon triggers baseView's onRefresh.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((com.brimebex.connectedcar.activities.UserProfileFragment)baseView).onRefresh();
            }
        });
    }

    /**
     * Builds a dialog of six single-character boxes; filling a box moves focus forward and
     * clearing one moves it back. Send requires all six non-empty, joins them in order (e.g.
     * "1","2","3","4","5","6" gives "123456"), passes the code with phoneNumber to baseView's
     * verifyOtp and closes the dialog.
     */
    public void showOtpDialog(final String phoneNumber){
        Logger.log("change phone number : display otp dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        LayoutInflater inflater = getBaseActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.view_otp_code_dialog, null);
        builder.setView(dialogView);
        otpDialog = builder.create();

        final EditText otpOne = dialogView.findViewById(R.id.view_otp_code_one);
        final EditText otpTwo = dialogView.findViewById(R.id.view_otp_code_two);
        final EditText otpThree = dialogView.findViewById(R.id.view_otp_code_three);
        final EditText otpFour = dialogView.findViewById(R.id.view_otp_code_four);
        final EditText otpFive = dialogView.findViewById(R.id.view_otp_code_five);
        final EditText otpSix = dialogView.findViewById(R.id.view_otp_code_six);

        final com.brimebex.connectedcar.components.Button sendButton = dialogView.findViewById(R.id.view_otp_code_send_button);

        // Focus starts in the first box so typing begins there.
        otpOne.requestFocus();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chars1 = otpOne.getText().toString();
                String chars2 = otpTwo.getText().toString();
                String chars3 = otpThree.getText().toString();
                String chars4 = otpFour.getText().toString();
                String chars5 = otpFive.getText().toString();
                String chars6 = otpSix.getText().toString();

                if (!TextUtils.isEmpty(chars1) && !TextUtils.isEmpty(chars2) && !TextUtils.isEmpty(chars3)
                        && !TextUtils.isEmpty(chars4) && !TextUtils.isEmpty(chars5) && !TextUtils.isEmpty(chars6)) {
                    // request to change phone number

                    String otpCode = chars1 + chars2 + chars3 + chars4 + chars5 + chars6;
                    Logger.log("change phone number : sending otp code");

                    ((com.brimebex.connectedcar.activities.UserProfileFragment)baseView).verifyOtp(phoneNumber, otpCode);

                    dismissOtpDialog();

                } else {
                    // show error message
                    showMessage(DatabaseTasks.getErrorMessage("AllFieldsRequired",
                            UserSession.getInstance().getLanguage()));
                }
            }
        });


        otpOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text in the first box moves focus to the second.
                if (!s.toString().equals("")){
                    otpTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")){
                    otpThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a box moves focus back to the previous one, allowing deletion across
                // boxes.
                if (s.toString().equals("")){
                    otpOne.requestFocus();
                }
            }
        });

        otpThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")){
                    otpFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
                    otpTwo.requestFocus();
                }
            }
        });

        otpFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if (!s.equals("")){
                    otpFive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
                    otpThree.requestFocus();
                }
            }
        });

        otpFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpSix.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
                    otpFour.requestFocus();
                }
            }
        });

        otpSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
                    otpFive.requestFocus();
                }
            }
        });

        // show the remaining seconds on the send button, close the dialog when time is up
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 45000 ms gives "00:45"; below ten there is no
                // padding, so 9000 ms gives "00:9".
                sendButton.setText(Util.formatStrings("00:%1$d",millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the 60 seconds run out the dialog closes whether or not a code was sent.
                dismissOtpDialog();
            }
        }.start();

        otpDialog.show();
    }

    @Override
    protected void setupListeners() {

        // Tapping the container or the phone field both open the change-number dialog.
        profileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePhoneDialog();
            }
        });

        phoneField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePhoneDialog();
            }
        });

        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new document fragment replaces any previous one; this fragment is passed as
                // both image and document callback.
                documentFragment = DocumentFragment.createNew(baseView, UserProfileFragment.this, UserProfileFragment.this,
                        4);

                showFragment(documentFragment);
            }
        });

        profileHeader.setBackListeners(getBaseActivity());
        // Accepts a typed or pasted chunk only if every character is a letter, digit, @, dot,
        // underscore, hyphen or space; any other chunk is dropped whole, e.g. pasting "a+b"
        // inserts nothing.
        emailField.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // Deletions arrive with an empty source, so they pass through unchanged.
                        if(source.equals(""))
                        { // for backspace
                            return source;
                        }
                        if(source.toString().matches("[a-zA-Z0-9@._\\- ]+"))
                        {
                            return source;
                        }
                        return "";
                    }
                }});

        saveButton.setOnClickListener(new View .OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the string "1" on the default EventBus; whatever subscribes to that event
                // reacts to the menu tap.
                eventBus.post("1");
            }
        });
    }

    public void showProgress(){
        // Same guard as hideProgress: no effect before the views are found.
        if (progressView == null) {
            return;
        }

        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Save dismisses the dialog and calls saveProfile without finishing the activity; Cancel
     * finishes the activity and drops the edits.
     */
    public void showSaveChangesDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setMessage(getBaseActivity().getResources().getString(R.string.Veh_DhAl_vehicle_save_changes));
        builder.setPositiveButton(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveProfile();
            }
        });
        builder.setNegativeButton(getBaseActivity().getResources().getString(R.string.Gen_Gen_lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getBaseActivity().finish();
            }
        });
        builder.show();
    }

    @Override
    public void onEmpty() {
        // Removing the profile image reveals the save button without setting isImageChanged.
        Logger.log("onRemoveImage user");
        saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDocumentSubmitted(DocumentBody document) {
        // Hides the keyboard from both document fields before handing the body to baseView's
        // addDocument; documentFragment must be set.
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                documentFragment.getNameField().getWindowToken(),0);
        inputMethodManager.hideSoftInputFromWindow(
                documentFragment.getDescriptionField().getWindowToken(),0);

        ((com.brimebex.connectedcar.activities.UserProfileFragment) baseView).addDocument(document);
    }

    @Override
    public void onDocumentUpdated(UpdateDocumentBody document) {
        // Same keyboard handling as onDocumentSubmitted, then the update body goes to baseView's
        // updateDocument.
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                documentFragment.getNameField().getWindowToken(),0);
        inputMethodManager.hideSoftInputFromWindow(
                documentFragment.getDescriptionField().getWindowToken(),0);
        ((com.brimebex.connectedcar.activities.UserProfileFragment) baseView).updateDocument(document);
    }


}
