/*
 * Shows the signed-in user's saved favorites and lets them be deleted or picked. On creation it
 * fetches the list for the session user's id and hands it to the FavoriteListFragment presenter.
 * Deleting sends the user id and favorite id, then asks the presenter to drop its selected items.
 * Picking a favorite returns it to the caller as the activity result. Both requests report
 * failures through setToolbarTitle and do not retry.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.responses.FetchFavoritesResponse;
import com.brimebex.connectedcar.screens.FavoriteListFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;
import d.f.a.presenter.BasePresenter;

public class FavoriteListActivity extends BaseActivity{
    @Override
    public void showLoading() {

    }

    @Override
    public String getScreenName() {
        return getString(R.string.Gen_FavLst_lbl_favorites_title);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // The presenter is a FavoriteListFragment, and loadFavorites, deleteFavorite and
        // startSelectionModeIfPrimary all cast presenter to that type.
        return new FavoriteListFragment(view);
    }

    /**
     * The list is keyed by the id of the user currently held in UserSession, so a user must be in
     * the session before this runs.
     */
    public void loadFavorites() {

        ((ServiceFactory) component)
                .getFavoriteService()
                .FetchFavorites(UserSession.getInstance().getUser().getId())
                .retryOnFailure(false)
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {
                                 setToolbarTitle(message);
                             }

                             @Override
                             protected void showData(Object response, int code) {
                                 ((FavoriteListFragment)presenter).showFavorites(((FetchFavoritesResponse)response).getList());
                             }
                         }
                );
    }
    /**
     * On success the presenter removes its current selection rather than the single id passed
     * here, so the selection should match the id being deleted.
     */
    public void deleteFavorite(String id) {

        ((ServiceFactory) component)
                .getFavoriteService()
                .deleteFavourite(UserSession.getInstance().getUser().getId(),id )
                .retryOnFailure(false)
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {
                                 setToolbarTitle(message);
                             }

                             @Override
                             protected void showData(Object response, int code) {
                                 ((FavoriteListFragment)presenter).removeSelectedFavorites();

                             }
                         }
                );
    }

    @Override
    public void onResult(boolean showNoConnectionScreen) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Favorites are requested on each creation, including when the activity is recreated.
        loadFavorites();
    }

    /**
     * The favorite goes back under the key "FavoriteItem" with RESULT_OK, and finish() delivers it
     * to the activity that started this one.
     */
    public void returnFavoriteResult(FavoriteEntity favorite) {
        Intent intent = new Intent();
        intent.putExtra("FavoriteItem",favorite);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    public void startSelectionModeIfPrimary() {
        // Selection mode starts only when the householder flag is not exactly "True". The
        // comparison is case-sensitive, so "true" still counts as primary, and the flag must be
        // non-null.
        if(!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True"))
            ((FavoriteListFragment) presenter).startSelection();
    }
}
