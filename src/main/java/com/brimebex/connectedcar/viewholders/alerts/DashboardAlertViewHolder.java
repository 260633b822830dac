/*
 * Renders a dashboard alert row that is either a date header or an alert entry. Header rows show
 * only the container with a label, using the localized Today or Yesterday string when the header
 * date matches. Entry rows show the card with the alert's header text, message and icon, styled
 * grey and faded when read. The two static helpers build the date strings the header is compared
 * with.
 */
package com.brimebex.connectedcar.viewholders.alerts;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DashboardAlertViewHolder extends BaseViewHolder<DashboardAlertEntity> {

    private TextView descriptionView;
    private TextView timeView;
    private AppCompatImageView iconView;
    private CardView cardView;
    private LinearLayout containerView;
    private TextView typeView;
    private BaseView host;

    public DashboardAlertViewHolder(BaseView host, View view) {
        super(view);
        this.host=host;

        descriptionView = view.findViewById(R.id.view_alert_item_description);
        timeView = view.findViewById(R.id.view_alert_item_time);
        iconView = view.findViewById(R.id.view_alert_item_icon);
        cardView = view.findViewById(R.id.view_alert_item_card_view_container);
        containerView =  view.findViewById(R.id.view_alert_item_container);
        typeView = view.findViewById(R.id.view_alert_item_type_list);

        descriptionView.setTextColor(Color.BLACK);


    }

    /**
     * Parses a yyyy/MM/dd string and reformats it as dd/MM/yyyy, the order the header text is
     * compared in. Only the field order changes; each field keeps its zero-padded width.
     */
    private static String convertDateFormat(String inputDateString) {
        String outputDateString = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(inputDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        outputDateString = outputFormat.format(date);
        return outputDateString;
    }


    /**
     * Steps a yyyy/MM/dd string back one calendar day and returns it in the same pattern.
     * Calendar.add rolls months and years, so the first of a month yields the last day of the
     * month before.
     */
    private static  String previousDay(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, -1);
        String previousDate = dateFormat.format(cal.getTime());
        return previousDate;
    }


    @Override
    public void bind(DashboardAlertEntity item) {

        iconView.setImageResource(Util.getAlertIcon(item.getAlertId()));
        // Read styling applies only to child rows. Both branches set every colour and the alpha,
        // so a recycled holder drops the previous row's look.
        if (item.isRead()&&item.getIsChild()) {
            descriptionView.setTextColor(host.getBaseActivity().getColor(R.color.grey_text_color));
            timeView.setTextColor(host.getBaseActivity().getColor(R.color.grey_text_color));
            iconView.setAlpha(.6f);
            Logger.log("alert read  :"+item.getHeader()+" with status"+ "1"," ");

        }else if(!item.isRead()&&item.getIsChild()){
            descriptionView.setTextColor(Color.BLACK);
            timeView.setTextColor(Color.BLACK);
            iconView.setAlpha(1f);
            Logger.log("alert read  :"+item.getHeader()+" with status"+ "0"," ");

        }
        if (item.getIsHeader()){
            containerView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            // Yesterday is checked before today. Both checks compare the current date, shifted and
            // reformatted to dd/MM/yyyy, with the raw header string, and each match returns after
            // setting the label.
            if (convertDateFormat(previousDay(Util.getCurrentDate())).equals(item.getHeader())) {
                typeView.setText(host.getBaseActivity().getString(R.string.Gen_Land_lbl_yesterday));
                return;
            }
            if (convertDateFormat(Util.getCurrentDate()).equals(item.getHeader())) {
                typeView.setText(host.getBaseActivity().getString(R.string.Gen_Land_lbl_today));
                return;
            }
            typeView.setText(item.getHeader());
            return;
        }else if(item.getIsChild()){
            containerView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            descriptionView.setText(item.getHeader());
            timeView.setText(item.getMessage());
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
