/*
 * Plugs attachment rows into the list adapter: it claims AttachmentEntity items, uses the
 * attachment item layout as the view type, and builds AttachmentViewHolder instances that share
 * the host, the listener for delete and long-click events, and the Mode that decides whether the
 * delete button is shown.
 */
package com.brimebex.connectedcar.attachments;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.Mode;
import d.f.a.contract.BaseView;
import app.adapter.AdapterDelegate;

import java.util.List;

public class AttachmentDelegate implements AdapterDelegate<AttachmentViewHolder> {


    private AttachmentListener listener;
    private BaseView host;
    private Mode mode;

    public AttachmentDelegate(BaseView host, AttachmentListener listener, Mode mode) {

        this.host = host;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getViewType() {
        return R.layout.view_attachment_item;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // A null element fails instanceof, so it is never claimed by this delegate.
        return items.get(position) instanceof AttachmentEntity;
    }

    @Override
    public AttachmentViewHolder createViewHolder(View view) {
        return new AttachmentViewHolder(view, host, mode, listener);
    }

    /**
     * Both callbacks get the attachment stored by the holder's last non-null bind;
     * onAttachmentLongClicked can receive null if the holder is long-clicked before any such bind.
     */
    public interface AttachmentListener {

        void onAttachmentDeleted(AttachmentEntity attachment);

        void onAttachmentLongClicked(AttachmentEntity attachment);

    }
}
