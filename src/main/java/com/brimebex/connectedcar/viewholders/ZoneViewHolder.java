/*
 * Binds one zone row. It sets the background from the zone's selected flag and shows the name, the
 * radius through a localized format, the active times and the entry/exit markers by zone type. A
 * one-day zone shows a single time; any other zone shows a from-to pair. The row keeps its own
 * selected flag, copies it from the entity on bind and writes it back after each tap and each
 * mode-2 long press, so the selection survives recycling. Both click handlers cast the host to
 * ZoneListFragment.
 */
package com.brimebex.connectedcar.viewholders;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.CircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.fragments.ZoneListFragment;
import com.brimebex.connectedcar.utils.Util;

/**
 * Row for one zone in the zone list. What a tap or long press does depends on the hosting
 * ZoneListFragment's mode and on isActionModeActive().
 */
public class ZoneViewHolder extends d.f.a.holder.BaseViewHolder<ZoneEntity> {

    /**
     * Row-local copy of the zone's selected flag; bind resets it from the entity.
     */
    private boolean selected = false;
    private TextView titleView;
    private TextView timesView;
    private TextView radiusView;
    private d.f.a.contract.BaseView activity;
    private ZoneEntity zone;
    private LinearLayout exitLayout, entryLayout;
    /**
     * Fixed at construction; when false, every long press goes unconsumed.
     */
    private boolean longClickEnabled;

    public ZoneViewHolder(d.f.a.contract.BaseView activity, View itemView, com.bignerdranch.android.multiselector.MultiSelector dispatcher, boolean longClickEnabled) {
        super(itemView, dispatcher);
        this.activity = activity;
        CircleImageView imageView = itemView.findViewById(R.id.ivZoneImage);
        titleView = itemView.findViewById(R.id.txtTitle);
        radiusView = itemView.findViewById(R.id.txtRadius);
        timesView = itemView.findViewById(R.id.txtTimes);
        entryLayout = itemView.findViewById(R.id.view_item_zone_zone_entry);
        exitLayout = itemView.findViewById(R.id.view_item_zone_zone_exit);
        timesView = itemView.findViewById(R.id.txtTimes);
        AppCompatImageView favoriteIcon = itemView.findViewById(R.id.view_item_zone_favorite_icon);
        this.longClickEnabled = longClickEnabled;
    }

    /**
     * Wraps the zone in a Bundle under "extra" for the fragment's navigateToContainer; only the
     * mode 3 tap path calls it.
     */
    private void openZoneDetails() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra", zone);
        ((ZoneListFragment)activity).navigateToContainer(bundle);
    }

    @Override
    public void bind(ZoneEntity item) {
        this.zone = item;
        selected = item.isSelected();
        if (selected) {
            // Both branches set a background because rows are recycled, so a row never keeps the
            // highlight of a zone bound before.
            itemView.setBackgroundColor(ContextCompat.getColor(activity.getBaseActivity(), R.color.colorControlActivated));
        } else {
            itemView.setBackgroundResource(R.drawable.shape_items_bg);
        }
        titleView.setText(item.getName());
        // The zone's radius is the single argument to the localized radius format.
        radiusView.setText(Util.formatStrings(activity.getBaseActivity().getString(R.string.Zon_ZonLst_lbl_radius_format),item.getRadius()));
        timesView.setText(item.isOneDay() ?
                item.getActiveToString(activity.getBaseActivity())
                : String.format(activity.getBaseActivity().getString(R.string.Zon_ZonLst_lbl_times_format)
                ,item.getActiveFromString(activity.getBaseActivity()),item.getActiveToString(activity.getBaseActivity())));
        // zone type decides which of the entry / exit markers are shown; other types leave them as they are
        switch (item.getType()){
            case -1:
                entryLayout.setVisibility(View.INVISIBLE);
                exitLayout.setVisibility(View.INVISIBLE);
                break;
            case 0:
                entryLayout.setVisibility(View.VISIBLE);
                exitLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                entryLayout.setVisibility(View.INVISIBLE);
                exitLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                entryLayout.setVisibility(View.VISIBLE);
                exitLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Mode 3 opens the zone's details. Otherwise, when isActionModeActive() is true, a tap toggles the
        // row's highlight and selected flag. In the remaining case the zone is passed to
        // openZoneDetails.
        if (((ZoneListFragment)activity).getMode() == 3) {
                openZoneDetails();
        }else if(((ZoneListFragment)activity).isActionModeActive()){
            // For example, a tap on an unselected row highlights it and sets selected to true; a
            // second tap restores the default background and clears it.
            if (!selected){
                selected = true;
                view.setBackgroundColor(ContextCompat.getColor(activity.getBaseActivity(), R.color.colorControlActivated));
            }else {
                selected = false;
                view.setBackgroundResource(R.drawable.shape_items_bg);
            }

        }else ((ZoneListFragment)activity).openZoneDetails(zone);
        // Runs after every branch, so the mode 3 path and the plain open path write back the flag
        // unchanged.
        zone.setSelected(selected);
    }

    @Override
    public boolean onLongClick(View view) {
        if (!longClickEnabled){
            return false;
        }
        // Only mode 2 starts selection; in any other mode the press is consumed with no effect.
        if (((ZoneListFragment)activity).getMode() == 2) {
            // While the action mode is already active, the press is left unconsumed, so selection
            // does not start again.
            if (((ZoneListFragment)activity).isActionModeActive()) return false;
            ((ZoneListFragment)activity).startSelectionModeIfPrimary();
            // The pressed row is marked selected at once, in both the view and the entity, so it
            // becomes the first pick.
            view.setBackgroundColor(ContextCompat.getColor(activity.getBaseActivity(), R.color.colorControlActivated));
            selected = true;
            zone.setSelected(true);
        }
        return true;
    }
}
