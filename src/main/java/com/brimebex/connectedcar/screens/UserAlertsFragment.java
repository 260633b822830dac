/*
 * Lets the user review alert subscriptions and settings in a list, with a master switch, a done
 * button and a threshold picker dialog. The host supplies the list through setAlerts, which builds
 * the recycler and a delegate adapter over that same list instance. Every edit is made in place on
 * the list entries and then shown by notifying the adapter. The master switch flips the
 * subscription of every entry, the done button asks the host activity to save, and the dialog
 * writes a chosen fuel threshold into a configuration item. Progress visibility is toggled by the
 * host through showProgress and hideProgress.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.UserAlertActivity;
import com.brimebex.connectedcar.adapters.SettingTextBinder;
import com.brimebex.connectedcar.adapters.UserAlertItemBinder;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.UserAlertEntity;
import com.brimebex.connectedcar.entities.UserConfigurationEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.SpannableStringUtils;

import d.f.a.contract.BaseView;
import d.f.a.expandable.RouteItem;
import app.adapter.DelegateAdapter;

import java.util.List;

public class UserAlertsFragment extends LocalizedFragment {
    private RecyclerView alertsRecycler;
    private SwitchCompat subscribeToggle;
    /**
     * Stays false until the switch is first touched. While it is false, checked changes made from
     * code, such as the one in setAlerts, are not passed to setAllSubscribed. Nothing here clears
     * it again, so after the first touch every change is applied.
     */
    private boolean ignoreToggleChanges = false;
    private View progressView;
    private AppCompatImageView backArrow;
    private AppCompatImageView doneButton;
    private List<RouteItem> alerts;
    private DelegateAdapter alertsAdapter;

    public UserAlertsFragment(BaseView home) {
        super(home);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_user_alerts_activity;
    }

    @Override
    protected void onViewReady() {
        alertsRecycler = (RecyclerView) findView(R.id.rvAlerts);
        subscribeToggle = (SwitchCompat) rootView.findViewById(R.id.view_user_alert_all_toggle);
        TextView subTitle = (TextView) findView(R.id.subTitle);
        progressView = findView(R.id.view_user_alert_progress);
        backArrow = (AppCompatImageView) findView(R.id.view_user_alert_back_arrow);
        doneButton = (AppCompatImageView) findView(R.id.view_user_alert_done);
    }

    @Override
    protected void bindListeners() {
        subscribeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!ignoreToggleChanges)
                    return;
                setAllSubscribed(isChecked);
            }
        });
        // Returning false lets the switch handle the touch as usual; this listener only arms the
        // flag before the checked change fires.
        subscribeToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ignoreToggleChanges = true;
                return false;
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().finish();
            }
        });
        // Saving is left to the host activity, which is cast to UserAlertActivity.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserAlertActivity)baseView.getBaseActivity()).saveAlertSettings();
            }
        });
    }

    /**
     * Marks each non-null entry of the shown list subscribed or unsubscribed in place, then
     * redraws the whole list. A null or empty list does nothing, so the adapter is never touched
     * before setAlerts has run.
     */
    private void setAllSubscribed(boolean isSubscribed) {
        if (alerts == null || alerts.size() <= 0)
            return;

        for (int i = 0; i < alerts.size(); i++) {
            selectedAlert = (UserAlertEntity) alerts.get(i);

            if (selectedAlert == null)
                continue;
            selectedAlert.setSubscribed(isSubscribed);
        }

        alertsAdapter.notifyDataSetChanged();
    }

    public List<RouteItem> getAlerts() {
        return alerts;
    }

    /**
     * Holds the entry last updated by setAllSubscribed; nothing else here reads it.
     */
    UserAlertEntity selectedAlert;

    public void hideProgress() {
        // Both progress methods return early until onViewReady has found the view.
        if (this.progressView == null)
            return;
        this.progressView.setVisibility(View.GONE);
    }

    //show dialog to select values of threshold
    public void showFuelThresholdDialog(final UserConfigurationEntity item) {
        final String[] configValues;

        // Only a configuration item whose key is exactly FuelThreshold opens the dialog; any other
        // key does nothing. The chosen option's text becomes the item's value, and because the
        // item sits in the adapter's list, notifying the adapter shows the change.
        if (item.getKey().equals("FuelThreshold")) {
            configValues = getHostActivity().getResources().getStringArray(R.array.Usr_UsrAl_lbl_select_fuel_threshold);

            final ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(getHostActivity(), R.layout.item_year_picker,
                    configValues);

            AlertDialog.Builder builder = new AlertDialog.Builder(baseView.getBaseActivity(),
                    R.style.AppCompatAlertDialogStyle);

            builder.setTitle(SpannableStringUtils.getStringCustomFont(baseView.getBaseActivity(), this.getLocalizedString(R.string.Set_Sttg_lbl_select_option), R.string.font_semi_bold));
            builder.setAdapter(modelAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    item.setValue(modelAdapter.getItem(which));
                    alertsAdapter.notifyDataSetChanged();
                }
            });
            // Tapping outside the dialog or pressing back dismisses it without changing the value.
            builder.setCancelable(true);
            builder.show();
        }
    }

    public void setAlerts(List<RouteItem> alerts) {
        // The switch mirrors the host's all-subscribed state. It is set before the new list is
        // stored, so if the flag is already armed, the resulting change acts on the previous list,
        // or returns when there is none.
        subscribeToggle.setChecked(((UserAlertActivity)baseView.getBaseActivity()).areAllSubscribed());
        this.alerts = alerts;
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseView.getBaseActivity());
        alertsRecycler.setHasFixedSize(true);
        alertsRecycler.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(baseView.getBaseActivity(),
                layoutManager.getOrientation());
        alertsRecycler.addItemDecoration(dividerItemDecoration);
        // The adapter wraps the same list instance, so later in-place edits appear after
        // notifyDataSetChanged. UserAlertItemBinder and SettingTextBinder are registered as its
        // two delegates.
        alertsAdapter = new DelegateAdapter<>(alerts);
        alertsAdapter.addDelegate(new UserAlertItemBinder(baseView));
        alertsAdapter.addDelegate(new SettingTextBinder(baseView));
        alertsRecycler.setAdapter(alertsAdapter);
    }

    public void showProgress() {
        if (this.progressView == null)
            return;
        this.progressView.setVisibility(View.VISIBLE);
    }
}
