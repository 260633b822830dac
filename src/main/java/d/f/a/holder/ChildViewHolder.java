package d.f.a.holder;

import android.view.View;

/**
 * A child row of an expandable list.
 */
public class ChildViewHolder<T> extends BaseViewHolder<T> {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
