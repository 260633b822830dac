/*
 * ProfileHeader variant for a driver. Its one change to the base behaviour is hiding the subtitle
 * once the base views exist. The other overrides pass straight to ProfileHeader, and
 * setPlaceholderImage resets the main image to the round user placeholder.
 */
package com.brimebex.connectedcar.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.UserEntity;

public class DriverProfileHeader extends ProfileHeader{



    public DriverProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public EditText getmEmailEditTextView() {
        return super.getmEmailEditTextView();
    }

    @Override
    public EditText getmLicenseEditTextView() {
        return super.getmLicenseEditTextView();
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        // Runs after super.initViews so the subtitle view exists before it is hidden.
        getTxtSubTitle().setVisibility(GONE);
    }

    @Override
    public void setBackListeners(Activity activity) {

        super.setBackListeners(activity);

    }

    @Override
    public void bindData(HeaderData data, boolean straightenFlag) {
        super.bindData(data, straightenFlag);

    }

    @Override
    public void bindValues(String title, String subTitle, String subTitleRight, String btnEditText) {
        super.bindValues(title, subTitle, subTitleRight, btnEditText);
    }

    @Override
    public void setinfoDriver(DriverEntity driver) {
        super.setinfoDriver(driver);

    }

    @Override
    public void setinfoUser(UserEntity user) {
        super.setinfoUser(user);

    }

    public void setPlaceholderImage(){
        getImgMain().setImageResource(R.drawable.ic_round_user_placeholder);
    }
}
