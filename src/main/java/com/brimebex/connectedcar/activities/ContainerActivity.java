/*
 * Shows one fragment inside this screen, chosen by the integer "KeyFragment" extra of the
 * launching intent. onCreate reads that extra and navigateTo maps it to a fragment, which is
 * handed to the ContainerFragment presenter's showFragment. Each show method casts presenter to
 * ContainerFragment, the type createPresenter returns. finishWithResult lets a caller of this
 * screen receive a bundle back with RESULT_OK.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.fragments.HistoryFragment;
import com.brimebex.connectedcar.fragments.RoadAssistanceFragment;
import com.brimebex.connectedcar.fragments.SubscriptionListFragment;
import com.brimebex.connectedcar.fragments.TripsFragment;
import com.brimebex.connectedcar.fragments.ZoneListFragment;
import com.brimebex.connectedcar.screens.ContainerFragment;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;

public class ContainerActivity extends BaseActivity {
    /**
     * Stays -1 when the intent carries no "KeyFragment" extra.
     */
    private int fragmentId = -1;

    @Override
    public void showLoading() {
    }

    private void showHomeFragment() {
        ((ContainerFragment) presenter).showFragment(new TripsFragment(), null);
    }

    private void navigateTo(int id) {
        // Any id other than 1, 3, 4, 10 or 77 matches no case, so no fragment is shown. For
        // example, KeyFragment 4 shows RoadAssistanceFragment and 77 shows
        // SubscriptionListFragment.
        switch (id) {
            case 1:
                showDriverProfile();
                break;
            case 3:
                showHomeFragment();
                break;
            case 4:
                showTripHistory();
                break;
            case 10:
                showFavorites();
                break;
            case 77:
                showSettings();
                break;
        }
    }

    private void showTripHistory() {
        ((ContainerFragment) presenter).showFragment(new RoadAssistanceFragment(), null);
    }

    private void showSettings() {
        ((ContainerFragment) presenter).showFragment(new SubscriptionListFragment(), null);
    }

    private void showFavorites(){((ContainerFragment) presenter).showFragment(new HistoryFragment(), null);}

    private void showDriverProfile() {
        // Only the extras among "mode", "SelectedZone" and "Driver" that the intent actually has
        // are copied; absent ones are left out of the bundle rather than given defaults.
        // "fromUserProfile" is set to true on every call, and the bundle goes to ZoneListFragment.
        Bundle bundle = new Bundle();
        if(this.getIntent().hasExtra("mode")){
            bundle.putInt("mode", this.getIntent().getExtras().getInt("mode"));
        }
        if(this.getIntent().hasExtra("SelectedZone")){
            bundle.putIntArray("SelectedZone", this.getIntent().getExtras().getIntArray("SelectedZone"));
        }
        if(this.getIntent().hasExtra("Driver")){
            bundle.putParcelable("Driver", this.getIntent().getExtras().getParcelable("Driver"));
        }
        bundle.putBoolean("fromUserProfile", true);
        ((ContainerFragment) presenter).showFragment(new ZoneListFragment(), bundle);
    }

    public void finishWithResult(Bundle bundle) {
        // The bundle is nested under the "extra" key, so the receiving onActivityResult must read
        // it from there.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra", bundle);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView baseView) {
        return new ContainerFragment(baseView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Navigation runs only here; onNewIntent does not repeat it, so a new "KeyFragment" sent
        // to a running instance shows nothing new.
        if (this.getIntent().hasExtra("KeyFragment")) {
            fragmentId = this.getIntent().getExtras().getInt("KeyFragment");
            navigateTo(fragmentId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any keep-screen-on flag set on this window once the screen is gone.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResult(boolean saved) {
    }
}
