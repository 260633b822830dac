/*
 * Row holder for a saved location, with a favorite toggle, an address field and a delete button.
 * bind() enables or disables all four views together from the entity, attaches click handlers only
 * for enabled rows, and picks the favorite icon and row background from the entity flags. It then
 * fills the address field with the name or the address. Favorite clicks go to the
 * DestinationInput, while address and delete clicks reach the owning fragment only if it
 * implements DestinationInputBinder.DestinationListener.
 */
package com.brimebex.connectedcar.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.DestinationInputBinder;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

public class FavoriteViewHolder extends d.f.a.holder.BaseViewHolder<FavoriteEntity> {

    private final DestinationInput destinationInput;
    private final LocalizedFragment listener;
    private d.f.a.contract.BaseView host;
    private ImageView favoriteButton;
    private EditText addressText;
    private ImageView deleteButton;
    private LinearLayout addressLayout;

    public FavoriteViewHolder(DestinationInput destinationInput, d.f.a.contract.BaseView host, LocalizedFragment context, View v) {
        super(v);
        this.host = host;
        this.destinationInput = destinationInput;
        favoriteButton = (ImageView) v.findViewById(R.id.btnFavorite);
        addressText = (EditText) v.findViewById(R.id.txtAddress);
        addressLayout = (LinearLayout) v.findViewById(R.id.addressLayout);
        deleteButton = (ImageView) v.findViewById(R.id.btnDelete);
        listener = context;
    }

    /**
     * instanceof is false for null, so a null fragment simply makes the address and delete
     * handlers do nothing.
     */
    private boolean hasListener() {
        return (listener instanceof DestinationInputBinder.DestinationListener);
    }

    private void bindClickListeners(FavoriteEntity favoriteData) {

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() is read when the click happens, not at bind time, so the
                // index matches the row's current place in the adapter.
                destinationInput.onItemClick(host, view, getAdapterPosition());
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasListener()) {
                    ((DestinationInputBinder.DestinationListener) listener).onItemClick(view, getAdapterPosition());
                }
            }
        });

        // Delete is reported through the listener's onItemLongClick, not a separate delete method.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasListener()) {
                    ((DestinationInputBinder.DestinationListener) listener).onItemLongClick(view, getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bind(FavoriteEntity favoriteData) {
        // Handlers are attached only for enabled rows; for a disabled row, setEnabled(false) below
        // keeps the views from dispatching clicks to handlers a recycled holder may still hold.
        boolean isEnabled = false;
        if (favoriteData.isEnabled()) {
            bindClickListeners(favoriteData);
            isEnabled = true;
        }
        favoriteButton.setEnabled(isEnabled);
        addressText.setEnabled(isEnabled);
        addressLayout.setEnabled(isEnabled);
        deleteButton.setEnabled(isEnabled);
        addressText.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.grayExtraDark));
        if (favoriteData.isFavourited()) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_new);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_unfavorite);
        }
        // Selection changes only the row background (selected_location or white); the text color
        // is grayExtraDark in every branch.
        if (favoriteData.isSelected()) {
            addressText.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.grayExtraDark));
            addressLayout.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.selected_location));
        } else {
            addressText.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.grayExtraDark));
            addressLayout.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.white));
        }
        addressText.setHintTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.grayDashboard));
        // The name takes priority over the address; if both are empty the field is cleared so a
        // recycled row shows no stale text. Example: an empty name with address "12 Main St" shows
        // "12 Main St".
        if (!TextUtils.isEmpty(favoriteData.getName())) {
            addressText.setText(favoriteData.getName());
        } else if (!TextUtils.isEmpty(favoriteData.getAddress())) {
            addressText.setText(favoriteData.getAddress());
        } else {
            addressText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
