/*
 * Hosts the intro screen presenter from the screens package, with empty progress callbacks. On API
 * 21 and above it lets content lay out under the status bar.
 */
package com.brimebex.connectedcar.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.screens.IntroFragment;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;

public class IntroFirstLaunchActivity extends BaseActivity implements BaseView, ProgressView {

    @Override
    public void showLoading() {
    }

    @Override
    public void onResult(boolean showNoConnectionScreen) {
    }


    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new IntroFragment(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN draws content behind the status bar without hiding it.
            // LAYOUT_STABLE keeps the insets constant while the system bars show and hide.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
