/*
 * RecyclerView adapter over a plain list that leaves type choice, holder creation and binding to
 * an AdapterDelegatesManager. It adds a row click callback and reports when the last row is bound.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import d.f.a.expandable.RouteItem;
import d.f.a.holder.BaseViewHolder;
import d.f.a.listener.OnIndexListener;
import d.f.a.utils.ListUtils;

import java.util.List;

public class DelegateAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    List<?> items;
    private OnItemClickListener itemClickListener;
    AdapterDelegatesManager<VH> delegatesManager;
    OnIndexListener endListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    public DelegateAdapter(List<?> items) {
        this.items = items;
        this.delegatesManager = new AdapterDelegatesManager<>();
    }

    public void addDelegate(AdapterDelegate<VH> delegate) {
        delegatesManager.addDelegate(delegate);
    }

    /**
     * addBinder, registerBinder and addItemBinder all just forward to addDelegate.
     */
    public void addBinder(AdapterDelegate<VH> delegate) {
        addDelegate(delegate);
    }

    public void registerBinder(AdapterDelegate<VH> delegate) {
        addDelegate(delegate);
    }

    public void addItemBinder(AdapterDelegate<VH> delegate) {
        addDelegate(delegate);
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return (ListUtils.isEmpty(items) ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {

        delegatesManager.onBindViewHolder(items, position, holder);

        // setup click
        //-------------------------------------------------
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onClick(v);

                // The position is read at click time, not taken from the bind call, because rows
                // may have moved since binding; NO_POSITION means the holder no longer maps to an
                // item.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });

        // Fires whenever the last row is bound, which can happen more than once; for example, with
        // 20 items, binding position 19 calls onIndexSelected(19).
        if (position == items.size() - 1 && endListener != null) {
            endListener.onIndexSelected(position);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; setRawItems does the same without the
     * RouteItem bound.
     */
    public void setItems(List<? extends RouteItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setRawItems(List<?> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
}
