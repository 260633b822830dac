/*
 * Shows the user's zones, first from the local cache and then refreshed from the server. Each
 * onResume starts LoadZonesTask, which reads every cached zone, passes any it found to the
 * presenter and then calls fetchZonesFromServer. A successful fetch replaces the cache through
 * InsertZonesTask and sends the new list to the presenter. Deleting goes to the server first, and
 * only on success removes the ids from the cache, after which the presenter drops the selected
 * rows. Every presenter cast relies on the screens.ZoneListFragment type made in createPresenter.
 */
package com.brimebex.connectedcar.fragments;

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

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AddZoneMapActivity;
import com.brimebex.connectedcar.activities.ContainerActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.responses.FetchZonesResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import org.greenrobot.eventbus.EventBus;

import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZoneListFragment extends DeviceBaseFragment implements d.f.a.contract.ProgressView {

    /**
     * Each task field refers to its latest task and is cleared in that task's onPostExecute; the
     * load and insert fields let a new request cancel one still pending.
     */
    private LoadZonesTask loadTask;
    private InsertZonesTask insertTask;
    private DeleteZonesTask deleteTask;
    // region Properties
    private com.google.android.gms.analytics.Tracker analyticsTracker;
    /**
     * Holds the last list read from the cache; showLoading shows a spinner only while this is null
     * or empty.
     */
    private List<ZoneEntity> zones;
    private EventBus eventBus = EventBus.getDefault();
    private DriverEntity driver;
    /**
     * Stays 2 when the arguments carry no "mode"; modes 3 and 7 skip the event post when the home
     * button is pressed.
     */
    int mode = 2;
    private String filter ="";
    // endregion

    // region Screen Events
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // getArguments() is used below without a null check, so the fragment must always be
        // created with an arguments Bundle, even an empty one.
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // check if new mode passed?
        if (getArguments().containsKey("mode")) {
            mode = getArguments().getInt("mode");
        }
        if (mode == 3) {
            getArguments().getIntegerArrayList("SelectedZone");
        }
        if (getArguments().containsKey("Driver"))
            driver = getArguments().getParcelable("Driver");

        if (getArguments().containsKey("fromUserProfile")) {
            getArguments().getBoolean("fromUserProfile");
        }

        // region Google Analytics
        ConnectedCar application = (ConnectedCar) getBaseActivity().getApplication();
        // onResume uses this tracker on every call.
        analyticsTracker = application.getGlobalTracker();
        analyticsTracker.enableAutoActivityTracking(true);
        // endregion
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_zones, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without this, menu_zones is not inflated, and neither the add action nor home reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here, so no later handler sees
        // them.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Modes 3 and 7 skip the eventBus call. Every mode refreshes the list before going
            // back.
            if (mode != 3 && mode != 7) {
                eventBus.post("1");
            }
            ((com.brimebex.connectedcar.screens.ZoneListFragment) presenter).refreshList();
            getBaseActivity().onBackPressed();
        } else if (itemId == R.id.action_add) {
            openAddZone();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the add or details screen shows
        // the cache again and starts a new server fetch.
        loadZones();
        Util.trackScreenAnalytics(getBaseActivity(), "zone_list_screen_android");
        analyticsTracker.setScreenName("zone_list_screen_android");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    /**
     * zoneId may hold several ids separated by commas. The server gets the whole string in one
     * call, and only on success is the string split for the local delete: "4,9" becomes
     * deleteById(4) and deleteById(9). This request has its own ProgressView, so progress shows
     * for every delete, unlike the fragment's showLoading.
     */
    public void deleteZone(String zoneId){
        ((ServiceFactory) service)
                .getZoneService()
                .DeleteZone(zoneId)
                .setCacheable(false)
                .enqueue(new d.f.a.service.ServiceRequest(this, new d.f.a.contract.ProgressView() {
                    @Override
                    public void showLoading() {
                        ((com.brimebex.connectedcar.screens.ZoneListFragment) ZoneListFragment.this.presenter).showProgress();
                    }
                    @Override
                    public void onResult(boolean success) {
                        ((com.brimebex.connectedcar.screens.ZoneListFragment) ZoneListFragment.this.presenter).hideProgress(); }
                }) {
                    @Override
                    protected void showError(String errorMessage, int errorCode) { ZoneListFragment.this.showMessage(errorMessage); }
                    @Override
                    protected void showData(Object entity, int errorCode) {
                        // Each piece must be an integer string, because DeleteZonesTask parses it
                        // with Integer.parseInt.
                        List<String> idsList = new ArrayList<String>(Arrays.asList(zoneId.split(",")));
                        //delete zone from db
                        deleteZones(idsList,DeleteZonesTask.DELETE_ZONE);
                        //show deleted message
                        ZoneListFragment.this.showMessage(DatabaseTasks.getErrorMessage("ZoneDeleted", UserSession.getInstance().getLanguage()));
                    }
                });
    }

    /**
     * Passes this fragment as the ProgressView, so the spinner shows only when no cached zones are
     * on screen. On error, the presenter's showEmpty is called even if cached zones are displayed.
     */
    public void fetchZonesFromServer() {
        Logger.log( "get zones from server");
        ((ServiceFactory) service)
                .getZoneService()
                .FetchZones()
                .setCacheable(false)
                .enqueue(new d.f.a.service.ServiceRequest(this, this) {
                    @Override
                    protected void showError(String errorMessage, int errorCode) { ((com.brimebex.connectedcar.screens.ZoneListFragment) ZoneListFragment.this.presenter).showEmpty();ZoneListFragment.this.showMessage(errorMessage); }
                    @Override
                    protected void showData(Object entity, int errorCode) {
                        // The presenter gets the server list at once, without waiting for the
                        // background insert to finish.
                        FetchZonesResponse zonesResponse=(FetchZonesResponse)entity;
                        //save zones to db
                        insertZones(zonesResponse.getList());
                        //show zones to ui
                        ((com.brimebex.connectedcar.screens.ZoneListFragment) ZoneListFragment.this.presenter).setZones(zonesResponse.getList(), driver);
                    }
                });

    }

    private void insertZones(List<ZoneEntity> zones) {
        Logger.log( "insert zones method");
        // A pending insert is cancelled so that only the newest list is written. A task already
        // past its isCancelled check still runs to the end.
        if (insertTask != null && !insertTask.isCancelled()) {
            insertTask.cancel(true);
        }
        insertTask = new InsertZonesTask();
        // execute() runs AsyncTasks one at a time on the shared serial executor, so insert, delete
        // and load tasks run in the order they were queued.
        insertTask.execute(zones);
    }

    private void deleteZones(List<String> zoneIds,int deleteType) {
        Logger.log( "delete zones method");

        // Unlike loading and inserting, an earlier delete is not cancelled, so several delete
        // tasks can wait in the queue.
        deleteTask = new DeleteZonesTask();
        deleteTask.execute(zoneIds,deleteType);
    }

    private void loadZones() {
        Logger.log( "load zones from cache");

        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new LoadZonesTask(filter);
        loadTask.execute();
    }

    @Override
    public void showLoading() {
        // if current zones not available for first time then we will show ui busy.
        if (zones == null || zones.size() == 0)
            ((com.brimebex.connectedcar.screens.ZoneListFragment) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((com.brimebex.connectedcar.screens.ZoneListFragment) presenter).hideProgress();
    }

    public boolean isActionModeActive() {
        return ((com.brimebex.connectedcar.screens.ZoneListFragment) presenter).isActionModeActive();
    }

    @Override
    protected d.f.a.presenter.BasePresenter createPresenter(d.f.a.contract.BaseView view) {
        // Every presenter cast in this class expects this type, so returning another type makes
        // those casts throw at runtime.
        return new com.brimebex.connectedcar.screens.ZoneListFragment(view);
    }
    // endregion

    @Override
    public String getScreenName() {
        return getString(R.string.Zon_ZonLst_lbl_zones_title);
    }

    // region database tasks
    /**
     * Insert zones in local database async task.
    */
    class InsertZonesTask extends AsyncTask<Object, Void, Void> {

        List<ZoneEntity> zones;

        @Override
        protected Void doInBackground(Object... values) {
            Logger.log( "insert zones in background");
            if (isCancelled()) return null;

            // values[0] must be the zone list that insertZones passes.
            zones = (List<ZoneEntity>) values[0];
            // A null or empty server list leaves the cache untouched. Otherwise every cached zone
            // is deleted before the new list is inserted, so zones removed on the server also
            // disappear locally.
            if (zones != null && zones.size() > 0) {
                AppDatabase.getInstance(getBaseActivity()).getZoneDao().deleteAll();
                AppDatabase.getInstance(getBaseActivity()).getZoneDao().insertAll(zones);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            Logger.log( "insert zones task finished");
            insertTask = null;
        }
    }

    /**
     * Delete zones from local database async task.
    */
    class DeleteZonesTask extends AsyncTask<Object, Void, Void> {
        /**
         * The second argument to execute selects the mode: DELETE_ZONE removes the given ids, and
         * DELETE_ALL empties the table and then refetches from the server.
         */
        static final int DELETE_ZONE = 0;
        static final int DELETE_ALL  = 1;

        List<String> zoneIds;
        int deleteMode = DELETE_ZONE;


        @Override
        protected Void doInBackground(Object... values) {
            Logger.log( "delete zone in background");
            if (isCancelled()) return null;

            zoneIds= (List<String>) values[0];
            // values[1] must be a non-null Integer, because the cast unboxes it.
            deleteMode = (Integer) values[1];
            switch (deleteMode) {
                case DELETE_ZONE:
                    Logger.log( "delete zones type :DELETE_zone");
                    if (zoneIds != null && zoneIds.size()>0) {
                        for(int i=0; i<zoneIds.size(); i++){
                            AppDatabase.getInstance(getBaseActivity()).getZoneDao().deleteById(Integer.parseInt(zoneIds.get(i)));
                        }
                    }
                    break;

                case DELETE_ALL:
                    Logger.log( "delete zones type :DELETE_ALL");
                    AppDatabase.getInstance(getBaseActivity()).getZoneDao().deleteAll();
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            // This runs on the main thread after the database work, so removeSelectedZones is
            // called only once the cache no longer holds those ids.
            switch (deleteMode) {
                case DELETE_ZONE:
                    Logger.log( "delete zone task finished");
                    ((com.brimebex.connectedcar.screens.ZoneListFragment) presenter).removeSelectedZones();
                    break;

                case DELETE_ALL:
                    Logger.log( "delete all zones task finished");
                    // After the cache is emptied, the list is rebuilt from the server.
                    fetchZonesFromServer();
                    break;
            }
            deleteTask = null;

        }
    }

    /**
     * Get zones from local database async task.
    */
    class LoadZonesTask extends AsyncTask<Void, Void, List<ZoneEntity>> {

        public LoadZonesTask(String bounds){
        }
        @Override
        protected List<ZoneEntity> doInBackground(Void... values) {
            Logger.log( "get zones in background");
            // A cancelled task returns null here, and AsyncTask then calls onCancelled instead of
            // onPostExecute, so a cancelled load never starts a server fetch.
            if (isCancelled()) return null;
            List<ZoneEntity> zones = AppDatabase.getInstance(getBaseActivity()).getZoneDao().getAll();

            return zones;
        }

        @Override
        protected void onPostExecute(List<ZoneEntity> list) {
            Logger.log( "get zones task finished");
            // This is stored so that showLoading() knows whether a list is already on screen.
            zones = list;
            // Cached zones go to the presenter first; the server fetch below follows whether or
            // not any were found, so an empty cache still fills from the server.
            if (zones != null && zones.size() > 0) {
                //show zones in ui

                ((com.brimebex.connectedcar.screens.ZoneListFragment) presenter).setZones(list, driver);
            } else
            {
                Logger.warn("no zone in data base");
            }

            //get latest from server
            fetchZonesFromServer();
            loadTask = null;
        }

    }
// endregion

    public boolean isPrimaryHouseholder() {
        // Any value other than exactly "True", including "true", counts as primary; the session
        // user and its flag must be non-null.
        if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True"))
            return false;
        return true;
    }

    public int getMode() {
        return mode;
    }

    // region UI Navigation
    private void openAddZone() {
        Intent intent = new Intent(getBaseActivity(), AddZoneMapActivity.class);

        // The mode is forwarded only if it came in the arguments, so the default 2 is never sent;
        // the driver is forwarded only on the same condition.
        if (getArguments().containsKey("mode")) {
            intent.putExtra("mode", getArguments().getInt("mode"));
        }
        if (getArguments().containsKey("Driver")) {
            intent.putExtra("Driver",driver);
        }

        startActivity(intent);
    }

    public void openZoneDetails(ZoneEntity zone) {
        Intent intent = new Intent(getBaseActivity(), AddZoneMapActivity.class);
        // Opens the same activity as openAddZone, passing the zone in the "ZoneDetails" extra and
        // no mode or driver.
        intent.putExtra("ZoneDetails", zone);
        startActivity(intent);
        Util.trackEventAnalytics("zone_item_click_event");
    }

    /**
     * The host activity must be a ContainerActivity, or the cast throws.
     */
    public void navigateToContainer(Bundle bundle) {
        ((ContainerActivity)getActivity()).finishWithResult(bundle);
    }

    public void startSelectionModeIfPrimary() {
        // Action mode starts only for users who are not secondary householders.
        if (!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            ((com.brimebex.connectedcar.screens.ZoneListFragment) presenter).startSelectionMode();
        }
    }
    // endregion
}
