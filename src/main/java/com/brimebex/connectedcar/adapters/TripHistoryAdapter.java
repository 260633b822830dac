/*
 * Expandable list adapter for trip history: each group is a VehicleHistoryGroup shown with
 * item_view_ride_header, and each child is a TripEntity from that group's items shown with
 * item_view_ride. The item list goes to the ExpandableAdapter base; the create methods inflate
 * rows, and the bind methods cast the group and child and pass them to the holder's bind.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.entities.VehicleHistoryGroup;
import com.brimebex.connectedcar.viewholders.TripHistoryHeaderViewHolder;
import com.brimebex.connectedcar.viewholders.TripHistoryViewHolder;

import java.util.List;

import app.adapter.ExpandableAdapter;
import d.f.a.contract.BaseView;
import d.f.a.expandable.ListItem;

public class TripHistoryAdapter
        extends ExpandableAdapter<TripHistoryHeaderViewHolder, TripHistoryViewHolder>  {

    private final Context context;
    private BaseView listener;
    public TripHistoryAdapter(List<? extends ListItem> items, Context context, BaseView listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public TripHistoryViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        // This local shadows the context field: the parent's context is used for inflation, while
        // the holder receives the context given to the constructor.
        Context context = childViewGroup.getContext();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_view_ride, childViewGroup, false);

        return new TripHistoryViewHolder(view, this.context, listener);
    }

    @Override
    public TripHistoryHeaderViewHolder onCreateGroupViewHolder(ViewGroup groupViewGroup, int viewType) {
        Context context = groupViewGroup.getContext();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_view_ride_header, groupViewGroup, false);

        // The header holder gets the constructor's context but not the listener; only child rows
        // receive it.
        return new TripHistoryHeaderViewHolder(view, this.context);
    }

    @Override
    public void onBindChildViewHolder(TripHistoryViewHolder holder, int groupPosition, ListItem group, int childIndex) {
        TripEntity trip;

        // The group must be a VehicleHistoryGroup and its item at childIndex a TripEntity,
        // otherwise the casts throw ClassCastException.
        trip = (TripEntity) ((VehicleHistoryGroup)group).getItems().get(childIndex);

        holder.bind(trip);
    }

    @Override
    public void onBindGroupViewHolder(TripHistoryHeaderViewHolder holder, int flatPosition, ListItem group) {
        VehicleHistoryGroup vehicleHistoryGroup;

        vehicleHistoryGroup = ((VehicleHistoryGroup) group);
        holder.bind(vehicleHistoryGroup);
    }
}
