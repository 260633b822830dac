/*
 * Group row holder that listens for its own taps and hands the row's adapter position to the
 * filter's canSelect. Expand and collapse only call icon hooks that do nothing until overridden.
 */
package d.f.a.holder;

import android.view.View;

import d.f.a.listener.OnSelectionFilter;

/**
 * A group row of an expandable list. A tap asks the filter (the adapter) to toggle the group;
 * expand and collapse switch the row's icon.
 */
public class GroupViewHolder<T> extends BaseViewHolder<T> {
    private OnSelectionFilter filter;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setSelectionFilter(OnSelectionFilter filter) {
        this.filter = filter;
    }

    public void setOnGroupClickListener(OnSelectionFilter listener) {
        setSelectionFilter(listener);
    }

    @Override
    public void onClick(View view) {
        // Taps before a filter is set are dropped, and canSelect's result is not used here.
        if (filter != null) {
            filter.canSelect(getAdapterPosition());
        }
    }

    public void expand() {
        setExpandedIcon();
    }

    public void collapse() {
        setCollapsedIcon();
    }

    public void setExpandedIcon() {
    }

    public void setCollapsedIcon() {
    }
}
