/*
 * Draws the expandable day header of the trip history list: the day label plus the day's totals
 * for distance, duration, fuel and idle time. The group list calls setCollapsedIcon and
 * setExpandedIcon to swap the drop-down arrow, and canSelect keeps headers out of selection. bind
 * passes the day token through toLatinDigits before showing it.
 */
package com.brimebex.connectedcar.viewholders;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.VehicleHistoryGroup;
import d.f.a.listener.OnSelectionFilter;
import d.f.a.holder.GroupViewHolder;

public class TripHistoryHeaderViewHolder extends GroupViewHolder<VehicleHistoryGroup> implements OnSelectionFilter {
    private Context context;

    private TextView dayNumberText;
    private AppCompatImageView dropDownButton;
    private TextView distanceText;
    private TextView totalMinText;
    private TextView fuelText;
    private TextView idleTimeText;


    public TripHistoryHeaderViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        dayNumberText = itemView.findViewById(R.id.view_header_trip_history_day_number);
        dropDownButton = itemView.findViewById(R.id.view_header_trip_history_drop_down_button);
        distanceText = itemView.findViewById(R.id.view_header_trip_history_distance);
        totalMinText = itemView.findViewById(R.id.view_header_trip_history_total_min);
        fuelText = itemView.findViewById(R.id.view_header_trip_history_fuel);
        idleTimeText = itemView.findViewById(R.id.view_header_trip_history_idle_time);
    }

    @Override
    public boolean canSelect(int position) {
        return false;
    }

    @Override
    public void setCollapsedIcon() {
        dropDownButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down));
    }

    @Override
    public void setExpandedIcon() {
        dropDownButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_up));
    }

    @Override
    public void setSelectionFilter(OnSelectionFilter filter) {
        super.setSelectionFilter(filter);
    }

    @Override
    public void bind(VehicleHistoryGroup group) {
        // A null group leaves the header showing whatever it had before.
        if (group == null) {
            return;
        }

        String dayString = group.getSelectedDate();
        // The date is split on spaces and only the first two tokens are shown, so "abc def ghi"
        // becomes "abc def". A string with no space throws on split[1], and a null string throws
        // on split. Both cases fall back to showing the raw value.
        try {
            String[] split = dayString.split(" ");
            String dayNumber = toLatinDigits(split[0]);

            this.dayNumberText.setText(dayNumber + " " + split[1]);
        } catch (Exception ex) {
            this.dayNumberText.setText(dayString);
        }

        distanceText.setText(group.getTotalDistance());
        totalMinText.setText(group.getTotalDuration());
        fuelText.setText(group.getTotalFuelConsumption());
        idleTimeText.setText(group.getTotalIdleTime());
    }

    // Replaces Arabic-Indic digits (U+0660..U+0669) with ASCII digits
    public String toLatinDigits(String value) {
        char[] hd = value.toCharArray();
        String latinDecimal = "";

        for (char ch : hd) {
            int c = (int) ch;
            // Characters in the range 1632 to 1641 are shifted down by 1584 onto 48 to 57, the
            // ASCII '0' to '9'. For example, 1635 becomes 51, which is '3'. All other characters
            // pass through unchanged.
            if (c >= 1632 && c <= 1641) {
                c = (char) (c - 1584);
            }
            latinDecimal += String.valueOf((char)c);
        }
        return latinDecimal;
    }
}
