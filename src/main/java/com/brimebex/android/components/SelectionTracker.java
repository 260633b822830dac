/*
 * Tracks which groups of an expandable list are selected, storing the state directly in the
 * mapper's expanded array, one flag per group. Selecting a group marks it expanded and reports its
 * child rows to the listener as changed. Unselecting clears the flag and reports the same rows as
 * moved. In single-selection mode the tracker also remembers the one selected position, so
 * selecting another group first releases the earlier one.
 */
package com.brimebex.android.components;

import d.f.a.listener.OnItemRangeListener;
import d.f.a.expandable.ExpandableListPosition;
import d.f.a.expandable.FlatPositionMapper;
import d.f.a.expandable.ListItem;

public class SelectionTracker {

    /**
     * Used only in single-selection mode, and null whenever no group is selected there.
     */
    private ExpandableListPosition selectedItem;

	private OnItemRangeListener listener;

	private FlatPositionMapper adapter;

	private boolean singleSelection;

	public SelectionTracker(FlatPositionMapper adapter, OnItemRangeListener listener, boolean singleSelection) {
		this.adapter = adapter;
		this.listener = listener;
		this.singleSelection = singleSelection;
	}

    private void unselectItem(ExpandableListPosition position) {

        adapter.expanded[position.groupPos] = false;

        if (listener != null) {

            // Children start right after the group row. For example, a group at flat position 4
            // with 3 items gives the range starting at 5 with count 3, that is rows 5 to 7.
            int positionStart = adapter.getFlatPositionOf(position) + 1;

            int itemCount = adapter.items.get(position.groupPos).getItemCount();

            listener.onRangeMoved(positionStart, itemCount);
        }
    }

    private void selectItem(ExpandableListPosition position) {

        adapter.expanded[position.groupPos] = true;

        if (listener != null) {

            int positionStart = adapter.getFlatPositionOf(position) + 1;

            int itemCount = adapter.items.get(position.groupPos).getItemCount();

            listener.onRangeChanged(positionStart, itemCount);
        }
    }

    public boolean isPositionSelected(int flatPosition) {

        ExpandableListPosition position = adapter.getExpandablePosition(flatPosition);

        return adapter.expanded[position.groupPos];
    }

    public boolean isItemSelected(ListItem item) {
        int groupPos = adapter.items.indexOf(item);
        return adapter.expanded[groupPos];
    }

    /**
     * In single-selection mode this always returns true. Otherwise it returns the state before the
     * toggle, so true means the group was just unselected.
     */
    public boolean togglePosition(int flatPosition) {

        ExpandableListPosition position = adapter.getExpandablePosition(flatPosition);

        boolean selected = adapter.expanded[position.groupPos];

        // In single-selection mode the previously selected item is released first
        if (singleSelection) {

            // A selected group here is the tracked selectedItem, so tapping it again clears the
            // single selection.
            if (selected) {
                unselectItem(selectedItem);
                selectedItem = null;
                return true;
            }

            // Null before the first selection and after the selected group is deselected.
            if (selectedItem != null) {
                unselectItem(selectedItem);
            }

            selectItem(position);

            selectedItem = position;

            return true;
        }

        // Multi-selection mode flips only this group and leaves the others as they are.
        if (selected) {
            unselectItem(position);
        } else {
            selectItem(position);
        }

        return selected;
    }

    /**
     * Same logic as togglePosition, reached from the item through its flat position.
     */
    public boolean toggleItem(ListItem item) {

        int flatPosition = adapter.getFlatPosition(item);

        ExpandableListPosition position = adapter.getExpandablePosition(flatPosition);

        boolean selected = adapter.expanded[position.groupPos];

        if (singleSelection) {

            if (selected) {
                unselectItem(selectedItem);
                selectedItem = null;
                return true;
            }

            if (selectedItem != null) {
                unselectItem(selectedItem);
            }

            selectItem(position);

            selectedItem = position;

            return true;
        }

        if (selected) {
            unselectItem(position);
        } else {
            selectItem(position);
        }

        return selected;
    }
}
