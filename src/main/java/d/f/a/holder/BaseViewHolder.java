/*
 * Base row holder built on the multiselector's SwappingHolder. Both constructors make the holder
 * the row's long-click listener but not its click listener, so onClick runs only once the adapter
 * or a subclass registers it. The default bind shows nothing and the default onClick ignores taps.
 */
package d.f.a.holder;

import android.view.View;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;

/**
 * A row of the app's lists. The adapter binds the row's item with bind and passes taps on the
 * row to onClick (an expandable list's group and child rows pass their own); a long press on the
 * row reaches onLongClick; a MultiSelector given at construction shows the row's selection.
 */
public class BaseViewHolder<T> extends SwappingHolder implements View.OnClickListener, View.OnLongClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnLongClickListener(this);
    }

    public BaseViewHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Shows the item in the row's views.
     */
    public void bind(T item) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View view) {
        // False leaves the long press unconsumed, so the view's own long-press handling still
        // runs.
        return false;
    }
}
