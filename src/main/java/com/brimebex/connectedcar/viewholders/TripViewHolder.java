/*
 * Binds one trip row. The picture is a group icon when more than two users share the trip, the
 * other user's photo when exactly two do, and a placeholder otherwise. The label is the actual
 * start time, or the trip timestamp when that is null. A tap opens TripDetailActivity with the
 * trip bound last.
 */
package com.brimebex.connectedcar.viewholders;

import android.content.Intent;
import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.TripDetailActivity;
import com.brimebex.connectedcar.components.CircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.session.UserSession;

public class TripViewHolder extends d.f.a.holder.BaseViewHolder<TripEntity> {

    CircleImageView pictureView;
    TextView nameView;
    private TripEntity trip;
    private d.f.a.contract.BaseView activity;

    public TripViewHolder(d.f.a.contract.BaseView activity, View itemView) {
        super(itemView);
        pictureView = (CircleImageView) itemView.findViewById(R.id.ridePicture);
        nameView = (TextView) itemView.findViewById(R.id.txtRideName);
        this.activity = activity;
    }

    @Override
    public void bind(TripEntity item) {
        trip = item;


        // The size of the shared user list picks the picture, so the list must not be null.
        if (trip.getSharedUserList().size() > 2){
            pictureView.setImageResource(R.drawable.all_drivers_round);
        }else if (trip.getSharedUserList().size() == 2){
            // show the other participant's picture, not the current user's
            if (trip.getSharedUserList().get(0).getId() == Integer.parseInt(UserSession.getInstance().getUser().getId())){
                // The session's user id is a string and is parsed to int for the comparison. For
                // example, if the session id is "7" and the first user's id is 7, the second
                // user's image is loaded, with the placeholder as fallback.
                pictureView.setImageUrl(trip.getSharedUserList().get(1).getUserImageUrl(),R.drawable.placehoder);
            }else pictureView.setImageUrl(trip.getSharedUserList().get(0).getUserImageUrl(),R.drawable.placehoder);
        }else pictureView.setImageResource(R.drawable.placehoder);


        // Both branches use a 12-hour clock with an AM/PM marker.
        nameView.setText(trip.getActualStartTime() == null ? trip.getFormattedTimestamp("hh:mm aa"):trip.getFormattedActualStartTime("hh:mm aa"));

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ignores a tap that arrives before the first bind.
        if (trip == null) return;
        Intent intent = new Intent(activity.getBaseActivity(),TripDetailActivity.class);
        intent.putExtra("extra",trip);
        activity.getBaseActivity().startActivity(intent);
    }
}
