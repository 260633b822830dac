/*
 * Position of one row in an expandable list: group index, child index, flat row index and row
 * type. Instances come from obtain, which reuses one from a small locked pool when it has any and
 * otherwise allocates. equals and hashCode cover all four fields, so two positions naming the same
 * row compare equal.
 */
package d.f.a.expandable;

import java.util.ArrayList;

public class ExpandableListPosition {
    /**
     * Shared across threads; every access happens inside synchronized (pool).
     */
    private static ArrayList<ExpandableListPosition> pool = new ArrayList<>(5);
    public int childPos;
    int flatListPos;
    public int groupPos;
    public int type;

    private static ExpandableListPosition obtainPooled() {
        synchronized (pool) {
            if (pool.size() <= 0) {
                return new ExpandableListPosition();
            }
            ExpandableListPosition remove = pool.remove(0);
            remove.clear();
            return remove;
        }
    }

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition obtainPooled = obtainPooled();
        obtainPooled.type = type;
        obtainPooled.groupPos = groupPos;
        obtainPooled.childPos = childPos;
        obtainPooled.flatListPos = flatListPos;
        return obtainPooled;
    }

    private void clear() {
        this.childPos = 0;
        this.groupPos = 0;
        this.flatListPos = 0;
        this.type = 0;
    }

    @Override
    public boolean equals(Object obj) {
        ExpandableListPosition other;
        if (this == obj) {
            return true;
        }
        if (obj == null || ExpandableListPosition.class != obj.getClass() || this.groupPos != (other = (ExpandableListPosition) obj).groupPos || this.childPos != other.childPos || this.flatListPos != other.flatListPos || this.type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: groupPos 1, childPos 2, flatListPos 3, type 2 gives ((1*31+2)*31+3)*31+2 =
        // 31808.
        return (((((this.groupPos * 31) + this.childPos) * 31) + this.flatListPos) * 31) + this.type;
    }

    @Override
    public String toString() {
        return "ExpandableListPosition{groupPos=" + this.groupPos + ", childPos=" + this.childPos + ", flatListPos=" + this.flatListPos + ", type=" + this.type + '}';
    }

    /**
     * Private, so instances only come from obtain.
     */
    private ExpandableListPosition() {
    }
}
