/*
 * Routes adapter calls to registered delegates. getItemViewType asks each delegate in turn whether
 * it claims a position and returns that delegate's view type. onCreateViewHolder later finds the
 * delegate with that view type, inflates the type as a layout and lets the delegate build the
 * holder. Binding goes straight to the holder.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import d.f.a.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the delegate for each position: the first delegate whose isForViewType claims it. A
 * delegate's view type is the layout its rows inflate.
 */
public class AdapterDelegatesManager<VH extends BaseViewHolder> {
    /**
     * Order of addition is the priority order. Duplicates are kept, and onCreateViewHolder only
     * ever uses the first delegate with a given view type.
     */
    private final List<AdapterDelegate<VH>> delegates = new ArrayList<>();

    public void addDelegate(AdapterDelegate<VH> delegate) {
        delegates.add(delegate);
    }

    public int getItemViewType(List<?> items, int position) {
        for (AdapterDelegate<VH> delegate : delegates) {
            if (delegate.isForViewType(items, position)) {
                return delegate.getViewType();
            }
        }
        // A position that no delegate claims fails here; there is no default type to fall back on.
        throw new IllegalStateException("No delegate for position " + position);
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(List<?> items, int position, VH holder) {
        holder.bind(items.get(position));
    }

    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        for (AdapterDelegate<VH> delegate : delegates) {
            if (delegate.getViewType() == viewType) {
                // The view type is passed to inflate as a layout resource id, so two delegates
                // must not share one. attachToRoot false leaves the attaching to the parent.
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return delegate.createViewHolder(view);
            }
        }
        throw new IllegalStateException("No delegate for view type " + viewType);
    }
}
