/*
 * Selection model for a list, built on the multiselector. In single-selection mode, selecting a
 * row first clears every other selection, so at most one row stays selected. Turning action mode
 * on or off also switches whether rows can be selected.
 */
package d.f.a.events;

import com.bignerdranch.android.multiselector.MultiSelector;

/**
 * The selection state of a list: which rows are selected, whether rows can be selected, and
 * whether the screen's action mode (selection mode) is on. Lists hand it to their view holders.
 */
public class EventDispatcher extends MultiSelector {
    private final boolean singleSelection;
    private boolean actionModeActive;

    public EventDispatcher() {
        this(false);
    }

    /**
     * @param singleSelection true when selecting a row clears the others
     */
    public EventDispatcher(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    @Override
    public void setSelected(int position, long id, boolean isSelected) {
        // Only selecting clears: with row 2 selected, selecting row 5 leaves just row 5, while
        // deselecting a row leaves the others as they were.
        if (isSelected && singleSelection) {
            clearSelections();
        }
        super.setSelected(position, id, isSelected);
    }

    /**
     * Readies a new selection: clears the previous one and turns selection on.
     */
    public void prepare() {
        clearSelections();
        setSelectable(true);
    }

    public void setEnabled(boolean enabled) {
        setSelectable(enabled);
    }

    public void clearSelection() {
        clearSelections();
    }

    public boolean isActionModeActive() {
        return actionModeActive;
    }

    public void setActionModeActive(boolean active) {
        actionModeActive = active;
        // Ending action mode only turns selectability off; the current selections are not cleared
        // here.
        setSelectable(active);
    }
}
