/*
 * Card for an accepted driver, showing photo, name, vehicle name, score and arrival time. init
 * inflates the layout into this view, then runs setupAttributes and setupView, which a subclass
 * can override. bindDriver and setDriverArrivalTime write to the views that setupView finds.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;

public class DriverAcceptedLayout extends RelativeLayout {

    private View rootView;
    /**
     * Used to look up strings in bindDriver and setDriverArrivalTime; setContext replaces it.
     */
    private Context context;
    private TextView driverName;
    private TextView scoreText;
    private TextView arrivalTimeText;
    private TextView vehicleName;
    private AdvanceCircleImageView driverImage;

    public DriverAcceptedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected View inflateLayout(Context context) {
        // Attaching to this view makes inflate return this layout itself, not the inflated root.
        return rootView = LayoutInflater.from(context).inflate(R.layout.layout_driver_accepted, this, true);
    }

    protected void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        rootView = inflateLayout(context);

        setupAttributes(attributeSet);
        setupView(rootView);
    }

    protected void setupAttributes(AttributeSet attributeSet) {
    }

    protected void setupView(View rootView) {
        driverImage = (AdvanceCircleImageView) rootView.findViewById(R.id.imgDriver);
        driverName = (TextView) rootView.findViewById(R.id.driverName);
        vehicleName = (TextView) rootView.findViewById(R.id.vehicleName);
        scoreText = (TextView) rootView.findViewById(R.id.txtTotalScore);
        
        CardView cvDriverArrivalTime = (CardView)rootView.findViewById(R.id.cvDriverArrivalTime);

        arrivalTimeText = (TextView) rootView.findViewById(R.id.txtDriverArrivalTime);
    }

    public Context getCtx() {
        return context;
    }


    public View getView() {
        return rootView;
    }


    public void setContext(Context context) {
        this.context = context;
    }


    public void setView(View view) {
        this.rootView = view;
    }

    /**
     * driver must be non-null. A null vehicle or score leaves the earlier text in place. The score
     * is formatted with the total score and "%" as the two format arguments.
     */
    public void bindDriver(DriverEntity driver, VehicleEntity vehicle){
        driverImage.setImageUrl(driver.getUserImageUrl(), R.drawable.ic_round_user_placeholder);

        driverName.setText(driver.getFullName());

        if(vehicle != null) {
            vehicleName.setText(vehicle.getName());
        }

        if(driver.getScoreEntity() != null) {
            scoreText.setText(String.format(context.getString(R.string.Usr_Gen_lbl_dashboard_fuel_value),driver.getScoreEntity().getTotalScore(),"%"));
        }
    }

    public void setDriverArrivalTime(String arrivalTime){
        // The label and the time go on separate lines.
        arrivalTimeText.setText(context.getString(R.string.Rde_RdeLvTrk_lbl_arrival)+"\n"+arrivalTime);
    }
}
