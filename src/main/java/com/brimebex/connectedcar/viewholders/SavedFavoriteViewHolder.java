/*
 * List row showing a favourite's name and address. Taps and long presses are routed by the host's
 * type: FavoriteListActivity returns the favourite or starts multi-selection, PlaceSearchActivity
 * returns it and swallows long presses, and any other host gets nothing.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.FavoriteListActivity;
import com.brimebex.connectedcar.activities.PlaceSearchActivity;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.FavoriteEntity;

/**
 * Row for a saved favourite. Its tap and long press behaviour depends on which activity hosts the
 * list.
 */
public class SavedFavoriteViewHolder extends d.f.a.holder.BaseViewHolder<FavoriteEntity> {

    private FavoriteEntity favorite;
    private TextView nameView;
    private TextView addressView;
    private d.f.a.contract.BaseView activity;
    public SavedFavoriteViewHolder(d.f.a.contract.BaseView activity, View itemView, com.bignerdranch.android.multiselector.MultiSelector eventDispatcher) {
        // The MultiSelector is handed to the base holder together with the row view.
        super(itemView, eventDispatcher);
        this.activity = activity;
        nameView = itemView.findViewById(R.id.txtName);
        addressView = itemView.findViewById(R.id.txtAddress);
    }

    @Override
    public void bind(FavoriteEntity item) {
        // Stored so that later taps act on the favourite this row currently shows.
        favorite = item;
        nameView.setText(favorite.getName());
        addressView.setText(favorite.getAddress());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Hosts other than these two ignore the tap.
        if (activity instanceof FavoriteListActivity) ((FavoriteListActivity)activity).returnFavoriteResult(favorite);
        else if (activity instanceof PlaceSearchActivity) ((PlaceSearchActivity)activity).returnFavorite(favorite);

    }

    @Override
    public boolean onLongClick(View view) {
        // PlaceSearchActivity consumes the long press with no action. Any other host leaves it
        // unconsumed.
        if (activity instanceof FavoriteListActivity) {
            ((FavoriteListActivity)activity).startSelectionModeIfPrimary();
            // Returning true consumes the long press, so Android does not also deliver a tap for
            // it.
            return true;
        } else if (activity instanceof PlaceSearchActivity) {
            return true;
        } else return false;
    }
}
