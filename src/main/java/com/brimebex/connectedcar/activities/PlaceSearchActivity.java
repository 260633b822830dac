/*
 * Lets the user choose from their saved favorites, which load from the server for the signed-in
 * user when the screen opens. Each of returnFavorite, selectLocation and cancelSelection sets its
 * own result and finishes at once. The loading callbacks are left empty, so no progress is shown
 * here.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.FetchFavoritesResponse;
import com.brimebex.connectedcar.screens.PlaceSearchScreen;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;

/**
 * Place search for request code 5 (trips, rides) and 6 (zones). It answers RESULT_OK with a
 * "FavoriteItem", RESULT_OK with "Select_Location" (pick on the map), or result code 21 (use the
 * current location). Zone callers ("Zone" extra) don't pick on the map.
 */
public class PlaceSearchActivity extends BaseActivity {

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new PlaceSearchScreen(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false. Zone callers get no select-on-map button.
        if (getIntent().getBooleanExtra("Zone", false)) {
            ((PlaceSearchScreen) presenter).hideSelectOnMapButton();
        }
        loadFavorites();
    }

    /**
     * Needs a signed-in user, because the favorites are fetched for UserSession's current user id.
     */
    public void loadFavorites() {
        ((ServiceFactory) component)
                .getFavoriteService()
                .FetchFavorites(UserSession.getInstance().getUser().getId())
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object response, int code) {
                        ((PlaceSearchScreen) presenter).showFavorites(((FetchFavoritesResponse) response).getList());
                    }
                });
    }

    public void returnFavorite(FavoriteEntity favorite) {
        Intent intent = new Intent();
        // The favorite goes back whole as an extra, which putExtra accepts only for a Parcelable
        // or Serializable value.
        intent.putExtra("FavoriteItem", favorite);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * No place is chosen: the caller uses the current location (result code 21).
     */
    public void cancelSelection() {
        setResult(21);
        finish();
    }

    public void selectLocation() {
        Intent intent = new Intent();
        // Only a flag comes back, no place. Because a FavoriteItem result also uses RESULT_OK, the
        // caller has to check which extra is present.
        intent.putExtra("Select_Location", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onResult(boolean success) {
    }
}
