/*
 * Shows one trip inside a day group of the trip history list: start time, AM/PM marker, distance,
 * fuel and duration. bind keeps the trip so that a tap can open its detail screen with a history
 * flag and then record an analytics event.
 */
package com.brimebex.connectedcar.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.TripDetailActivity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.Util;
import d.f.a.contract.BaseView;
import d.f.a.holder.ChildViewHolder;

public class TripHistoryViewHolder extends ChildViewHolder<TripEntity> {
    private Context context;
    private TripEntity trip;

    private TextView timeText;
    private TextView timeTypeText;
    private TextView distanceText;
    private TextView totalMinText;
    private TextView fuelText;


    public TripHistoryViewHolder(View itemView, Context context, BaseView host) {
        super(itemView);

        this.context = context;

        timeText = itemView.findViewById(R.id.view_item_trip_history_time);
        distanceText = itemView.findViewById(R.id.view_item_trip_history_distance);
        fuelText = itemView.findViewById(R.id.view_item_trip_history_fuel);
        totalMinText = itemView.findViewById(R.id.view_item_trip_history_total_min);
        timeTypeText = itemView.findViewById(R.id.view_item_trip_history_time_type);
    }

    @Override
    public void bind(TripEntity item) {
        this.trip = item;
        // The "hh:mm" pattern carries no AM/PM field, so the marker comes separately from
        // DateUtil.amOrPm for the same start time.
        timeText.setText(trip.getFormattedActualStartTime("hh:mm"));
        timeTypeText.setText(DateUtil.amOrPm(context, item.getActualStartTime()));

        distanceText.setText(trip.getTotalDistance());
        fuelText.setText(trip.getTotalFuelConsumption());
        totalMinText.setText(trip.getTotalDuration());

    }

    @Override
    public void onClick(View v) {
        // A click before the first bind has no trip and does nothing.
        if (trip == null) {
            return;
        }

        Intent startIntent = new Intent(context, TripDetailActivity.class);

        startIntent.putExtra("extra", trip);
        // Flags the detail screen as reached from history. The trip travels as an Intent extra, so
        // TripEntity must be Serializable or Parcelable.
        startIntent.putExtra("isComingFromHistory", true);
        context.startActivity(startIntent);

        // The analytics event is sent only after startActivity has returned.
        Util.trackEventAnalytics("trip_item_click_event");
    }
}
