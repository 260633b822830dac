/*
 * Predicate deciding whether the item at a position may be selected.
 */
package d.f.a.listener;

public interface OnSelectionFilter {
    boolean canSelect(int position);
}
