/*
 * Stand-in for com.bignerdranch.android.multiselector.SelectableHolder (recyclerview-multiselect,
 * served only on the old com.android.support library): a view holder that a MultiSelector marks
 * as selectable and activated.
 */
package com.bignerdranch.android.multiselector;

public interface SelectableHolder {
    void setSelectable(boolean selectable);

    boolean isSelectable();

    void setActivated(boolean activated);

    boolean isActivated();

    int getAdapterPosition();

    long getItemId();
}
