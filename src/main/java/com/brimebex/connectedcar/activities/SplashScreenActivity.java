/*
 * Chooses the first real screen from a stored flag, starting it and finishing itself within
 * onCreate. The progress shown meanwhile lasts only until that switch.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.screens.SplashView;

import d.f.a.contract.BaseView;
import d.f.a.utils.PreferenceHelper;

/**
 * Splash screen of a launcher start. It reads "isFirstLaunch" (written by the intro screens) and
 * opens the intro on a first launch, else LandingActivity.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new SplashView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SplashView) presenter).showProgress();
        // A missing preference counts as a first launch, so a fresh install always sees the intro
        // first.
        if (PreferenceHelper.getBoolean(this, "isFirstLaunch", true)) {
            startActivity(new Intent(this, IntroFirstLaunchActivity.class));
        } else {
            startActivity(new Intent(this, LandingActivity.class));
        }
        // Finishing right after startActivity takes the splash off the back stack, so back from
        // the next screen does not return here.
        finish();
    }

    @Override
    public void showLoading() {
        ((SplashView) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((SplashView) presenter).hideProgress();
    }
}
