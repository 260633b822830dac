/*
 * Stand-in for com.bignerdranch.android.multiselector.SwappingHolder (recyclerview-multiselect,
 * served only on the old com.android.support library): a view holder whose item view shows the
 * MultiSelector's state, activated when its row is selected.
 */
package com.bignerdranch.android.multiselector;

import android.view.View;

public class SwappingHolder extends MultiSelectorBindingHolder {
    private boolean selectable;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
    }

    public SwappingHolder(View itemView) {
        this(itemView, null);
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }

    @Override
    public boolean isActivated() {
        return itemView.isActivated();
    }
}
