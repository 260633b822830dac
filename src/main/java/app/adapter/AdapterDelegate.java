/*
 * Contract for one row type: its id, whether it matches an item position, and its holder factory.
 */
package app.adapter;

import android.view.View;

import d.f.a.holder.BaseViewHolder;

import java.util.List;

public interface AdapterDelegate<VH extends BaseViewHolder> {

    int getViewType();

    boolean isForViewType(List<?> items, int position);

    VH createViewHolder(View view);
}
