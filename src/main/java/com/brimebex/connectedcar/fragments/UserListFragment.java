/*
 * Shows the household's user list and keeps a local database copy of it in step with the server.
 * On resume it clears the presenter, reads the cached users on a background task, shows them, then
 * fetches the list from the server. A non-empty server list replaces the cache, then the invited
 * users (primary holder) or the parent household user (secondary holder) are appended. Deletions
 * call the server first; on success a background task works through the given ids, and on failure
 * the whole cache is wiped and reloaded from the server. Every presenter call casts it to the
 * screens UserListFragment type created in createPresenter.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.InviteUserActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.responses.UserResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserListFragment extends DeviceBaseFragment implements ProgressView {

    // delete modes passed to DeleteUsersTask
    private static final int DELETE_USER = 0;
    private static final int DELETE_ALL = 1;

    /**
     * Holds the pending cache-read task; null means none is pending. It is reset only in
     * onPostExecute, so a cancelled task stays here until the next start call replaces it.
     */
    private LoadUsersTask loadUsersTask;
    private DeleteUsersTask deleteUsersTask;
    private EventBus eventBus = EventBus.getDefault();
    private Tracker tracker;
    /**
     * Last list read from the cache by LoadUsersTask, possibly null; showLoading checks it to
     * decide whether a spinner is needed.
     */
    private List<UserEntity> users;

    /**
     * Works as a toggle: with no task, or a cancelled one, it starts a new task; while one is
     * pending it cancels that task instead, and the new request is dropped.
     */
    private void startDeleteUsers(List<String> userIds, int type) {
        Logger.info("delete users method");
        if (deleteUsersTask == null || deleteUsersTask.isCancelled()) {
            deleteUsersTask = new DeleteUsersTask();
            // The arguments are passed as Objects, with the mode boxed to Integer; DeleteUsersTask
            // reads them back by position as list then mode.
            deleteUsersTask.execute(userIds, type);
        } else {
            deleteUsersTask.cancel(true);
        }
    }

    private void startLoadUsers() {
        Logger.info("load users");
        if (loadUsersTask == null || loadUsersTask.isCancelled()) {
            loadUsersTask = new LoadUsersTask();
            loadUsersTask.execute();
        } else {
            loadUsersTask.cancel(true);
        }
    }

    /**
     * Removes an invited user on the server, bypassing the cache, with its own progress callbacks
     * that always drive the presenter's spinner.
     */
    public void deleteInvitedUser(final String userId) {
        ((ServiceFactory)service).getUserService().DeleteInvitedUser(userId).setCacheable(false).execute(
                new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        // A failed call wipes the whole cached table; that task's onPostExecute
                        // then reloads from the server so the list resyncs.
                        startDeleteUsers(null, DELETE_ALL);
                        UserListFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int requestCode) {
                        // The id may be a comma-separated list, e.g. "12,34" gives ["12", "34"];
                        // each piece is later parsed with Integer.parseInt, so the pieces must be
                        // plain integers.
                        List<String> userIds = new ArrayList<>(Arrays.asList(userId.split(",")));
                        startDeleteUsers(userIds, DELETE_USER);
                    }
                });
    }

    /**
     * Same flow as deleteInvitedUser, but against the regular user deletion endpoint.
     */
    public void deleteUser(final String userId){
        ((ServiceFactory)service).getUserService().DeleteUser(userId).setCacheable(false).execute(
                new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        startDeleteUsers(null, DELETE_ALL);
                        UserListFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int requestCode) {
                        List<String> userIds = new ArrayList<>(Arrays.asList(userId.split(",")));
                        startDeleteUsers(userIds, DELETE_USER);
                    }
                });
    }

    /**
     * Spins only when nothing is shown yet, so a server refresh over an already-displayed cached
     * list does not cover it.
     */
    @Override
    public void showLoading() {
        if (users == null || users.size() == 0)
            ((com.brimebex.connectedcar.screens.UserListFragment)presenter).showProgress();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.User_User_lbl_family);
    }

    public boolean canInvite(){
        // Only the exact string "True" marks a secondary holder; any other value, including
        // "true", counts as primary and may invite.
        return !UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True");
    }

    /**
     * Appends invited users to what setUsers already showed; they are not written to the database.
     * A null or empty list changes nothing.
     */
    public void loadInvitedUsers() {
        Logger.info("get users from server");

        ((ServiceFactory)service).getUserService().GetInvitedUsers().setCacheable(false).execute(
                new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserListFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int RequestCode) {
                        UserResponse response = (UserResponse) data;

                        List<UserEntity> userEntities = response.getList();
                        if (userEntities != null && userEntities.size() > 0)
                            ((com.brimebex.connectedcar.screens.UserListFragment)presenter).addUsers(response.getList());
                    }
                });
    }

    /**
     * Appends the single parent household user for a secondary holder; a null result adds nothing.
     */
    public void loadParentHouseholdUser(){
        Logger.info("get users from server");

        ((ServiceFactory)service).getUserService().GetParentHHUser().setCacheable(false).execute(
                new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserListFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int RequestCode) {
                        UserEntity user = (UserEntity) data;

                        if(user != null) {
                            ((com.brimebex.connectedcar.screens.UserListFragment) presenter).addUser(user);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("user list screen onActivityResult ");
        // Cancelled or failed results are ignored whatever the request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        // A successful result for request code 112 posts a plain string event on the default bus
        // for its subscribers.
        if (requestCode == 112) {
            eventBus.post("updateDriverUserProfileScreen");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getArguments() != null) && (getArguments().containsKey("mode"))) {
            int mMode = getArguments().getInt("mode");
        }
        // Assumes the host application is ConnectedCar; the cast throws otherwise.
        ConnectedCar application = (ConnectedCar) getBaseActivity().getApplication();
        tracker = application.getGlobalTracker();
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the super call, and the add item is then hidden for a
        // secondary holder using the same check as canInvite.
        inflater.inflate(R.menu.menu_user_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_add).setVisible(!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        // The action bar is shown before the base class builds the view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add)
            openInviteUser();
        // Every item is reported as handled, so no selection falls through to the activity.
        return true;
    }

    @Override
    public void onResume() {
        // Clearing first matters because the later invited-user and parent-user loads append with
        // addUsers; without it, each resume would add them again.
        super.onResume();
        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).clearUsers();
        startLoadUsers();

        Util.trackScreenAnalytics(getBaseActivity(), "family_list_screen_android");
        tracker.setScreenName("family_list_screen_android");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the add button never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Progress callback for requests that pass this fragment as their ProgressView, as
     * loadUsersFromServer does.
     */
    @Override
    public void onResult(boolean success) {
        ((com.brimebex.connectedcar.screens.UserListFragment)presenter).hideProgress();
    }

    /**
     * Uses the fragment itself as the progress view, so the spinner shows only when no cached
     * users were loaded.
     */
    public void loadUsersFromServer() {
        Logger.info("get users from server");

        ((ServiceFactory)service).getUserService().GetUsers().setCacheable(false).execute(
                new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        UserListFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int RequestCode) {
                        UserResponse response = (UserResponse) data;

                        List<UserEntity> userEntities = response.getList();
                        // Both branches store and show the list the same way; they differ only in
                        // the follow-up request.
                        if(!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
                            if (userEntities != null && userEntities.size() > 0) {
                                // deleteAll then insertAll makes the cache equal the server list.
                                // An empty or null server list leaves the cache, the screen and
                                // the follow-up load untouched.
                                AppDatabase.getInstance(getBaseActivity()).getUserDao().deleteAll();
                                AppDatabase.getInstance(getBaseActivity()).getUserDao().insertAll(userEntities);
                                ((com.brimebex.connectedcar.screens.UserListFragment) presenter).setUsers(response.getList());

                                // Must come after setUsers, which replaces the shown list;
                                // addUsers then appends to it.
                                loadInvitedUsers();
                            }
                        }else{
                            if (userEntities != null && userEntities.size() > 0) {
                                AppDatabase.getInstance(getBaseActivity()).getUserDao().deleteAll();
                                AppDatabase.getInstance(getBaseActivity()).getUserDao().insertAll(userEntities);
                                ((com.brimebex.connectedcar.screens.UserListFragment) presenter).setUsers(response.getList());

                                loadParentHouseholdUser();
                            }
                        }
                    }
                });
    }

    /**
     * Returns the presenter's selection-mode state.
     */
    public boolean hasUserData(){
        return ((com.brimebex.connectedcar.screens.UserListFragment)presenter).isInSelectionMode();
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Every presenter cast in this class expects exactly this type.
        return new com.brimebex.connectedcar.screens.UserListFragment(view);
    }

    public void openInviteUser() {
        Intent intent = new Intent(getBaseActivity(), InviteUserActivity.class);
        startActivity(intent);
    }

    /**
     * Selection mode, the way into deleting users, is offered only to a primary holder, by the
     * same "True" check.
     */
    public void startSelectionModeIfPrimary(){
        if(!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")){
            ((com.brimebex.connectedcar.screens.UserListFragment) presenter).startSelectionMode();
        }
    }

    /**
     * Reads the cache off the main thread, then on the UI thread shows it and starts the server
     * refresh.
     */
    class LoadUsersTask extends AsyncTask<Void, Void, List<UserEntity>>{

        @Override
        protected List<UserEntity> doInBackground(Void... params) {
            Logger.info("get users in background");
            // A task cancelled before it runs skips the query; AsyncTask then calls onCancelled
            // instead of onPostExecute.
            if (isCancelled())
                return null;
            return AppDatabase.getInstance(getBaseActivity()).getUserDao().getAll();
        }

        @Override
        protected void onPostExecute(List<UserEntity> result) {
            Logger.info("get users task finished");
            users = result;
            if (result != null && result.size() > 0) {
                ((com.brimebex.connectedcar.screens.UserListFragment) presenter).setUsers(result);
            } else {
                Logger.error("no user in data base");
            }

            // The server refresh runs even when the cache was empty, which is how a first launch
            // gets its data.
            loadUsersFromServer();
            // Clearing the field lets the next startLoadUsers create a new task instead of
            // cancelling this finished one.
            loadUsersTask = null;
        }
    }

    /**
     * Runs database work for one of the two modes, then on the UI thread either reloads from the
     * server or updates the presenter.
     */
    private class DeleteUsersTask extends AsyncTask<Object, Void, Void> {
        /**
         * Starts at 0, which equals DELETE_USER, until doInBackground reads the real mode.
         */
        int deleteMode = 0;
        List<String> userIds;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.info("delete users in background");

            if (isCancelled())
                return null;

            // Order matches startDeleteUsers: params[0] is the id list (null for DELETE_ALL),
            // params[1] the boxed mode.
            userIds = (List<String>)params[0];
            deleteMode = (int) params[1];

            switch (deleteMode) {
                case DELETE_ALL:
                    Logger.info("delete users type :DELETE_ALL");
                    AppDatabase.getInstance(getBaseActivity()).getUserDao().deleteAll();
                    break;
                case DELETE_USER:
                    Logger.info("delete users type :DELETE_USER");
                    // For each id a user row is looked up first; only when one exists are
                    // countById and the notification countByName (by that user's phone number)
                    // called. For ids ["12", "34"] with only 12 stored, both calls run for 12
                    // alone.
                    if (userIds != null && userIds.size() > 0) {
                        for (int i = 0; i < userIds.size(); i++) {
                            UserEntity user = AppDatabase.getInstance(getBaseActivity()).getUserDao().getById(Integer.parseInt(userIds.get(i)));
                            if (user != null) {
                                AppDatabase.getInstance(getBaseActivity()).getUserDao().countById(Integer.parseInt(userIds.get(i)));
                                AppDatabase.getInstance(getBaseActivity()).getNotificationDao().countByName(user.getPhoneNumber());
                            }
                        }
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // DELETE_ALL refetches the list from the server; DELETE_USER has the presenter drop
            // its selected rows from the screen.
            switch (deleteMode) {
                case DELETE_ALL:
                    Logger.info("delete all users task finished");
                    loadUsersFromServer();
                    break;
                case DELETE_USER:
                    Logger.info("delete users task finished");
                    ((com.brimebex.connectedcar.screens.UserListFragment)presenter).deleteSelectedUsers();
                    break;
            }
            // Cleared so the next startDeleteUsers starts a new task instead of cancelling this
            // finished one.
            deleteUsersTask = null;
        }
    }
}
