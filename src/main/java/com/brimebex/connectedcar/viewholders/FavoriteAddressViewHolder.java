/*
 * Shows a saved favorite's address in an editable text field of a list row. Only bind reads the
 * entity, and clicks go straight to the base holder.
 */
package com.brimebex.connectedcar.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class FavoriteAddressViewHolder extends BaseViewHolder<FavoriteEntity> {
    private EditText addressText;

    public FavoriteAddressViewHolder(BaseView host, LocalizedFragment mode, View itemView) {
        super(itemView);

        addressText = itemView.findViewById(R.id.txtAddress);
        LinearLayout locationContainer = itemView.findViewById(R.id.locationContainer);
    }

    @Override
    public void bind(FavoriteEntity item) {
        // TextUtils.isEmpty is true for both null and empty, and either case leaves the field's
        // current text as it is instead of setting it.
        if (!TextUtils.isEmpty(item.getAddress())) {
            addressText.setText(item.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
