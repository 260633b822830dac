/*
 * Runs the splash fragment: onViewReady looks up a progress view, a logo image and its container.
 * showProgress reveals the progress view and hides the logo and container, and hideProgress hides
 * only the progress view, so the logo stays hidden afterwards.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;
import android.widget.LinearLayout;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;

public class SplashView extends LocalizedFragment
{

    public SplashView (BaseView baseView)
    {
        super(baseView);
    }

    @Override
    protected int getLayoutId ()
    {
        return R.layout.splash_screen;
    }

    @Override
    protected void onViewReady ()
    {
        splashProgress = findView(R.id.loading_splash_screen);
        logoImage = (ImageView) findView(R.id.cercle);
         logoContainer = (LinearLayout) findView(R.id.logoContainer);

    }

    @Override
    protected void bindListeners ()
    {

    }

    public void hideProgress(){
        // The null check covers calls made before onViewReady has looked up the views.
        if (splashProgress == null) return;
        splashProgress.setVisibility(View.GONE);
    }

    public void showProgress(){
        if (splashProgress == null) return;
        splashProgress.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.GONE);
        logoContainer.setVisibility(View.GONE);

    }

    private View splashProgress;
    ImageView logoImage;
    LinearLayout  logoContainer;

}
