/*
 * Stand-in for com.bignerdranch.android.multiselector.SingleSelector (recyclerview-multiselect,
 * served only on the old com.android.support library): a MultiSelector that keeps at most one
 * selected position.
 */
package com.bignerdranch.android.multiselector;

public class SingleSelector extends MultiSelector {

    @Override
    public void setSelected(int position, long id, boolean isSelected) {
        if (isSelected) {
            for (Integer selected : getSelectedPositions()) {
                if (selected != position) {
                    super.setSelected(selected, id, false);
                }
            }
        }
        super.setSelected(position, id, isSelected);
    }
}
