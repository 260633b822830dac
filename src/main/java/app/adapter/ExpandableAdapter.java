/*
 * Shows groups and their children in one flat RecyclerView list. A FlatPositionMapper turns each
 * flat row into a group or child position, and a SelectionTracker records which groups are
 * expanded. Group header clicks route through canSelect, which toggles the group in the tracker.
 * When child rows appear or disappear, onRangeChanged or onRangeMoved notify RecyclerView of the
 * inserted or removed rows and tell the optional OnChildItemListener. View type 1 is a child row
 * and type 2 a group row.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.SelectionTracker;

import d.f.a.expandable.ExpandableListPosition;
import d.f.a.expandable.FlatPositionMapper;
import d.f.a.expandable.ListItem;
import d.f.a.holder.ChildViewHolder;
import d.f.a.holder.GroupViewHolder;
import d.f.a.listener.OnChildItemListener;
import d.f.a.listener.OnItemRangeListener;
import d.f.a.listener.OnSelectionFilter;

import java.util.List;

public abstract class ExpandableAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter
        implements OnItemRangeListener, OnSelectionFilter {

    protected FlatPositionMapper items;
    private SelectionTracker helper;
    private OnSelectionFilter clickListener;
    private OnChildItemListener expandListener;

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPos, ListItem item);

    public abstract void onBindChildViewHolder(CVH holder, int flatPos, ListItem item, int childPos);

    public ExpandableAdapter(List<? extends ListItem> items) {
        this.items = new FlatPositionMapper(items);
        // The tracker is given the mapper and this adapter, which implements both
        // OnItemRangeListener and OnSelectionFilter.
        this.helper = new SelectionTracker(this.items, this, false);
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {
        // update the group item before the range
        notifyItemChanged(positionStart - 1);

        // Example: a group on row 3 that opens two children gives positionStart 4 and itemCount 2,
        // so row 3 is redrawn and rows 4 and 5 are inserted; an empty range only redraws the group
        // row.
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);

            if (expandListener != null) {
                ExpandableListPosition position = this.items.getExpandablePosition(positionStart);
                expandListener.onItemDeselected(this.getItems().get(position.groupPos));
            }
        }
    }

    @Override
    public void onRangeMoved(int positionStart, int itemCount) {
        // update the group item before the range
        notifyItemChanged(positionStart - 1);

        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);

            if (expandListener != null) {
                // The removed rows start at positionStart, so the group is looked up at the row
                // just before them.
                ExpandableListPosition position = this.items.getExpandablePosition(positionStart - 1);
                expandListener.onItemSelected(this.getItems().get(position.groupPos));
            }
        }
    }

    @Override
    public boolean canSelect(int position) {
        if (clickListener != null) {
            // The filter is told about the position, but the returned result comes only from the
            // tracker toggling that position.
            clickListener.canSelect(position);
        }
        return helper.togglePosition(position);
    }

    public List<? extends ListItem> getItems() {
        return items.items;
    }

    public ListItem getGroup(int flatPosition) {
        return items.getItemAt(items.getExpandablePosition(flatPosition));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        ExpandableListPosition position = items.getExpandablePosition(flatPosition);
        ListItem item = items.getItemAt(position);

        // Types other than 1 and 2 bind nothing here. Group rows get their expanded or collapsed
        // look from the tracker on every bind, so recycled holders don't keep a stale state.
        switch (position.type) {
        case 1:
            onBindChildViewHolder((CVH) holder, flatPosition, item, position.childPos);
            break;
        case 2:
            onBindGroupViewHolder((GVH) holder, flatPosition, item);
            if (isSelected(item)) {
                ((GVH) holder).expand();
            } else {
                ((GVH) holder).collapse();
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
        case 1:
            holder = onCreateChildViewHolder(parent, viewType);
            break;
        case 2:
            holder = onCreateGroupViewHolder(parent, viewType);
            ((GVH) holder).setOnGroupClickListener(this);
            break;
        default:
            throw new IllegalArgumentException("viewType is not valid");
        }
        return holder;
    }

    public void setClickListener(OnSelectionFilter clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectionFilter(OnSelectionFilter filter) {
        setClickListener(filter);
    }

    /**
     * Expands the item's group when it is collapsed.
     */
    public void expandGroup(ListItem item) {
        // Toggles only when the group is collapsed, so calling it on an open group leaves it open.
        if (!isSelected(item)) {
            toggleItem(item);
        }
    }

    public boolean isGroupExpanded(int position) {
        return helper.isPositionSelected(position);
    }

    public boolean isSelected(ListItem item) {
        return helper.isItemSelected(item);
    }

    public boolean toggleItem(ListItem item) {
        return helper.toggleItem(item);
    }

    @Override
    public int getItemCount() {
        return items.getFlatCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the mapper, so it must be 1 or 2 for onCreateViewHolder to
        // accept it.
        return items.getExpandablePosition(position).type;
    }
}
