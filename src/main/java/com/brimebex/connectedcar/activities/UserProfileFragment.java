/*
 * Shows and edits the signed-in user's profile. Drivers, and householders whose session is
 * available, get a driver record with its vehicle, zones and documents; everyone else gets a plain
 * user record. onCreateView reads the session user and picks the path. The driver path first draws
 * the locally cached driver from a background task, then fetches the server copy, then that
 * driver's documents, so the screen can be drawn twice. Most requests turn caching off and route
 * their progress to the presenter, and success handlers write results to the local database and
 * the session user. Changing the phone number takes two steps: changePhoneNumber gets a token that
 * opens an OTP dialog, and verifyOtp completes the change and reloads the profile.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.documents.DocumentDelegate;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.database.dao.DriverDao;
import com.brimebex.connectedcar.database.query.DriverZoneQuery;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.fragments.DeviceBaseFragment;
import com.brimebex.connectedcar.responses.ChangePhoneNumberResponse;
import com.brimebex.connectedcar.responses.DocumentsResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.BodyChangePhoneNumber;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.DriverUpdateBody;
import com.brimebex.connectedcar.service.body.OTPBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;
import com.brimebex.connectedcar.service.body.UserUpdateBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the BaseView and ProgressView for its own requests and as the document list listener.
 * Its own showLoading and onResult are empty, so a request that passes the fragment itself as the
 * progress view shows no spinner.
 */
public class UserProfileFragment extends DeviceBaseFragment implements BaseView, ProgressView,
        DocumentDelegate.DocumentListener {

    /**
     * Session user captured in onCreateView; it must be set before any load or update runs. Its id
     * and driver id are parsed with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. Success handlers change its fields and store it back in the session.
     */
    private User user;
    private Tracker tracker;
    /**
     * Driver that the document and driver-update calls act on. It is set from the cache in
     * onPostExecute and then replaced by the server copy in loadDriver; until then it is null, and
     * those calls throw a NullPointerException when they read its id.
     */
    private DriverEntity driver;
    /**
     * Default bus instance; the success handlers post both through this field and through
     * EventBus.getDefault(), which is the same bus.
     */
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Result of the cached load, null when no local row exists. loadDriver uses it to decide
     * whether to show a spinner, and verifyOtp uses it to store the new phone number.
     */
    private DriverEntity loadedDriver;
    /**
     * Set to true only in verifyOtp's driver branch; other code reads and resets it through the
     * accessor pair further down.
     */
    private boolean phoneNumberChanged = false;

    /**
     * Every UI change below is made by casting the presenter to the type created here.
     */
    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new com.brimebex.connectedcar.screens.UserProfileFragment(view);
    }

    /**
     * Non-null while a cached driver load is pending; onPostExecute sets it back to null.
     */
    private DriverLoadTask driverLoadTask;


    /**
     * Asks the server to delete the document. Only on success is it removed from the presenter's
     * list and from the local document table, so after a failure the list and the table still
     * match the server. The inline ProgressView drives the presenter's spinner for the length of
     * the request.
     */
    private void deleteDocument(final DocumentEntity documentEntity) {
        ((ServiceFactory) service).getDriverDocumentService()
                .DeleteDocument(driver.getId(), documentEntity.getId())
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        showMessage(errorMsg);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        showMessage(getString(R.string.Veh_UsrPrf_lbl_document_deleted));
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).removeDocument(documentEntity);
                        AppDatabase.getInstance(getBaseActivity()).getDocumentDao().delete(documentEntity);
                    }
                });
    }

    /**
     * Fetches the driver's documents, tags each one with driverId, stores them, and redraws the
     * driver. The fragment is passed as its own progress view, so no spinner is shown. On error
     * the driver is not redrawn, and whatever was drawn earlier stays on screen.
     */
    private void loadDriverDocuments(final int driverId) {
        ((ServiceFactory) service).getDriverDocumentService()
                .getDriverDocuments(driverId)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        Logger.warn("get documents failed for driver with id :" + driverId);
                        showMessage(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        Logger.debug("get documents success for driver with id :" + driverId);
                        DocumentsResponse data = (DocumentsResponse) result;
                        List<DocumentEntity> documentEntities = data.getList();
                        // A null or empty list leaves the driver's existing document list
                        // unchanged, but showDriver below still redraws it.
                        if (documentEntities != null && documentEntities.size() > 0) {
                            driver.setDocumentList(documentEntities);
                            for (DocumentEntity documentEntity : documentEntities) {
                                // Each entity is tagged with the id of the driver it was fetched
                                // for before it is stored.
                                documentEntity.setDriverId(driverId);
                                AppDatabase.getInstance(getBaseActivity()).getDocumentDao().insertAll(documentEntities);
                            }
                        } else {
                            Logger.warn("no documents  for driver with id :" + driverId);
                        }
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showDriver(driver);

                    }
                });
    }

    /**
     * Looks up each id in the local zone table and skips ids that have no row; the order follows
     * the input. For example, ids [5, 9, 12] with no row for 9 give two zones. An empty input
     * gives an empty list. Each lookup is a synchronous database query on the calling thread.
     */
    private List<ZoneEntity> loadZones(List<Integer> zonesIds) {
        List<ZoneEntity> zones = new ArrayList<>();
        for (int i = 0; i < zonesIds.size(); i++) {
            ZoneEntity zone = AppDatabase.getInstance(getBaseActivity()).getZoneDao().getById(zonesIds.get(i));
            if (zone != null) {
                zones.add(zone);
            }
        }
        return zones;
    }

    /**
     * If a task is pending and not cancelled, this call cancels it and starts nothing. AsyncTask
     * does not run onPostExecute for a cancelled task, so the field keeps the cancelled task; a
     * later call then sees isCancelled() as true and starts a new task.
     */
    private void loadDrivers() {
        Logger.debug("load drivers");
        if (driverLoadTask != null && !driverLoadTask.isCancelled()) {
            driverLoadTask.cancel(true);
        } else {
            driverLoadTask = new DriverLoadTask();
            driverLoadTask.execute();
        }
    }

    /**
     * The driver branch ignores userId and uses the session user's driver id inside
     * DriverLoadTask; userId is used only by the plain-user fetch.
     */
    private void loadProfile(int userId) {
        if (UserSession.isDriver() || (UserSession.isAvailable() && UserSession.isHouseholder())) {
            loadDrivers();
        } else {
            loadUser(String.valueOf(userId));
        }

    }

    @Override
    public void onBackPressedInternal() {
        Logger.debug("user menu onBack pressed");
        super.onBackPressedInternal();
    }


    /**
     * Posts a new document for the current driver. A failure message goes to the presenter's
     * onDocumentCreated rather than to a toast. On success the presenter receives the result as
     * returned, and a non-null result is also tagged with driverId and inserted into the document
     * table.
     */
    public void addDocument(DocumentBody documentBody) {

        ((ServiceFactory) service).getDriverDocumentService()
                .AddDocument(driver.getId(), documentBody)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).onDocumentCreated(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        // The success text comes from DatabaseTasks, looked up by the key
                        // "DocumentAdded" and the session language, not from string resources.
                        showMessage(DatabaseTasks.getErrorMessage("DocumentAdded", UserSession.getInstance().getLanguage()));

                        DocumentEntity data = (DocumentEntity) result;
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).addDocument(data);
                        if (data != null) {
                            data.setDriverId(driver.getId());
                            AppDatabase.getInstance(getBaseActivity()).getDocumentDao().insert(data);
                        }
                    }
                });

    }


    /**
     * Sends the edited document for the current driver. A failure message goes to the presenter's
     * onDocumentUpdated. On success the message is always shown, but only a non-null result is
     * tagged with driverId, passed to the presenter and written to the document table.
     */
    public void updateDocument(UpdateDocumentBody updateDocumentBody) {

        ((ServiceFactory) service).getDriverDocumentService()
                .UpdateDocument(this.driver.getId(), updateDocumentBody)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).onDocumentUpdated(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        showMessage(getString(R.string.Veh_DocMod_lbl_document_updated));

                        DocumentEntity data = (DocumentEntity) result;
                        if (data != null) {
                            data.setDriverId(driver.getId());
                            Logger.debug("update document success :" + data.toString());
                            (((com.brimebex.connectedcar.screens.UserProfileFragment) presenter)).updateDocument(data);
                            AppDatabase.getInstance(getBaseActivity()).getDocumentDao().update(data);
                        }
                    }
                });

    }

    /**
     * Sends the edited driver fields. On success it overwrites the local driver row, attaches
     * relations read from local tables, copies name, email and image to the local user row and the
     * session user, redraws, and notifies listeners through the event bus.
     */
    public void updateDriver(DriverUpdateBody updateDriverBody) {
        Logger.debug("User is" + this.driver.getId() + "Body Driver Update is :" + updateDriverBody.toString());

        ((ServiceFactory) service).getDriverService()
                .updateDriver(this.driver.getId(), updateDriverBody)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        Logger.debug("update user account failed");
                        showMessage(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        Logger.debug("update driver account success :");
                        DriverEntity data = (DriverEntity) result;
                        if (data != null) {
                            // The cached driver row is overwritten with the server copy. Zones,
                            // documents and vehicle are read back from the local tables by driver
                            // id, so the shown driver keeps them even though the server response
                            // lacks them.
                            AppDatabase.getInstance(getBaseActivity()).getNotificationDao().update(data);
                            List<ZoneEntity> zones = DriverZoneQuery.getZonesForDriver(getBaseActivity(), data.getId());
                            List<DocumentEntity> documents = AppDatabase.getInstance(getBaseActivity()).getDocumentDao().getByVehicleId(data.getId());
                            VehicleEntity vehicle = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(data.getVehicleId());
                            data.setDocumentList(documents);
                            data.setZoneList(zones);
                            data.setVehicleEntity(vehicle);
                            //update user in Driver user
                            UserEntity userEntity = AppDatabase.getInstance(getBaseActivity()).getUserDao().getById(Integer.parseInt(user.getId()));
                            if (userEntity != null) {
                                userEntity.setFirstName(data.getFirstName());
                                userEntity.setLastName(data.getLastName());
                                userEntity.setUserImageUrl(data.getUserImageUrl());
                                userEntity.setEmail(data.getEmail());
                                AppDatabase.getInstance(getBaseActivity()).getUserDao().update(userEntity);
                            }


                            ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showDriver(data);


                            // The session user keeps the same fields as the driver, so other
                            // screens that read the session show the new name and email.
                            user.setEmail(data.getEmail());
                            user.setGivenName(data.getFirstName());
                            user.setFamilyName(data.getLastName());

                            // The image URL is copied only when it differs from the session copy.
                            // Either URL may be null.
                            if (!TextUtils.equals(UserSession.getInstance().getUser().getUserImageUrl(), data.getUserImageUrl())) {
                                user.setUserImageUrl(data.getUserImageUrl());
                            }
                            UserSession.getInstance().setUser(user);
                            // A fixed string event that tells subscribers to refresh the driver
                            // profile view.
                            eventBus.post("updateDriverUserProfileScreen");
                        }
                        // Runs even when the response is null; it then posts the session's current
                        // image URL unchanged.
                        EventBus.getDefault().post(UserSession.getInstance().getUser().getUserImageUrl());
                        // The success message and hiding the save button also happen when the
                        // response body is null.
                        showMessage(getString(R.string.Usr_UsrPrf_lbl_user_updated));
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideSaveButton();
                    }
                });
    }

    /**
     * Updates a user who is not on the driver path. On non-null success it copies email and names
     * into the session, shows the returned user, and sets RESULT_OK on the host activity. The
     * activity's result intent carries an image-changed flag when the URL differs.
     */
    public void updateUser(final UserUpdateBody userUpdateBody) {

        ((ServiceFactory) service).getUserService()
                .updateUser(this.user.getId(), userUpdateBody)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        showMessage(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {

                        // The intent carries only the image flag, so an unchanged image still
                        // returns RESULT_OK, just with no extra.
                        Intent intent = new Intent();
                        UserEntity data = (UserEntity) result;
                        if (data != null) {
                            user.setEmail(data.getEmail());
                            user.setGivenName(data.getFirstName());
                            user.setFamilyName(data.getLastName());
                            UserSession.getInstance().setUser(user);

                            ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showUser(data);


                            // TextUtils.equals treats two nulls as equal; for example, a stored
                            // null and a returned URL count as different, so the flag is set.
                            if (!TextUtils.equals(UserSession.getInstance().getUser().getUserImageUrl(), data.getUserImageUrl())) {
                                UserSession.getInstance().getUser().setUserImageUrl(data.getUserImageUrl());
                                intent.putExtra("IsImageChanged", true);
                            }

                            EventBus.getDefault().post(UserSession.getInstance().getUser().getUserImageUrl());
                            getBaseActivity().setResult(Activity.RESULT_OK, intent);
                            showMessage(getString(R.string.Usr_UsrPrf_lbl_user_updated));
                            ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideSaveButton();
                        }
                    }
                });

    }


    /**
     * First step of a phone change: sends the new number and receives a security token from the
     * response. On success the change dialog is closed and the OTP dialog is opened with that
     * token.
     */
    public void changePhoneNumber(final String newPhoneNumber) {
        BodyChangePhoneNumber bodyChangePhoneNumber = new BodyChangePhoneNumber();
        bodyChangePhoneNumber.setMobile(newPhoneNumber);
        ((ServiceFactory) service).getUserService().ChangePhoneNumber(bodyChangePhoneNumber)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        Logger.info("change phone number failed  :" + errorMsg + "code :" + code);
                        showMessage(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        String token = ((ChangePhoneNumberResponse) result).getSecurityToken();
                        Logger.info("change phone number token success");
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).dismissChangePhoneDialog();
                        // If the token is null or empty, no OTP dialog opens, even though the
                        // change dialog has already been dismissed.
                        openOtpScreen(token);
                    }
                });
    }

    /**
     * Fetches the driver by id, overwrites the local row, and makes the result the current driver.
     * It then attaches the vehicle and zones from local tables and chains the document fetch,
     * whose callback does the redraw.
     */
    public void loadDriver(int did) {
        ((ServiceFactory) service).getDriverService()
                .getDriverById(did)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {

                        // A spinner shows only when no cached driver was drawn first; with a
                        // cached copy on screen, the refresh runs silently.
                        if (loadedDriver == null) {
                            ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                        }
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();

                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                        showMessage(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        DriverDao driverDao = AppDatabase.getInstance(getBaseActivity()).getNotificationDao();
                        DriverEntity data = (DriverEntity) result;
                        // The local row is updated before the relation lookups, so the cache holds
                        // the server copy even if later steps fail.
                        driverDao.update(data);
                        driver = data;

                        VehicleEntity v = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(driver.getVehicleId());

                        // When there is no local vehicle row, the vehicle field from the server
                        // copy is left as it is.
                        if (v != null) {
                            driver.setVehicleEntity(v);
                        }

                        List<Integer> zonesIds = driver.getListZonesIds();
                        // The zone list is replaced only when at least one id resolves. For
                        // example, ids [7] with no local row for 7 keep the zone list that came in
                        // the response.
                        if (zonesIds != null && zonesIds.size() > 0) {
                            List<ZoneEntity> zoneEntity = loadZones(zonesIds);
                            if (zoneEntity != null && zoneEntity.size() > 0) {
                                driver.setZoneList(zoneEntity);
                            }
                        }

                        // The fresh driver is drawn only from this call's success callback; if the
                        // document fetch fails, the screen keeps showing the cached copy.
                        loadDriverDocuments(driver.getId());

                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                        // The session keeps the server's image URL so that other screens show the
                        // current picture.
                        if (!TextUtils.equals(UserSession.getInstance().getUser().getUserImageUrl(), data.getUserImageUrl())) {
                            UserSession.getInstance().getUser().setUserImageUrl(data.getUserImageUrl());
                        }
                    }
                });
    }

    @Override
    public void onDocumentClicked(DocumentEntity document) {
        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).openDocumentFragment(document);
    }

    /**
     * Fetches a plain user by id, shows it, and copies a changed image URL into the session user.
     * Both outcomes also dismiss the shared progress dialog from ProgressDialogHelper as well as
     * the presenter's spinner.
     */
    public void loadUser(String id) {
        ((ServiceFactory) service).getUserService()
                .GetUser(id)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        ProgressDialogHelper.dismissProgressDialog();
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                        showMessage(errorMsg);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        UserEntity data = (UserEntity) result;
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showUser(data);
                        ProgressDialogHelper.dismissProgressDialog();
                        if (!TextUtils.equals(UserSession.getInstance().getUser().getUserImageUrl(), data.getUserImageUrl())) {
                            UserSession.getInstance().getUser().setUserImageUrl(data.getUserImageUrl());
                        }
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                });
    }

    /**
     * Intentionally empty: requests that pass the fragment as their progress view, such as
     * loadDriverDocuments, show no loading state.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onResult(boolean success) {

    }


    /**
     * Reads the cached driver and its relations off the main thread. Then, on the main thread, it
     * draws that driver and starts the server refresh. It needs user to be set, because it parses
     * the session user's driver id.
     */
    class DriverLoadTask extends AsyncTask<Void, Void, DriverEntity> {

        @Override
        protected DriverEntity doInBackground(Void... params) {
            Logger.debug("get drivers in background");
            // Returns early if the task was cancelled before the work began; AsyncTask then calls
            // onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }
            // The local row is looked up by the session user's driver id, not by the user id.
            DriverEntity driver = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().getDriverById(Integer.parseInt(user.getDriverId()));
            if (driver != null) {
                List<ZoneEntity> zones = DriverZoneQuery.getZonesForDriver(getBaseActivity(), driver.getId());
                List<DocumentEntity> documents = AppDatabase.getInstance(getBaseActivity()).getDocumentDao().getByVehicleId(driver.getId());
                VehicleEntity vehicle = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(driver.getVehicleId());
                driver.setDocumentList(documents);
                driver.setZoneList(zones);
                driver.setVehicleEntity(vehicle);
            }
            return driver;
        }

        @Override
        protected void onPostExecute(DriverEntity driverEntity) {
            Logger.debug("get Drivers task finished");
            // Stored even when null. In that case no server fetch is started from here, and later
            // phone changes skip the driver refresh.
            loadedDriver = driverEntity;
            if (driverEntity != null) {
                ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showDriver(driverEntity);
                // driver is set before loadDriver so that document and update calls have a target
                // while the refresh is running.
                driver = driverEntity;
                loadDriver(driver.getId());
            } else {
                Logger.warn("no driver in data base");
            }
            // Cleared so that the next loadDrivers call starts a new task instead of cancelling a
            // finished one.
            driverLoadTask = null;
        }


    }

    public void onRefresh() {
    }

    /**
     * Ignores a null or empty token, so the OTP dialog opens only for a real token.
     */
    public void openOtpScreen(String token) {
        if (!TextUtils.isEmpty(token)) {
            (((com.brimebex.connectedcar.screens.UserProfileFragment) presenter)).showOtpDialog(token);
        }
    }

    /**
     * Second step of a phone change. On success it stores the returned phone number in the session
     * user and reloads the profile on the same path that loadProfile chose.
     */
    public void verifyOtp(String protectedIdentity, final String newPhoneNo) {
        Logger.debug("change phone number : send otp code request");
        OTPBody otpBody = new OTPBody();
        otpBody.setOTP(newPhoneNo);
        ((ServiceFactory) service).getUserService().VerifyOTPChangePhoneNumber(protectedIdentity, otpBody)
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String errorMsg, int code) {
                        Logger.debug("change phone number success send OTP failed :" +errorMsg + " code :"+ code);
                        // an expired OTP is not reported to the user
                        if (code != 400 || !errorMsg.equalsIgnoreCase("OTPExpired")) {
                            showMessage(errorMsg);
                        }
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        Logger.debug("change phone number success send otp code response ");
                        // A null result skips the update and the reload, but the success message
                        // below is still shown.
                        if (result != null) {
                            UserEntity data = (UserEntity) result;
                            user.setPhoneNumber(data.getPhoneNumber());
                            UserSession.getInstance().setUser(user);
                            // For drivers the new number is set on the cached driver and the local
                            // row is updated before the fresh driver is fetched. If no driver was
                            // loaded yet, nothing is refetched.
                            if (UserSession.isDriver() || (UserSession.isAvailable() && UserSession.isHouseholder())) {
                                if (loadedDriver != null) {
                                    loadedDriver.setMobileNo(data.getPhoneNumber());
                                    AppDatabase.getInstance(getBaseActivity()).getNotificationDao().update(loadedDriver);
                                    phoneNumberChanged = true;
                                    loadDriver(loadedDriver.getId());
                                }
                            } else {
                                // On the plain-user path, the profile is fetched again so the
                                // screen shows the number as the server stored it.
                                loadUser(String.valueOf(user.getId()));
                            }
                        }
                        // Localized text looked up by the key "PhoneNoChange" and the session
                        // language.
                        showMessage(DatabaseTasks.getErrorMessage("PhoneNoChange",UserSession.getInstance().getLanguage()));
                    }
                });
    }

    /**
     * Lets other code learn that a driver's phone number changed on this screen and clear the flag
     * once handled.
     */
    public boolean getPhoneNumberChanged() {
        return phoneNumberChanged;
    }

    public void setPhoneNumberChanged(boolean phoneNumberChanged) {
        this.phoneNumberChanged = phoneNumberChanged;
    }

    /**
     * Asks for confirmation before deleting; only the positive button calls deleteDocument, and
     * the negative button just closes the dialog.
     */
    @Override
    public void onDocumentLongClicked(final DocumentEntity documentEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(),
                R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.Gen_Gen_lbl_delete_content);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteDocument(documentEntity);
            }
        });
        builder.setNegativeButton(R.string.Gen_Gen_lbl_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before anything else runs, including the forward
        // to an open document fragment.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //for opening document fragment
        if (((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).getDocumentFragment() != null) {
            ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).getDocumentFragment().onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 3:
                // Results arrive as a Bundle stored under "extra" that holds the parcelable, also
                // under "extra"; a missing bundle is ignored.
                Bundle zoneSelectedBundle = data.getParcelableExtra("extra");
                if (zoneSelectedBundle != null) {
                    ZoneEntity selectedZone = zoneSelectedBundle.getParcelable("extra");
                }
                break;
            case 4:
                Bundle vehicleSelectedBundle = data.getParcelableExtra("extra");
                if (vehicleSelectedBundle != null) {
                    // The selected vehicle is passed to the presenter even if the bundle lacked it
                    // and the value is null.
                    VehicleEntity vehicle = vehicleSelectedBundle.getParcelable("extra");
                    ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).setSelectedVehicle(vehicle);
                }
                break;
            case 203:
                Logger.debug("user profile onActivityResult : CROP_IMAGE_ACTIVITY_REQUEST_CODE");
                ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).handleImageResult(data, requestCode);
                break;
            case 1022:
            case 1023:
                Logger.debug("user profile onActivityResult : CAMERA_REQUEST_CODE | GALLERY_REQUEST_CODE");
                ((com.brimebex.connectedcar.screens.UserProfileFragment) presenter).handleImageResult(data, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the action bar and turns on automatic activity tracking on the application-wide
     * analytics tracker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        tracker = ((ConnectedCar) getBaseActivity().getApplication()).getGlobalTracker();
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The session user must be read before loadProfile, which parses its id and starts the
        // load.
        user = UserSession.getInstance().getUser();

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        // Loading starts before the superclass builds the view; results arrive later through the
        // presenter.
        loadProfile(Integer.parseInt(user.getId()));


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.debug("user profile onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.debug("user profile screen onPause ");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    /**
     * The screen view is reported twice, once through the Util helper and once directly on the
     * tracker, under the same screen name.
     */
    @Override
    public void onResume() {
        Logger.debug("user profile screen onResume ");
        super.onResume();
        Util.trackScreenAnalytics(getBaseActivity(), "user_profile_screen_android");
        tracker.setScreenName("user_profile_screen_android");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        Logger.debug("user profile onStop");
        super.onStop();
        // Hides the soft keyboard after the superclass stops, so a keyboard left open from editing
        // does not stay over the next screen.
        Util.hideSoftKeyboard(getBaseActivity());
    }
}
