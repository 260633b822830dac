/*
 * RecyclerView row holder that fills an alert row from a DashboardAlertEntity. bind() writes the
 * header, message and description text, hiding the header and message views when their text is
 * empty, formats the date, and picks a drawable named after the alert id through the host
 * activity. The last bound alert is kept in the alert field.
 */
package com.brimebex.connectedcar.viewholders;

import android.text.TextUtils;
import android.view.View;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DashboardAlertViewHolder extends d.f.a.holder.BaseViewHolder<DashboardAlertEntity> {

    private TextView headerText;
    private TextView messageText;
    private TextView descriptionText;
    private TextView dateText;
    private ImageView typeImage;
    DashboardAlertEntity alert;

    d.f.a.contract.BaseView host;

    public DashboardAlertViewHolder(d.f.a.contract.BaseView host, View v) {
        super(v);
        this.host = host;
        headerText = (TextView) v.findViewById(R.id.txtHeader);
        messageText = (TextView) v.findViewById(R.id.txtMessage);
        descriptionText = (TextView) v.findViewById(R.id.txtDescription);
        dateText = (TextView) v.findViewById(R.id.txtDate);
        typeImage = (ImageView) v.findViewById(R.id.typeImage);
    }

    @Override
    public void bind(DashboardAlertEntity alert) {
        d.g.a.Logger.log("DashboardAlertEntity DashboardAlertViewHolder :"+alert);
        this.alert = alert;
        headerText.setText(alert.getHeader());
        setVisibleIfNotEmpty(headerText, alert.getHeader());
        messageText.setText(alert.getMessage());
        setVisibleIfNotEmpty(messageText, alert.getMessage());
        // Unlike the header and message, the description view's visibility is never changed here.
        descriptionText.setText(alert.getDescription());
        // With no date, dateText is cleared; otherwise it uses the device locale in a
        // 12-hour day/month/year format with AM/PM.
        if (!TextUtils.isEmpty(alert.getDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, hh:mm a", Locale.getDefault());
            dateText.setText(sdf.format(DateUtil.convertToLocalDateFromString(alert.getDate())));
        } else {
            dateText.setText("");
        }

        // The drawable name is built from the alert id, so alert id 12 looks up a drawable named
        // icon_12 through the host activity.
        int id = d.f.a.utils.ResourceLookup.getResourceId(host.getBaseActivity(), "icon_" + alert.getAlertId(), "drawable");
        // With id 0 the image is not touched, so the view keeps the drawable it had before this
        // bind.
        if (id != 0) {
            typeImage.setImageResource(id);
        }
    }

    /**
     * GONE rather than INVISIBLE, so an empty field takes no space in the row; TextUtils.isEmpty
     * treats both null and "" as empty.
     */
    public void setVisibleIfNotEmpty(TextView view, String value) {
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
