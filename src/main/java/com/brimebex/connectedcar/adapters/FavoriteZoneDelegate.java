/*
 * Provides rows for the favorite zone layout: every position matches, and each view becomes a
 * SavedFavoriteViewHolder that receives the host and the EventDispatcher stored at construction.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.SavedFavoriteViewHolder;
import d.f.a.events.EventDispatcher;
import d.f.a.contract.BaseView;

import java.util.List;

public class FavoriteZoneDelegate implements AdapterDelegate<SavedFavoriteViewHolder> {

    /**
     * Set from the constructor's origin argument and passed to every holder, so all rows dispatch
     * through this one instance.
     */
    EventDispatcher callback;
    private BaseView host;

    public FavoriteZoneDelegate(BaseView host, EventDispatcher origin) {
        this.host = host;
        this.callback = origin;
    }

    @Override
    public int getViewType() {
        return R.layout.item_favorite_zone;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        return true;
    }

    @Override
    public SavedFavoriteViewHolder createViewHolder(View view) {
        return new SavedFavoriteViewHolder(host, view, callback);
    }
}
