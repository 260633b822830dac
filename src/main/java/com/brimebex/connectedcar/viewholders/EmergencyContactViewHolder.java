/*
 * Binds one emergency contact row with its name and phone number, and wires its two round buttons.
 * One button opens an sms: URI and the other opens a tel: dial URI for the contact's number, each
 * started from the host's base activity. The description view is hidden on every bind.
 */
package com.brimebex.connectedcar.viewholders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.CircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.EmergencyContactsEntity;

public class EmergencyContactViewHolder extends d.f.a.holder.BaseViewHolder<EmergencyContactsEntity> {

    private TextView nameView;
    private TextView descriptionView;
    private TextView phoneView;
    private d.f.a.contract.BaseView activity;
    private CircleImageView smsButton;
    private CircleImageView callButton;
    /**
     * Set by bind, but the click listeners read the bind parameter they capture, not this field.
     */
    private EmergencyContactsEntity contact;


    public EmergencyContactViewHolder(d.f.a.contract.BaseView activity, View itemView) {
        super(itemView);
        this.activity = activity;
        nameView = itemView.findViewById(R.id.txtName);
        phoneView = itemView.findViewById(R.id.txtPhoneNumber);
        callButton = (CircleImageView) itemView.findViewById(R.id.makeCall);
        smsButton = (CircleImageView) itemView.findViewById(R.id.makeSms);
        descriptionView = itemView.findViewById(R.id.txtDescription);
    }

    @Override
    public void bind(EmergencyContactsEntity contact) {
        this.contact = contact;
        nameView.setText(contact.getName());
        phoneView.setText(contact.getPhoneNumber());
        hideDescription(contact.getDescription());

        // The listeners are replaced on each bind, so a recycled row texts or dials the contact
        // bound most recently.
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an sms: URI lets the system choose a messaging app; for the
                // number 112 the data is sms:112.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("sms:"+contact.getPhoneNumber()));
                activity.getBaseActivity().startActivity(intent);

            }

        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+contact.getPhoneNumber()));
                activity.getBaseActivity().startActivity(intent);
            }
        });
    }

    /**
     * GONE, not INVISIBLE, so the description also takes no space in the row.
     */
    public void hideDescription(String myDescription) {
        descriptionView.setVisibility(View.GONE);
    }
}
