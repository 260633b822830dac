/*
 * Callback for a list item being selected or deselected.
 */
package d.f.a.listener;

import d.f.a.expandable.ListItem;

public interface OnChildItemListener {
    void onItemDeselected(ListItem listItem);

    void onItemSelected(ListItem listItem);
}
