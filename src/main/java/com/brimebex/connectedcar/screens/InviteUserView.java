/*
 * Shows a form to invite a user, with name, phone, a family or private type choice and a checklist
 * of vehicles read from the local database. VehicleInviteDelegate reports taps through
 * onVehicleSelected, which collects vehicles. The invite button runs validateInput, builds an
 * InviteUserBody from the fields and the checked vehicles, and passes it to InviteUserActivity.
 * The activity can call showProgress and hideProgress while the request runs.
 */
package com.brimebex.connectedcar.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.InviteUserActivity;
import com.brimebex.connectedcar.adapters.VehicleInviteDelegate;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.body.InviteUserBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import app.adapter.DelegateAdapter;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class InviteUserView extends LocalizedFragment implements VehicleInviteDelegate.VehicleInviteListener {

    private EditText nameInput;
    private TextView familyTypeText;
    private TextView privateTypeText;
    private LinearLayout familyTypeButton;
    private LinearLayout privateTypeButton;
    private Button inviteButton;
    private AppCompatImageView backButton;
    private RecyclerView vehiclesRecycler;
    private EditText phoneInput;
    /**
     * Recomputed on each submit; true when at least one collected vehicle is checked.
     */
    private boolean vehicleChosen = false;
    private View progressView;
    private List<VehicleEntity> vehicles;
    private DelegateAdapter vehiclesAdapter;
    /**
     * Every vehicle reported as selected is appended. onVehicleRemoved does nothing, so
     * submitInvite filters by isChecked instead.
     */
    private List<VehicleEntity> selectedVehicles;

    public InviteUserView(d.f.a.contract.BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_invite_user;
    }

    @Override
    protected void onViewReady() {
        initViews();
    }


    /**
     * Finds the views, loads the vehicles, starts with the family type selected, and wires the
     * type buttons, focus handlers and invite button.
     */
    private void initViews() {
        progressView = findView(R.id.progress);
        vehiclesRecycler = (RecyclerView) findView(R.id.rvVehicles);
        nameInput = (EditText) findView(R.id.view_add_user_name);
        familyTypeButton = (LinearLayout) findView(R.id.view_invite_item_btn);
        privateTypeButton = (LinearLayout) findView(R.id.view_private_driver_btn);
        phoneInput = (EditText) findView(R.id.view_add_user_phone_number);
        inviteButton = (Button) findView(R.id.view_invite_btn);
        backButton = (AppCompatImageView) findView(R.id.view_add_user_back_button);
        familyTypeText = (TextView) findView(R.id.family_type_user_textview);
        privateTypeText = (TextView) findView(R.id.private_type_user_textview);
        selectedVehicles = new ArrayList<>();
        setupVehicles();

        // The family/private choice only changes selected and pressed state and text colors;
        // submitInvite always sends role 3 and does not read it.
        familyTypeButton.setSelected(true);
        familyTypeButton.setPressed(true);
        privateTypeButton.setSelected(false);
        privateTypeButton.setPressed(false);

        familyTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                familyTypeButton.setSelected(true);
                familyTypeButton.setPressed(true);
                privateTypeButton.setSelected(false);
                privateTypeButton.setPressed(false);

                familyTypeText.setTextColor(getBaseActivity().getColor(R.color.white));
                privateTypeText.setTextColor(getBaseActivity().getColor(R.color.black));
            }
        });

        privateTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                familyTypeButton.setSelected(false);
                familyTypeButton.setPressed(false);
                privateTypeButton.setSelected(true);
                privateTypeButton.setPressed(true);

                privateTypeText.setTextColor(getBaseActivity().getColor(R.color.white));
                familyTypeText.setTextColor(getBaseActivity().getColor(R.color.black));
            }
        });

        // Hides the keyboard when either field loses focus.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    Util.hideKeyboard(getBaseActivity().getApplicationContext());
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    Util.hideKeyboard(getBaseActivity().getApplicationContext());
                }
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInvite();
            }
        });
        Util.setPhoneNumberInRTL(phoneInput, true, "+966");
    }

    /**
     * Loads all vehicles from the local database on the calling thread and shows them in a
     * vertical list. The delegate gets this view as its listener for selections.
     */
    private void setupVehicles() {
        vehicles = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getAll();
        vehiclesRecycler.setNestedScrollingEnabled(true);
        vehiclesRecycler.setLayoutManager(new LinearLayoutManager(baseView.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        vehiclesAdapter = new DelegateAdapter<>(vehicles);
        vehiclesAdapter.addDelegate(new VehicleInviteDelegate(baseView, this, false));
        vehiclesRecycler.setAdapter(vehiclesAdapter);
        vehiclesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVehicleSelected(VehicleEntity vehicleEntity) {
        Util.hideKeyboard(getBaseActivity());
        selectedVehicles.add(vehicleEntity);
    }

    @Override
    public void onVehicleRemoved(VehicleEntity vehicleEntity) {

    }

    // The last nine digits of the phone number, without the country code
    private String getPhoneNumber() {
        // Works on the raw, untrimmed text: 13 characters give substring(4), the last nine. Text
        // shorter than nine characters makes substring throw, and "0" is returned instead.
        try{return phoneInput.getText().toString().substring(phoneInput.getText().length() - 9);}
        catch (Exception e)
        {
            Logger.log(InviteUserView.class.getName(),e.getMessage().toString());
            return "0";
        }
    }

    /**
     * Checks name and phone first, then that at least one collected vehicle is still checked. Each
     * failure shows a localized message looked up by key and sends nothing. Role 3 and feature
     * groups 3 and 7 are the same in every request.
     */
    public void submitInvite() {

        if (validateInput()) {
            InviteUserBody inviteUserBody = new InviteUserBody();
            inviteUserBody.setFullName(nameInput.getText().toString().trim());
            inviteUserBody.setMobile(getPhoneNumber());
            inviteUserBody.setRoleId(3);
            com.google.gson.JsonArray groupsFeatures = new com.google.gson.JsonArray();
            groupsFeatures.add(3);
            groupsFeatures.add(7);
            inviteUserBody.setFeatureGroupIds(groupsFeatures);

            com.google.gson.JsonArray vehicleArray = new com.google.gson.JsonArray();
            vehicleChosen = false;
            // Only checked vehicles go into vehicleIds, in the order they were selected.
            for (int i = 0; i < selectedVehicles.size(); i++) {
                if (selectedVehicles.get(i).isChecked()) {
                    vehicleChosen = true;
                    vehicleArray.add(selectedVehicles.get(i).getId());
                }
            }
            if (!vehicleChosen) {
                showMessage(DatabaseTasks.getErrorMessage("SelectVehicle", UserSession.getInstance().getLanguage()));
                return;
            }

            inviteUserBody.setVehicleIds(vehicleArray);
            Logger.debug("invite user body");
            ((InviteUserActivity) baseView).inviteUser(inviteUserBody);
        } else {
            showMessage(DatabaseTasks.getErrorMessage("AllFieldsRequired", UserSession.getInstance().getLanguage()));
        }
    }

    /**
     * Both fields must be non-blank after trimming, and the phone must have at least nine
     * characters. Phone format is not checked here.
     */
    public boolean validateInput() {
        boolean isValid = true;
        String phone = phoneInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() < 9) {
            isValid = false;
        }
        if (TextUtils.isEmpty(name)) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes the whole host activity.
                getBaseActivity().finish();
            }
        });
    }

    public void showProgress() {
        // The null check lets these be called before initViews has found the view.
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
    }

}
