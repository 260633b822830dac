/*
 * Stand-in for com.bignerdranch.android.multiselector.MultiSelectorBindingHolder
 * (recyclerview-multiselect, served only on the old com.android.support library): a RecyclerView
 * view holder that belongs to a MultiSelector.
 */
package com.bignerdranch.android.multiselector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MultiSelectorBindingHolder extends RecyclerView.ViewHolder implements SelectableHolder {
    private final MultiSelector multiSelector;

    public MultiSelectorBindingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        this.multiSelector = multiSelector;
    }
}
