/*
 * Renders one document as a title plus a circular thumbnail whose border is red for an expired
 * document and the accent colour otherwise. bind stores the document, picks the title with a
 * not-available fallback, checks expiry against the current time and loads the file URL with a
 * placeholder. Taps go to the listener; long taps go there too unless the signed-in user from the
 * UserSession singleton is a secondary householder.
 */
package com.brimebex.connectedcar.documents;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.Mode;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.util.Date;

public class DocumentViewHolder extends BaseViewHolder<DocumentEntity> {

    private final TextView title;
    private CustomCircleImageView thumbnail;


    DocumentEntity document;

    DocumentDelegate.DocumentListener listener;
    private BaseView host;


    public DocumentViewHolder(BaseView host, DocumentDelegate.DocumentListener listener, View itemView, Mode mode) {
        super(itemView);

        this.listener = listener;
        this.host = host;

        thumbnail = (CustomCircleImageView) itemView.findViewById(R.id.view_document_item_image);
        title = (TextView) itemView.findViewById(R.id.view_document_item_title);
    }

    private String getDisplayTitle(DocumentEntity document) {
        // The fallback label is read from resources on each call through the row's context.
        String notAvailableLabel = itemView.getContext().getString(R.string.Gen_Gen_lbl_not_available);

        if (document == null) {
            return notAvailableLabel;
        }
        // StringUtils.valueOrDefault decides when the name is unusable; the not-available label is
        // the default it falls back to.
        return StringUtils.valueOrDefault(document.getName(), notAvailableLabel);
    }

    // A document counts as expired when its expiry date is not after now
    private boolean isExpired(DocumentEntity doc) {

        boolean isExpired = false;
        // A missing expiry date means the document is never treated as expired.
        if (null != doc.getExpiryDate() ) {
            try {
                Date currentDate = new Date();

                // Example: an expiry of yesterday gives after(now) false, so the method returns
                // true and the border turns red; an expiry of tomorrow returns false; a date equal
                // to now also counts as expired.
                isExpired = doc.getExpiryDate().after(currentDate);
            }catch (Exception e){
                // Any failure is logged and treated as not expired, so the border uses the accent
                // colour.
                Logger.error(DocumentViewHolder.class.getName(), e.getMessage().toString());
                return false;
            }
            return !isExpired;
        }
        return isExpired;
    }

    @Override
    public void bind(DocumentEntity document) {
        // The field is set before the null check, so after a null bind the click callbacks receive
        // null.
        this.document = document;
        if (document == null) {
            return;
        }
        title.setText(getDisplayTitle(document));

        boolean expired = isExpired(document);
        // Expiry is checked against the clock only at bind time, so a row on screen keeps its
        // colour until it is bound again.
        thumbnail.setBorderColor(Util.getColor(host.getBaseActivity(), expired ? R.color.red : R.color.colorAccent));
        thumbnail.loadImage(document.getFileUrl(), R.drawable.document_placeholder);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (listener == null) {
            return;
        }
        listener.onDocumentClicked(document);
    }

    @Override
    public boolean onLongClick(View v) {

        // Long click is disabled for secondary householders
        if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            // Only the exact string True matches, not true or TRUE; this path returns false
            // without calling the listener or the base class.
            return false;
        }
        if (listener != null) {
            listener.onDocumentLongClicked(document);
        }

        // The listener is called first, then the base class decides the return value.
        return super.onLongClick(v);
    }

}
