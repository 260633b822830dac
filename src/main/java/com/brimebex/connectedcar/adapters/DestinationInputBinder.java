/*
 * Abstract delegate base that passes a DestinationInput, the host and a LocalizedFragment into
 * every FavoriteViewHolder it creates; subclasses still supply the view type and the position
 * test. DestinationListener declares the click and long-click callbacks, each keyed by item view
 * and position.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.view.View;

import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.viewholders.FavoriteViewHolder;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public abstract class DestinationInputBinder implements AdapterDelegate<FavoriteViewHolder> {
    DestinationInput input;
    LocalizedFragment presenter;
    BaseView host;

    public DestinationInputBinder(DestinationInput input, Context context, LocalizedFragment presenter) {
        this.input = input;
        // The context must implement BaseView, otherwise this cast throws ClassCastException at
        // construction.
        host = (BaseView) context;
        this.presenter = presenter;
    }

    @Override
    public FavoriteViewHolder createViewHolder(View itemView) {
        return new FavoriteViewHolder(input,host, presenter, itemView);
    }

    public interface DestinationListener {
        void onItemLongClick(View itemView, int position);

        void onItemClick(View itemView, int position);
    }
}
