/*
 * Maps between a list of group items with per-group expand flags and the flat row indices of a
 * list in which an expanded group's row is followed by one row per child. Each lookup walks the
 * groups from the first, summing row counts. The cost is therefore linear in the number of groups,
 * and the result always follows the current expanded flags.
 */
package d.f.a.expandable;

import java.util.List;

public class FlatPositionMapper {
    public List<? extends ListItem> items;
    /**
     * One flag per group, sized to the list at construction and all false, so every group starts
     * collapsed.
     */
    public boolean[] expanded;

    public FlatPositionMapper(List<? extends ListItem> list) {
        this.items = list;
        this.expanded = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            this.expanded[i] = false;
        }
    }

    // An expanded group takes one row for itself plus one row per child.
    private int flatSizeOf(int group) {
        return this.expanded[group] ? this.items.get(group).getItemCount() + 1 : 1;
    }

    public ListItem getItemAt(ExpandableListPosition position) {
        return this.items.get(position.groupPos);
    }

    public int getFlatPosition(ListItem listItem) {
        // An item not in the list gives index -1, so the loop is skipped and 0 is returned.
        int indexOf = this.items.indexOf(listItem);
        int flatPosition = 0;
        for (int group = 0; group < indexOf; group++) {
            flatPosition += flatSizeOf(group);
        }
        return flatPosition;
    }

    /**
     * Returns the flat index of the position's group row; childPos plays no part.
     */
    public int getFlatPositionOf(ExpandableListPosition position) {
        int flatPosition = 0;
        for (int group = 0; group < position.groupPos; group++) {
            flatPosition += flatSizeOf(group);
        }
        return flatPosition;
    }

    // Type 2 marks a group row, type 1 a child row.
    public ExpandableListPosition getExpandablePosition(int flatPosition) {
        int remaining = flatPosition;
        for (int group = 0; group < this.items.size(); group++) {
            int size = flatSizeOf(group);
            if (remaining == 0) {
                return ExpandableListPosition.obtain(2, group, -1, flatPosition);
            }
            if (remaining < size) {
                return ExpandableListPosition.obtain(1, group, remaining - 1, flatPosition);
            }
            remaining -= size;
        }
        throw new RuntimeException("Unknown state");
    }

    public int getFlatCount() {
        int count = 0;
        for (int group = 0; group < this.items.size(); group++) {
            count += flatSizeOf(group);
        }
        return count;
    }
}
