/*
 * Does the network work for the trip schedule screen. onCreate loads the user list for the riders,
 * and createTrip or updateTrip send the bodies built from the view, each closing the screen on
 * success. The inflated options menu is kept so getMenu can hand it out, and its edit item
 * switches the view into editing. Request failures only set the toolbar title, so the screen stays
 * open with its input.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.UserResponse;
import com.brimebex.connectedcar.screens.MyTripDetailView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.CreateTripBody;
import com.brimebex.connectedcar.service.body.UpdateTripBody;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;

/**
 * A trip's schedule (name, dates, stop times, repeat days, riders), the trip in the "extra" extra.
 * "mode" 1 creates it (from CreateTripActivity, request 123), 0 edits it, 2 (default) views it.
 * A saved trip closes the screen with result code 123; back in mode 1 returns the trip as edited
 * so far with RESULT_OK.
 */
public class MyTripDetailActivity extends BaseActivity {

    /**
     * Set in onCreateOptionsMenu, so getMenu returns null until the options menu has been created.
     */
    private Menu menu;

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new MyTripDetailView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users load on every creation whatever the mode, so the riders are available before any
        // editing starts.
        loadUsers();
    }

    public void loadUsers() {
        ((ServiceFactory) component).getUserService().GetUsers()
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        ((MyTripDetailView) presenter).setUsers((UserResponse) data);
                    }
                });
    }

    /**
     * Result code 123 on success is a custom code, distinct from RESULT_OK (-1), which back in
     * mode 1 returns with an unsaved trip, so the caller can tell the two apart.
     */
    public void createTrip(CreateTripBody createTripBody) {
        ((ServiceFactory) component).getTripService().CreateTrip(createTripBody)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        setResult(123);
                        finish();
                    }
                });
    }

    /**
     * tripId goes with the request as a string, and the body carries the changes. Success returns
     * the same code 123 as createTrip, so the result alone does not say whether a trip was created
     * or updated.
     */
    public void updateTrip(String tripId, UpdateTripBody updateTripBody) {
        ((ServiceFactory) component).getTripService().UpdateTrip(tripId, updateTripBody)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        setResult(123);
                        finish();
                    }
                });
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_my_trip_detail, menu);
        // Only a trip opened to view can be switched to editing.
        menu.findItem(R.id.action_edit).setVisible(getIntent().getIntExtra("mode", 2) == 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Editing is switched on in the view only. The mode extra is not changed, so back still
        // behaves as for the mode the screen was opened with.
        if (item.getItemId() == R.id.action_edit) {
            ((MyTripDetailView) presenter).enableEditing();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Mode defaults to 2, so an intent without the extra is treated as view mode here and in
        // the menu.
        if (getIntent().getIntExtra("mode", 2) == 1) {
            Intent intent = new Intent();
            // Nothing is sent to the server on this path. The caller receives the view's current
            // trip as the "extra" result.
            intent.putExtra("extra", ((MyTripDetailView) presenter).collectTrip());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The progress comes from the view's own indicator, and onResult hides it whether the request
     * succeeded or not.
     */
    @Override
    public void showLoading() {
        ((MyTripDetailView) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((MyTripDetailView) presenter).hideProgress();
    }
}
