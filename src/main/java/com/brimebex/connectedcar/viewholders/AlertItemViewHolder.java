/*
 * Binds one entry of the report history's normal-code list into an alert row and always marks it
 * as normal. The constructor looks up the row's views and fixes the description color once. bind
 * then rewrites the arrow visibility, the time color and both texts on every call, so a reused row
 * never keeps values from an earlier item.
 */
package com.brimebex.connectedcar.viewholders;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistoryResponseDtcReportDtcNormals;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class AlertItemViewHolder extends BaseViewHolder<ReportHistoryResponseDtcReportDtcNormals> {
    private TextView descriptionText;
    private TextView timeText;
    private AppCompatImageView arrowIcon;

    public AlertItemViewHolder(BaseView host, View itemView) {
        super(itemView);

        descriptionText = itemView.findViewById(R.id.view_alert_item_description);
        timeText = itemView.findViewById(R.id.view_alert_item_time);
        AppCompatImageView imageView = itemView.findViewById(R.id.view_alert_item_icon);
        CardView cardView = itemView.findViewById(R.id.view_alert_item_card_view_container);

        LinearLayout itemContainer = itemView.findViewById(R.id.view_alert_item_container);
        TextView typeTextview = itemView.findViewById(R.id.view_alert_item_type_list);
        this.arrowIcon = itemView.findViewById(R.id.nextArrow);

        // Set once here rather than in bind, because no item changes the description color.
        descriptionText.setTextColor(Color.BLACK);
    }

    @Override
    public void bind(ReportHistoryResponseDtcReportDtcNormals alert) {
        // The arrow is hidden and the time is colored green for every item, since this holder only
        // ever shows the normal state.
        arrowIcon.setVisibility(View.GONE);
        timeText.setTextColor(this.itemView.getContext().getColor(R.color.green_color));

        // Joins id and name with " : ", so id 12 and name "X" give "12 : X"; the time slot gets
        // the fixed word "Normal" instead of a time.
        descriptionText.setText(alert.getId() + " : " + alert.getName());
        timeText.setText("Normal");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
