/*
 * Shows and edits either a household user's profile or a driver's profile, chosen by a numeric
 * mode passed in the launching intent. onCreate reads the UserEntity and mode from the intent and
 * marks the profile as the user's own when its phone number matches the session user's. Each
 * server call follows the same pattern: a service from ServiceFactory is enqueued with a
 * ServiceRequest whose ProgressView shows and hides the presenter's progress, and whose showData
 * hands results to the UserProfileView presenter and mirrors them into the AppDatabase cache.
 * Changing a phone number takes three calls in order: changePhoneNumber returns a security token,
 * submitSecurityToken opens the OTP dialog, and verifyOtp confirms the code and then reloads the
 * profile.
 */
package com.brimebex.connectedcar.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.documents.DocumentDelegate;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.database.query.DriverZoneQuery;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.responses.ChangePhoneNumberResponse;
import com.brimebex.connectedcar.responses.DocumentsResponse;
import com.brimebex.connectedcar.screens.UserProfileView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.BodyChangePhoneNumber;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.DriverUpdateBody;
import com.brimebex.connectedcar.service.body.OTPBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;
import com.brimebex.connectedcar.service.body.UserUpdateBody;
import com.brimebex.connectedcar.service.body.VehicleAssignmentBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both BaseView and generic ProgressView for its presenter, and receives document clicks
 * as a DocumentListener; each presenter call casts the inherited presenter field to the
 * UserProfileView built in createPresenter.
 */
public class UserProfileActivity extends BaseActivity implements BaseView, ProgressView
        , DocumentDelegate.DocumentListener {
    /**
     * Profile being viewed, taken from the "userId" intent extra; onCreate dereferences it without
     * a null check, so launchers must pass a UserEntity under that key.
     */
    private UserEntity user;
    /**
     * Set either from the cache or from the fetchDriverProfile response; its id is the path
     * parameter for every document call and for updateDriver.
     */
    private DriverEntity driver;
    private Tracker tracker;
    /**
     * onCreate replaces this with the user entity's own vehicle id list, and getVehicleIds hands
     * out that same list object.
     */
    private List<Integer> vehicleIds = new ArrayList<>();
    /**
     * While null, fetchDriverProfile shows the presenter's progress indicator when its request
     * starts.
     */
    private DriverEntity fetchedDriver;

    /**
     * Stays -1 when the intent carries no "mode"; only the value 7 selects the driver paths in
     * fetchProfile and verifyOtp, and every other value selects the user paths.
     */
    int mode = -1;
    /**
     * True when the session user's phone number equals the viewed user's; verifyOtp writes a
     * confirmed new number into the session only in that case.
     */
    private boolean isOwnProfile = false;
    /**
     * Becomes true after a successful OTP verification; exposed through isPhoneChanged and
     * setPhoneChanged.
     */
    private boolean phoneChanged = false;

    /**
     * Removes the document on the server first; the presenter entry and the cached row are removed
     * only in showData, so a failed call leaves both in place. Reached from the confirmation
     * dialog in onDocumentLongClicked.
     */
    private void deleteDocument(final DocumentEntity document) {
        ((ServiceFactory) component).getDriverDocumentService()
                .DeleteDocument(driver.getId(), document.getId())
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((UserProfileView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        // Progress is hidden by the ProgressView's onResult, so only the message
                        // is shown here.
                        UserProfileActivity.this.showMessage(message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {
                        BaseActivity activity = UserProfileActivity.this;
                        activity.showMessage(activity.getString(R.string.Veh_UsrPrf_lbl_document_deleted));
                        ((UserProfileView) presenter).onDocumentRemoved(document);
                        //remove from data base
                        AppDatabase.getInstance(getBaseActivity()).getDocumentDao().delete(document);
                    }
                });
    }

    /**
     * Passes the activity itself as the ProgressView, and its callbacks only log, so both branches
     * hide the presenter's progress explicitly. This is the last step of fetchDriverProfile and is
     * what finally shows the driver profile.
     */
    private void loadDocuments(final int driverId) {
        ((ServiceFactory) component).getDriverDocumentService()
                .getDriverDocuments(driverId)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        ((UserProfileView) presenter).hideProgress();
                        Logger.error("get documents failed for driver with id :" + driverId);
                        UserProfileActivity.this.showMessage(message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {
                        Logger.debug("get documents success for driver with id :" + driverId);
                        DocumentsResponse documentsResponse = (DocumentsResponse) response;
                        List<DocumentEntity> documents = documentsResponse.getList();
                        // A null or empty list leaves the driver's current document list and the
                        // cache unchanged, but the profile is still shown below.
                        if (documents != null && documents.size() > 0) {
                            // Documents are attached to the driver before showDriverProfile runs
                            // so the profile view receives them.
                            driver.setDocumentList(documents);
                            //cache documents
                            for (DocumentEntity document : documents) {
                                // Tags each document with its owner so cached rows can later be
                                // read back per driver.
                                document.setDriverId(driverId);
                                AppDatabase.getInstance(getBaseActivity()).getDocumentDao().insertAll(documents);
                                ((UserProfileView) presenter).showDocuments(documents);
                            }

                        } else {
                            Logger.error("no documents  for driver with id :" + driverId);
                        }

                        ((UserProfileView) presenter).showDriverProfile(driver);
                        ((UserProfileView) presenter).hideProgress();
                    }
                });
    }

    /**
     * Looks each id up in the local zone table one at a time and drops ids that have no cached
     * zone, keeping input order; e.g. ids [1, 2, 3] with only 1 and 3 cached give two zones. An
     * empty list gives an empty result, and a null list throws, so the caller checks first.
     */
    private List<ZoneEntity> getZonesByIds(List<Integer> zonesIds) {
        List<ZoneEntity> list = new ArrayList<>();
        for (int i = 0; i < zonesIds.size(); i++) {
            ZoneEntity zoneEntity =AppDatabase.getInstance(this).getZoneDao().getById(zonesIds.get(i));
            if(zoneEntity != null) {
                list.add(zoneEntity);
            }
        }
        return list;
    }

    /**
     * Works offline: it finds the driver row whose name key equals the viewed user's phone number,
     * then fills in zones, documents and vehicle from their own tables before showing it.
     */
    private void loadDriverProfileFromCache() {
        DriverEntity driverEntity = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().findByName(this.user.getPhoneNumber());

        if(driverEntity != null) {
            //assign zone
            List<ZoneEntity> list =DriverZoneQuery.getZonesForDriver(getBaseActivity(), driverEntity.getId());
            // Cached documents are read through getByVehicleId, passing the driver's id.
            List<DocumentEntity> documentEntities = AppDatabase.getInstance(getBaseActivity()).getDocumentDao().getByVehicleId(driverEntity.getId());

            // This loop only logs the zone names.
            for (ZoneEntity zoneEntity: list) {
                Logger.debug("get driver profile from cache zone details :" + zoneEntity.getName());
            }
            // The vehicle may be null when it is not cached; it is set as returned, whereas
            // fetchDriverProfile keeps the response's vehicle in that case.
            VehicleEntity vehicleEntity =  AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(driverEntity.getVehicleId());

            driverEntity.setDocumentList(documentEntities);
            driverEntity.setZoneList(list);
            driverEntity.setVehicleEntity(vehicleEntity);
            ((UserProfileView) presenter).showDriverProfile(driverEntity);
            // driver is assigned only when a cached row matches the phone number. Otherwise it
            // stays null, and deleteDocument, addDocument, updateDocument and updateDriver all
            // call driver.getId(), so they need a driver loaded first; the driver branch of
            // verifyOtp skips the refetch without one.
            driver = driverEntity;

        } else {
            // Without a cached driver, the plain user profile is bound and the driver field stays
            // as it was.
            Logger.error("no driver in data base");
            ((UserProfileView) presenter).bindUserProfile(user);
        }

        Logger.debug("load driver profile");
    }

    /**
     * Chains the server driver with cached data: it attaches the cached vehicle and zones, writes
     * the driver back to the cache, then calls loadDocuments, which shows the profile and hides
     * progress. verifyOtp uses it to reload after a phone change.
     */
    public void fetchDriverProfile(final int driverId) {
        ((ServiceFactory) component).getDriverService()
                .getDriverById(driverId)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        if(fetchedDriver == null) {
                            ((UserProfileView) presenter).showProgress();
                        }
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        ((UserProfileView) presenter).hideProgress();

                        UserProfileActivity.this.showMessage(message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {
                        // Replaces the driver field, so later document and update calls use the
                        // server's id.
                        driver = (DriverEntity) response;
                        //attach cached vehicle
                        VehicleEntity vehicleEntity = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(driver.getVehicleId());
                        // When no vehicle is cached, whatever vehicle the response carried stays
                        // on the driver.
                        if(vehicleEntity != null) {
                            driver.setVehicleEntity(vehicleEntity);
                        }
                        //attach cached zones
                        List<Integer> zonesIds = driver.getListZonesIds();
                        if(zonesIds != null && zonesIds.size() > 0) {
                            List<ZoneEntity> zoneEntities =  getZonesByIds(zonesIds);
                            // getZonesByIds never returns null; an empty result (no ids cached)
                            // keeps the response's own zone list.
                            if(zoneEntities != null && zoneEntities.size() > 0) {
                                driver.setZoneList(zoneEntities);
                            }
                        }


                        // Written with update, so only a driver row that already exists in the
                        // cache is changed.
                        AppDatabase.getInstance(UserProfileActivity.this).getNotificationDao().update(driver);
                        //get documents for driver
                        loadDocuments(driver.getId());
                    }
                });
    }

    /**
     * Driver mode reads only the cache and makes no network call; every other mode fetches the
     * user from the server by id.
     */
    public void fetchProfile() {
        Logger.debug("user profile fetch profile");
        // 7 is the driver mode
        if(getMode() == 7) {
            Logger.debug("user profile fetch profile : MODE_DRIVER");
            loadDriverProfileFromCache();

        } else {
            Logger.debug("user profile fetch profile : MODE_USER");
            fetchUserProfile(String.valueOf(user.getId()));
        }
    }

    /**
     * The result is shown as a householder profile and is not cached.
     */
    public void fetchUserProfile(String userId) {
        ((ServiceFactory) component).getUserService()
                .GetUser(userId)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((UserProfileView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserProfileActivity.this.showMessage(message);
                        ((UserProfileView) presenter).hideProgress();
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {

                        ((UserProfileView) presenter).showHouseholderProfile((UserEntity) response);
                        ((UserProfileView) presenter).hideProgress();
                        // The response is cast to UserEntity again only for this log line.
                        Logger.debug("User is :" + ((UserEntity) response).getId());
                    }
                });

    }

    /**
     * On success, hides the keyboard, shows the localized "DocumentAdded" text in the session
     * language, notifies the presenter and caches the document under the current driver. A failure
     * goes only to onDocumentSaveFailed, without the toast that updateDocument also shows.
     */
    public void addDocument(DocumentBody documentBody) {
        ((ServiceFactory) component).getDriverDocumentService()
                .AddDocument(driver.getId(), documentBody)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((UserProfileView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        ((UserProfileView) presenter).onDocumentSaveFailed(message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {
                        Util.hideKeyboard(getBaseActivity().getApplicationContext());
                        UserProfileActivity.this.showMessage(DatabaseTasks.getErrorMessage("DocumentAdded", UserSession.getInstance().getLanguage()));
                        ((UserProfileView) presenter).onDocumentAdded((DocumentEntity) response);
                        DocumentEntity documentEntity = (DocumentEntity) response;
                        // The presenter has already been handed the response above, so this check
                        // guards only the caching step.
                        if(documentEntity != null) {
                            documentEntity.setDriverId(driver.getId());
                            //caching
                            AppDatabase.getInstance(getBaseActivity()).getDocumentDao().insert(documentEntity);
                        }
                    }
                });

    }

    /**
     * The presenter and the cache are updated only for a non-null response, and the cache update
     * runs after the driver id is set on the document.
     */
    public void updateDocument(UpdateDocumentBody updateDocumentBody) {
        Logger.debug("update document ");
        ((ServiceFactory) component).getDriverDocumentService()
                .UpdateDocument(driver.getId(),updateDocumentBody)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((UserProfileView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserProfileActivity.this.showMessage(message);
                        ((UserProfileView) presenter).onDocumentSaveFailed(message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {
                        BaseActivity activity = UserProfileActivity.this;
                        activity.showMessage(activity.getString(R.string.Veh_DocMod_lbl_document_updated));
                        Util.hideKeyboard(getBaseActivity().getApplicationContext());
                        DocumentEntity documentEntity = (DocumentEntity) response;
                        if(documentEntity != null) {
                            documentEntity.setDriverId(driver.getId());
                            ((UserProfileView) presenter).onDocumentUpdated((DocumentEntity) response);

                            AppDatabase.getInstance(getBaseActivity()).getDocumentDao().update(documentEntity);
                        }
                    }
                });
    }

    public int getMode() {
        return mode;
    }

    /**
     * A successful update is copied to three places: the cached driver row, the cached user row
     * found by the driver's mobile number, and the session user when its phone number matches. The
     * call then returns RESULT_OK and finishes; a null response shows the message but leaves the
     * screen open.
     */
    public void updateDriver(DriverUpdateBody driverBody) {
        ((ServiceFactory) component).getDriverService()
                .updateDriver(driver.getId(), driverBody)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((UserProfileView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserProfileActivity.this.showMessage(message);
                        Logger.debug("Error Update user Profile :" + message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {
                        BaseActivity activity = UserProfileActivity.this;
                        activity.showMessage(activity.getString(R.string.Usr_UsrPrf_lbl_user_updated));
                        DriverEntity updatedDriver = (DriverEntity) response;
                        if(updatedDriver != null) {
                            AppDatabase.getInstance(UserProfileActivity.this).getNotificationDao().update(updatedDriver);

                            //update user entity
                            UserEntity userEntity = AppDatabase.getInstance(UserProfileActivity.this).getUserDao()
                                    .getByName(updatedDriver.getMobileNo());

                            // Only names and image are copied to the cached user row; the email
                            // goes only to the session user below.
                            if(userEntity != null) {
                                userEntity.setFirstName(updatedDriver.getFirstName());
                                userEntity.setLastName(updatedDriver.getLastName());
                                userEntity.setUserImageUrl(updatedDriver.getUserImageUrl());
                                AppDatabase.getInstance(UserProfileActivity.this).getUserDao().update(userEntity);
                            }

                            //update user data
                            User user = UserSession.getInstance().getUser();

                            Logger.debug("Update user Profile driver :" + updatedDriver.getMobileNo());
                            Logger.debug("Update user Profile user entity:" + user.getPhoneNumber());

                            // Assumes the session user's phone number is non-null; equals is
                            // called on it.
                            if(user.getPhoneNumber().equals(updatedDriver.getMobileNo())) {
                                user.setEmail(updatedDriver.getEmail());
                                user.setGivenName(updatedDriver.getFirstName());
                                user.setFamilyName(updatedDriver.getLastName());
                                // The image URL is replaced only when it differs; either URL
                                // may be null for this comparison.
                                if(!TextUtils.equals(UserSession.getInstance().getUser().getUserImageUrl(), updatedDriver.getUserImageUrl())) {
                                    user.setUserImageUrl(updatedDriver.getUserImageUrl());
                                }
                                UserSession.getInstance().setUser(user);
                            }

                            // The launching screen receives RESULT_OK as its signal that the
                            // profile changed.
                            UserProfileActivity.this.setResult(RESULT_OK);
                            UserProfileActivity.this.finish();
                        }
                    }
                });
    }

    public UserEntity getUserEntity() {
        return user;
    }

    /**
     * Unlike updateDriver, this finishes without setting a result and does not touch the cache or
     * the session.
     */
    public void updateUser(UserUpdateBody userUpdateBody) {
        ((ServiceFactory) component).getUserService()
                .updateUser(String.valueOf(user.getId()), userUpdateBody)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((UserProfileView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserProfileActivity.this.showMessage(message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {
                        BaseActivity activity = UserProfileActivity.this;
                        activity.showMessage(activity.getString(R.string.Usr_UsrPrf_lbl_user_updated));
                        UserProfileActivity.this.finish();

                        // Runs after finish has been requested; the response is assumed to be a
                        // non-null UserEntity.
                        Logger.debug("User is :" + ((UserEntity) response).getRoleName());

                    }
                });
    }

    public List<Integer> getVehicleIds() {
        return vehicleIds;
    }

    /**
     * Scans the whole list without stopping early and returns true if any element equals
     * vehicleId; elements are unboxed for the comparison. A null or empty list gives false, e.g.
     * containsId(5, [3, 5]) is true and containsId(5, null) is false.
     */
    public boolean containsId(int vehicleId , List<Integer> vehilceIds) {
        boolean contains = false;
        if(vehilceIds != null && vehilceIds.size() > 0) {
            for (int i = 0; i < vehilceIds.size(); i++) {
                if(vehilceIds.get(i) == vehicleId) {
                    contains = true;
                }
            }
        }
        return contains;
    }

    public boolean isPhoneChanged() {
        return phoneChanged;
    }

    public boolean isOwnProfile() {
        return isOwnProfile;
    }

    /**
     * A tap opens the document editor fragment through the presenter.
     */
    @Override
    public void onDocumentClicked(DocumentEntity documentEntity) {
        ((UserProfileView) presenter).openDocumentFragment(documentEntity);
    }

    @Override
    public boolean isBusy() {
        // Always reports not busy.
        return false;
    }

    /**
     * The activity's own ProgressView callbacks only log; loadDocuments is the call that relies on
     * them, so it drives the presenter's progress itself.
     */
    @Override
    public void showLoading() {
        Logger.debug("will start call");
    }

    @Override
    public void onResult(boolean success) {
        Logger.debug("did finish call");
    }

    public void onZoneLongClick(View view) {

    }

    /**
     * A long press asks for confirmation; only the positive button calls deleteDocument, and the
     * negative button just dismisses the dialog.
     */
    @Override
    public void onDocumentLongClicked(final DocumentEntity document) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getBaseActivity(), R.style.AppCompatAlertDialogStyle);
        alertBuilder.setMessage(R.string.Gen_Gen_lbl_delete_content);

        alertBuilder.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDocument(document);
            }
        });
        alertBuilder.setNegativeButton(R.string.Gen_Gen_lbl_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alertBuilder.show();
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Builds the UserProfileView that every presenter cast in this class expects.
        return new UserProfileView(view);
    }

    /**
     * First step of the phone change: the server answers with a security token, the phone dialog
     * is closed, and the token goes to submitSecurityToken for the OTP step.
     */
    public void changePhoneNumber(String phoneNumber) {
        BodyChangePhoneNumber bodyChangePhoneNumber = new BodyChangePhoneNumber();
        bodyChangePhoneNumber.setMobile(phoneNumber);
        ((ServiceFactory) component).getUserService().ChangePhoneNumber(bodyChangePhoneNumber).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void showLoading() {
                ((UserProfileView) presenter).showProgress();
            }

            @Override
            public void onResult(boolean success) {
                ((UserProfileView) presenter).hideProgress();
            }
        }) {
            @Override
            protected void showError(String message, int errorCode) {
                Logger.info("change phone number failed  :" + message + "code :" + errorCode);
                UserProfileActivity.this.showMessage(message);
            }

            @Override
            protected void showData(Object response, int responseCode) {
                ChangePhoneNumberResponse changePhoneNumberResponse = (ChangePhoneNumberResponse) response;
                // The token may be empty; submitSecurityToken then stops the flow without any
                // message.
                String securityToken = changePhoneNumberResponse.getSecurityToken();

                Logger.info("change phone number token success");
                ((UserProfileView) presenter).dismissPhoneDialog();
                submitSecurityToken(securityToken);
            }
        });
    }

    /**
     * A null or empty token opens nothing, so the phone change ends silently at this point.
     */
    public void submitSecurityToken(String securityToken) {
        if(!TextUtils.isEmpty(securityToken)) {
            ((UserProfileView) presenter).showOtpDialog(securityToken);
        }
    }

    /**
     * Sends the OTP together with the token from changePhoneNumber. On success it records the
     * change, updates the session and the cached driver, and reloads the profile for the current
     * mode.
     */
    public void verifyOtp(final String securityToken, String otp) {
        Logger.debug("change phone number : send otp code request ");
        OTPBody OTPBody = new OTPBody();
        OTPBody.setOTP(otp);

        ((ServiceFactory) component).getUserService().VerifyOTPChangePhoneNumber(securityToken, OTPBody).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void showLoading() {
                ((UserProfileView) presenter).showProgress();
            }

            @Override
            public void onResult(boolean success) {
                ((UserProfileView) presenter).hideProgress();
            }
        }) {
            @Override
            protected void showError(String message, int errorCode) {
                Logger.debug("change phone number succes send OTP failed :" + message + " code :" + errorCode);

                // Only the pairing of status 400 with the text OTPExpired is silenced; any other
                // 400 error still shows its message. The message must be non-null for this check.
                if(errorCode == 400 && message.equalsIgnoreCase("OTPExpired")) {
                    // an expired OTP shows no message
                } else {
                    UserProfileActivity.this.showMessage(message);
                }
            }

            @Override
            protected void showData(Object response, int responseCode) {
                Logger.debug("change phone number success send otp code response ");

                // A null response skips every update but still reaches the success message at the
                // end.
                if(response != null) {
                    UserEntity userEntity = (UserEntity) response;
                    phoneChanged = true;
                    // The session phone number changes only when the viewed profile is the
                    // signed-in user's own.
                    if(isOwnProfile) {
                        User user = UserSession.getInstance().getUser();
                        user.setPhoneNumber(userEntity.getPhoneNumber());
                        UserSession.getInstance().setUser(user);
                    }
                    //store in db if driver
                    if(driver != null) {
                        // The cached driver row takes the new number, so cache lookups keyed by
                        // phone number see it.
                        driver.setMobileNo(userEntity.getPhoneNumber());
                        AppDatabase.getInstance(getBaseActivity()).getNotificationDao().update(driver);
                    }

                    // 7 is the driver mode
                    if(getMode() == 7) {
                        Logger.debug("user profile fetch profile : MODE_DRIVER");
                        if(driver != null) {
                            fetchDriverProfile(driver.getId());
                        }

                    } else {
                        Logger.debug("user profile fetch profile : MODE_USER");
                        // No local user is in scope here, so this uses the viewed profile's id
                        // from the field.
                        fetchUserProfile(String.valueOf(user.getId()));
                    }
                }

                // Shown for any successful response, using the localized "PhoneNoChange" text in
                // the session language.
                UserProfileActivity.this.showMessage(DatabaseTasks.getErrorMessage("PhoneNoChange", UserSession.getInstance().getLanguage()));
            }
        });
    }

    public void setPhoneChanged(boolean phoneNumberChanged) {
        this.phoneChanged = phoneNumberChanged;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * On success this only logs; neither the presenter nor the cache is updated.
     */
    public void updateVehicleAssignment(VehicleAssignmentBody vehicleAssignmentBody) {
        ((ServiceFactory) component).getDriverService()
                .updateVehicleAssignment(vehicleAssignmentBody)
                .setCancelable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((UserProfileView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((UserProfileView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserProfileActivity.this.showMessage(message);
                        Logger.debug("Error Update vehicle assignment :" + message);
                    }

                    @Override
                    protected void showData(Object response, int responseCode) {

                        Logger.debug("Success to Update vehicle assignment :");

                    }
                });
    }

    /**
     * Reads the intent extras before calling super.onCreate, so user, vehicleIds, mode and
     * isOwnProfile are already set when the base class runs; the tracker is fetched afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Starts Crashlytics before anything else in this method.
        Fabric.with(this, new Crashlytics());

        Bundle extras = getIntent().getExtras();

        if(getIntent().hasExtra("userId") ) {
            // The extra is used only when it holds a UserEntity; otherwise user stays null and the
            // phone comparison below throws.
            if(getIntent().getParcelableExtra("userId") instanceof UserEntity) {
                user = getIntent().getParcelableExtra("userId");
                List<Integer> vehicleIds = user.getListVehicleIds();
                this.vehicleIds = vehicleIds;
            }
        }

        if(getIntent().hasExtra("mode")) {
            if(extras != null) {
                // A missing bundle or a missing key leaves the mode at -1, which selects the user
                // paths.
                setMode(mode = extras.getInt("mode"));
            }
        }

        // Requires a session user with a non-null phone number, since equals is called on it.
        if(UserSession.getInstance().getUser().getPhoneNumber().equals(user.getPhoneNumber())) {
            isOwnProfile = true;
        }
        super.onCreate(savedInstanceState);
        // Assumes the Application is a ConnectedCar; onResume uses the tracker on every resume.
        tracker = ((ConnectedCar) getApplication()).getGlobalTracker();
        tracker.enableAutoActivityTracking(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("user profile screen onActivityResult ");

        // Every non-OK result is ignored, including those meant for the document fragment.
        if(resultCode != RESULT_OK) return;

        // The open document fragment sees each OK result first, before the request code is handled
        // here.
        if(((UserProfileView) presenter).getDocumentFragment() != null) {
            ((UserProfileView) presenter).getDocumentFragment().onActivityResult(requestCode,resultCode,data);
        }

        // Codes 203, 1022 and 1023 are image results and go to the presenter's image handler.
        switch (requestCode) {
            // image results
            case 203:
            case 1022:
            case 1023:
                ((UserProfileView) presenter).handleActivityResult(data, requestCode);
                break;
            // selected vehicle
            case 4:
                // The result intent wraps a Bundle under "extra", which in turn holds the vehicle
                // under "extra".
                Bundle bundle = data.getParcelableExtra("extra");
                VehicleEntity vehicle = bundle.getParcelable("extra");
                ((UserProfileView) presenter).setSelectedVehicle(vehicle);
                break;
            // selected zone
            case 3:
                Bundle zoneBundle = data.getParcelableExtra("extra");
                ZoneEntity zone = zoneBundle.getParcelable("extra");
                break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("user profile screen onPause ");
    }

    /**
     * Each resume reports the screen view twice: once through Util.trackScreenAnalytics and once
     * through the tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("user profile screen onResume ");
        //tracking
        Util.trackScreenAnalytics(this, "family_member_screen_android");
        tracker.setScreenName("family_member_screen_android");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * With unsaved changes, back starts saveProfile and the screen stays open; it closes later
     * only if a save path finishes it, as the updateDriver and updateUser success branches do.
     */
    @Override
    public void onBackPressed() {
        if(((UserProfileView) presenter).hasChanges()) {
            ((UserProfileView) presenter).saveProfile();
            return ;
        }
        super.onBackPressed();
    }
}
