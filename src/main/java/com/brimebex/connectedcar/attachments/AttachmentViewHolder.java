/*
 * Shows one attachment as a rounded image with a delete button whose visibility depends on the
 * Mode passed from the delegate. bind stores the attachment and wires the delete button; a delete
 * tap and a long click both report the stored attachment to the listener, which the delegate
 * shares across holders.
 */
package com.brimebex.connectedcar.attachments;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.Mode;
import com.makeramen.roundedimageview.RoundedImageView;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class AttachmentViewHolder extends BaseViewHolder<AttachmentEntity> {


    private AttachmentEntity attachment;
    private Mode mode;

    private RoundedImageView image;
    private AppCompatImageView deleteButton;
    private AttachmentDelegate.AttachmentListener listener;


    public AttachmentViewHolder(View itemView, BaseView host, Mode mode, AttachmentDelegate.AttachmentListener listener) {
        super(itemView);
        this.mode = mode;
        this.listener = listener;

        image = (RoundedImageView) itemView.findViewById(R.id.view_attachment_item_image);
        deleteButton = (AppCompatImageView) itemView.findViewById(R.id.view_attachment_item_delete_image);
    }

    @Override
    public void bind(AttachmentEntity attachment) {
        // A null item leaves the previous attachment, image and button state in place, which
        // matters when the holder is recycled.
        if (attachment == null) {
            return;
        }
        this.attachment = attachment;
        image.setImageBitmap(attachment.getImageBitmap());
        // The delete button is hidden in mode 2
        if (mode.getMode() != 2) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout, so rows do not shift
            // between modes.
            deleteButton.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind and reads the holder's attachment field at tap time,
        // so it reports the item bound most recently.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAttachmentDeleted(AttachmentViewHolder.this.attachment);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onAttachmentLongClicked(attachment);
        }
        // The listener is told first; whether the long click counts as consumed is left to the
        // base class.
        return super.onLongClick(v);
    }

}
