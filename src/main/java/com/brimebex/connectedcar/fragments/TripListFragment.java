/*
 * Loads the signed-in user's trips from the trip service and hands them to a presenter of type
 * screens.TripListFragment, which createPresenter builds and each callback casts back to.
 * deleteTrip calls the delete endpoint, and on success the presenter drops its selected trips.
 * Loading state reaches the presenter through this class's ProgressView methods, which the
 * ServiceRequest calls around each request. The role is cached from UserSession in onCreate and
 * gates the options menu together with the householder check.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.CreateTripActivity;
import com.brimebex.connectedcar.entities.RoleEntity;
import com.brimebex.connectedcar.responses.MyTripResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

/**
 * Shows the user's trips through screens.TripListFragment and reloads them on every resume. Householders
 * also get an add action.
 */
public class TripListFragment extends DeviceBaseFragment implements ProgressView {

    /**
     * Read once in onCreate; while it is null, the add action is not inflated, even for
     * householders.
     */
    private RoleEntity role;

    public TripListFragment() {
        // Required empty public constructor
    }

    /**
     * Retries are off, so a failed load shows its message once and leaves the current list as it
     * is; passing this twice makes the fragment both the view and the progress listener.
     */
    private void loadTrips() {
        ((ServiceFactory) service).getTripService().GetTrip().retryOnFailure(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void onError(String message, int status_code) {
                showMessage(message);
            }

            @Override
            protected void showData(Object data, int statusCode) {
                ((com.brimebex.connectedcar.screens.TripListFragment) presenter).showTrips((MyTripResponse) data);
            }
        });
    }

    /**
     * The trip is removed locally only after the server reports success, and the presenter drops
     * its selected trips instead of looking up id; on error only a message is shown.
     */
    public void deleteTrip(String id) {
        ((ServiceFactory) service).getTripService().DeleteTrip(id).retryOnFailure(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void onError(String message, int status_code) {
                showMessage(message);
            }

            @Override
            protected void showData(Object data, int statusCode) {
                ((com.brimebex.connectedcar.screens.TripListFragment) presenter).deleteSelectedTrips();
            }
        });
    }

    private void openCreateTrip() {
        // This is started without a result request, so a newly created trip shows up through the
        // reload in onResume when the user returns.
        Intent intent = new Intent(getBaseActivity(), CreateTripActivity.class);
        intent.putExtra("mode", 1);
        startActivity(intent);
    }

    @Override
    public void onResult(boolean isError) {
        ((com.brimebex.connectedcar.screens.TripListFragment) presenter).hideProgress();
    }


    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new com.brimebex.connectedcar.screens.TripListFragment(view);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role = UserSession.getInstance().getRole();
    }


    @Override
    public void showLoading() {
        ((com.brimebex.connectedcar.screens.TripListFragment) presenter).showProgress();
    }

    @Override
    public String getScreenName() {
        // Riders and householders get the "my trips" label, and every other role gets the general
        // trips label.
        return getString(UserSession.isRider() || UserSession.isHouseholder() ? R.string.Trp_MyTr_lbl_my_trips : R.string.Trp_MyTr_lbl_trips);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both checks must pass: a cached role and the householder flag.
        if (role != null && UserSession.isHouseholder()) {
            inflater.inflate(R.menu.menu_my_trip_list, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_add) {
            openCreateTrip();
        }

        // Returns true for every item, not only action_add, so the selection always counts as
        // handled here.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
            loadTrips();

    }

    public void startSelectionModeIfPrimary() {
        String state = UserSession.getInstance().getUser().getIsSecondaryHouseHolder();
        // Selection mode starts for any value other than exactly "True", so "true" or an empty
        // string also enable it; a null value would throw.
        if (!state.equals("True")) {
            ((com.brimebex.connectedcar.screens.TripListFragment) presenter).startSelectionMode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setHasOptionsMenu is called before super so that onCreateOptionsMenu runs for this
        // fragment.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    public RoleEntity getRole() {
        return role;
    }
}
