/*
 * Plugs document rows into the list adapter: it claims DocumentEntity items, uses the document
 * item layout as the view type, and builds a DocumentViewHolder for each view, passing on the
 * shared host, the click listener and the Mode given at construction.
 */
package com.brimebex.connectedcar.documents;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.Mode;
import d.f.a.contract.BaseView;
import app.adapter.AdapterDelegate;

import java.util.List;

public class DocumentDelegate implements AdapterDelegate<DocumentViewHolder> {

    DocumentListener listener;
    Mode mode;
    private BaseView host;

    public DocumentDelegate(BaseView host, DocumentListener listener, Mode mode) {
        this.listener = listener;
        this.mode = mode;
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.view_document_item;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return items.get(position) instanceof DocumentEntity;
    }

    @Override
    public DocumentViewHolder createViewHolder(View view) {
        return new DocumentViewHolder(this.host, this.listener, view,  mode);
    }

    /**
     * Both callbacks receive the holder's current document, which is null if the holder was bound
     * to a null item; the long-click callback is skipped for secondary householders.
     */
    public interface DocumentListener {
        void onDocumentClicked(DocumentEntity document);
        void onDocumentLongClicked(DocumentEntity document);
    }
}
