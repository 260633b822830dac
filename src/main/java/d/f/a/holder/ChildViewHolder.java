/*
 * Child row holder that also registers itself for its row's taps, so a subclass only needs to
 * override onClick.
 */
package d.f.a.holder;

import android.view.View;

/**
 * A child row of an expandable list. The expandable adapter passes no taps, so the row passes its
 * own taps to onClick.
 */
public class ChildViewHolder<T> extends BaseViewHolder<T> {

    public ChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }
}
