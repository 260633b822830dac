/*
 * Stand-in for com.bignerdranch.android.multiselector.MultiSelector (recyclerview-multiselect,
 * served only on the old com.android.support library). Written from the app's callers: lists
 * create one, hand it to their view holders, ask isSelected(position, id) for each row and
 * clearSelections() when done. It keeps the set of selected positions and updates the holders
 * bound to it.
 */
package com.bignerdranch.android.multiselector;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class MultiSelector {
    private final SparseBooleanArray selections = new SparseBooleanArray();
    /**
     * Holders stay here by strong reference and are never dropped, and are found by their adapter
     * position; the library's MultiSelector tracks them weakly under the position given to
     * bindHolder.
     */
    private final List<SelectableHolder> holders = new ArrayList<>();
    private boolean selectable;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        refreshAllHolders();
    }

    public boolean isSelected(int position, long id) {
        return selections.get(position);
    }

    public void setSelected(int position, long id, boolean isSelected) {
        if (isSelected) {
            selections.put(position, true);
        } else {
            selections.delete(position);
        }
        refreshHolder(findHolder(position));
    }

    public void setSelected(SelectableHolder holder, boolean isSelected) {
        setSelected(holder.getAdapterPosition(), holder.getItemId(), isSelected);
    }

    public void clearSelections() {
        selections.clear();
        refreshAllHolders();
    }

    /** The selected positions, in ascending order. */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < selections.size(); i++) {
            positions.add(selections.keyAt(i));
        }
        return positions;
    }

    /** Remembers holder as showing position, so that selection changes reach it. */
    public void bindHolder(SelectableHolder holder, int position, long id) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        refreshHolder(holder);
    }

    /** In selection mode a tap toggles the holder's row and returns true; otherwise false. */
    public boolean tapSelection(SelectableHolder holder) {
        if (!selectable) {
            return false;
        }
        int position = holder.getAdapterPosition();
        setSelected(position, holder.getItemId(), !isSelected(position, holder.getItemId()));
        return true;
    }

    private SelectableHolder findHolder(int position) {
        for (SelectableHolder holder : holders) {
            if (holder.getAdapterPosition() == position) {
                return holder;
            }
        }
        return null;
    }

    private void refreshAllHolders() {
        for (SelectableHolder holder : holders) {
            refreshHolder(holder);
        }
    }

    private void refreshHolder(SelectableHolder holder) {
        if (holder == null) {
            return;
        }
        holder.setSelectable(selectable);
        holder.setActivated(selections.get(holder.getAdapterPosition()));
    }
}
