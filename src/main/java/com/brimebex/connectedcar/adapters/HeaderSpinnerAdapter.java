/*
 * Shifts the wrapped adapter's items down by one so that position 0 shows a non-selectable header.
 * Position-based calls map position n to wrapped index n - 1, while emptiness, stable ids and
 * data-set observers are forwarded unchanged. The header comes from viewResource for the closed
 * spinner and from dropDownResource for the list, where -1 means a blank placeholder view.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * An adapter that takes an existing SpinnerAdapter and prepends it with a header view.
 */

public class HeaderSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    protected Context context;
    protected int dropDownResource;
    protected LayoutInflater inflater;
    protected int viewResource;
    protected SpinnerAdapter wrappedAdapter;

    public HeaderSpinnerAdapter(SpinnerAdapter adapter, int viewResource, int dropDownResource, Context context) {
        this.wrappedAdapter = adapter;
        this.context = context;
        this.viewResource = viewResource;
        this.dropDownResource = dropDownResource;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Creates the adapter without a drop-down header layout.
     */
    public HeaderSpinnerAdapter(SpinnerAdapter adapter, int viewResource, Context context) {
        // -1 marks the drop-down header as absent; getDropDownView then returns a blank View for
        // position 0.
        this(adapter, viewResource, -1, context);
    }

    protected View createDropDownHeaderView(ViewGroup parent) {
        return inflater.inflate(dropDownResource, parent, false);
    }

    public boolean areAllItemsEnabled() {
        // False because the header at position 0 is disabled.
        return false;
    }

    protected View createHeaderView(ViewGroup parent) {
        return inflater.inflate(viewResource, parent, false);
    }

    /**
     * A wrapped adapter with 3 items yields 4; an empty one yields 0, so no lone header appears
     * and the result agrees with isEmpty.
     */
    public int getCount() {
        int count = wrappedAdapter.getCount();
        if (count == 0) {
            return 0;
        } else {
            return count + 1;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (dropDownResource == -1) {
                return new View(context);

            } else {
                return createDropDownHeaderView(parent);
            }
        } else {
            // convertView is not forwarded; null is passed so the wrapped adapter never receives a
            // recycled header view to reuse.
            return wrappedAdapter.getDropDownView(position - 1, null, parent);
        }
    }

    public Object getItem(int position) {
        return position == 0 ? null : wrappedAdapter.getItem(position - 1);
    }

    public long getItemId(int position) {
        // The header gets id -1 (0 - 1); position 3 returns the wrapped id at index 2.
        return position >= 1 ? wrappedAdapter.getItemId(position - 1) : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and items report one shared view type; since getView and getDropDownView never
        // pass convertView on, the wrapped adapter never sees a view of the wrong kind.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return createHeaderView(parent);
        } else {
            return wrappedAdapter.getView(position - 1, null, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }
}
