/*
 * Renders a planned-trip row with its name, its next occurrence and a person label whose meaning
 * depends on the view mode fixed at construction. bind stores the trip so that onClick can open
 * the detail screen for that trip, passing the entity and mode 2 in the Intent. A long press
 * starts multi-select on the host, but only for users whose role ID is 3. In that case the host
 * must be a TripListFragment for the cast to succeed.
 */
package com.brimebex.connectedcar.viewholders;

import android.content.Intent;
import android.view.View;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.MyTripDetailActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.MyTripEntity;
import com.brimebex.connectedcar.fragments.TripListFragment;
import com.brimebex.connectedcar.session.UserSession;
import d.f.a.events.EventDispatcher;
import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;
import d.f.a.holder.BaseViewHolder;

public class MyTripViewHolder extends BaseViewHolder<MyTripEntity> {
    BaseView host;
    MyTripEntity trip;
    /**
     * Fixed for the holder's lifetime, so every row this holder binds uses the same labelling.
     */
    int viewMode;

    private TextView nameText;
    private TextView ownerText;
    private TextView ownerLabelText;
    private TextView dayText;

    public MyTripViewHolder(View itemView, BaseView host, int viewMode, EventDispatcher eventDispatcher) {
        super(itemView, eventDispatcher);
        this.host = host;
        this.viewMode = viewMode;
        this.nameText = itemView.findViewById(R.id.name);
        this.ownerText = itemView.findViewById(R.id.txtOwner);
        this.ownerLabelText = itemView.findViewById(R.id.txtOwnerLbl);
        this.dayText = itemView.findViewById(R.id.txtDay);
    }

    @Override
    public void bind(MyTripEntity item) {
        // Kept so that onClick sends the trip from the most recent bind.
        this.trip = item;
        this.nameText.setText(trip.getTripName());
        this.dayText.setText(trip.getFormattedNextOccurrence());

        // Mode 3 shows the driver, modes 4 and 5 show the owner; other modes leave both labels untouched
        switch (viewMode) {
            case 3: {
                this.ownerText.setText(trip.getDriverName());
                this.ownerLabelText.setText(host.getBaseActivity().getString(R.string.Gen_Gen_lbl_driver));
                break;
            }

            case 4: {
                // With a driver name present, the owner's full name from the local user table
                // wins, and the driver name is only a fallback when that full name is empty. With
                // no driver name, the householder-role label is shown instead. The owner is looked
                // up by getOwnerID each time the row is bound.
                if (!StringUtils.isEmpty(trip.getDriverName())) {
                    if (!StringUtils.isEmpty(AppDatabase.getInstance(ConnectedCar.getInstance().getApplicationContext()).getUserDao().getById(trip.getOwnerID()).getFullName())) {
                        this.ownerText.setText(AppDatabase.getInstance(ConnectedCar.getInstance().getApplicationContext()).getUserDao().getById(trip.getOwnerID()).getFullName());
                    } else {
                        this.ownerText.setText(trip.getDriverName());
                    }
                } else {
                    this.ownerText.setText(host.getBaseActivity().getString(R.string.HHDH_Gen_lbl_user_role_householder));
                }
                this.ownerLabelText.setText(host.getBaseActivity().getString(R.string.Gen_Gen_lbl_owner));
                break;
            }

            case 5: {
                // Mode 5 shows the creator's name, falling back to the householder-role label when
                // that name is empty.
                if (!StringUtils.isEmpty(trip.getCreatorName())) {
                    this.ownerText.setText(trip.getCreatorName());
                } else {
                    this.ownerText.setText(host.getBaseActivity().getString(R.string.HHDH_Gen_lbl_user_role_householder));
                }
                this.ownerLabelText.setText(host.getBaseActivity().getString(R.string.Gen_Gen_lbl_owner));
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        Intent intent = new Intent(host.getBaseActivity(), MyTripDetailActivity.class);
        // The trip travels as an Intent extra under "extra", next to "mode", so MyTripEntity must
        // be Serializable or Parcelable.
        intent.putExtra("extra", trip);
        intent.putExtra("mode", 2);
        host.getBaseActivity().startActivity(intent);
    }

    @Override
    public boolean onLongClick(View v) {
        // The method returns true for every user, so the long press is always consumed even when
        // selection mode is not started.
        if (UserSession.getInstance().getUser().getRoleID() == 3) {
            ((TripListFragment)host).startSelectionModeIfPrimary();
        }

        return true;
    }
}
