/*
 * The landing screen's fragment: it binds the views of the landing layout and forwards taps on the
 * terms and warranty labels and on the sign-in and retry buttons to the host activity. It also
 * gives the host methods to show or hide a progress view, show or hide the config-call retry
 * container, and fade in the login container. setListeners dereferences fields that onViewReady
 * assigns, so it must run after onViewReady. Every handler casts host to LandingActivity, so a
 * host of any other type makes the first tap throw ClassCastException.
 */
package com.brimebex.connectedcar.screens;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.g.a.Logger;

public class LandingFragment extends LocalizedFragment {

    private Button signInButton;

    private Button retryButton;

    private LinearLayout loginContainer;

    private LinearLayout configCallContainer;

    private View progressView;

    private ImageView appLogo;

    private TextView warrantyLabel;

    private TextView termsLabel;

    public LandingFragment(BaseView host) {
        super(host);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_landing_activity_new;
    }

    @Override
    protected void onViewReady() {

        signInButton = (Button) findView(R.id.sign_in);

        retryButton = (Button) findView(R.id.btnRetry);

        progressView = findView(R.id.progress);

        findView(R.id.loading_splash_screen);

        loginContainer = (LinearLayout)findView(R.id.loginContainer);

        configCallContainer = (LinearLayout)findView(R.id.configCallContainer);

        appLogo = (ImageView)findView(R.id.appLogo);

        warrantyLabel = (TextView)findView(R.id.warranty_and_policies_label);

        termsLabel = (TextView)findView(R.id.terms2_label);

        // Both labels open the same web-view method, each with its own string resource and a key
        // string ("termsAndConditions" or "warranty").
        termsLabel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((LandingActivity)host).openWebView(R.string.Gen_Land_lbl_terms_config,"termsAndConditions");
            }
        });

        warrantyLabel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((LandingActivity)host).openWebView(R.string.Gen_Land_lbl_warranty_config,"warranty");
            }
        });
    }

    @Override
    protected void setListeners() {
        // Navigation is requested before the analytics event is tracked.
        signInButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    ((LandingActivity)host).goToLogin();
                    Util.trackEventAnalytics("sign_in_button");
            }
        });

        retryButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // When a connection is present, the retry container is hidden (true hides it, as
                // noted at setConfigCallVisible) and the host restarts loading; nothing else in
                // this fragment shows the container again except showConfigCallRetry.
                if(((LandingActivity)host).hasInternetConnection()) {
                    setConfigCallVisible(true);
                    ((LandingActivity) host).startLoading();
                }
                else {
                    // With no connection, a 500 ms timer with a 500 ms interval briefly shows the
                    // progress view and hides it in onFinish, so the tap gets visible feedback
                    // without any load being attempted.
                    CountDownTimer counter = new CountDownTimer(500, 500) {
                        public void onTick(long millis) {
                            showProgress();
                        }

                        public void onFinish() {
                            hideProgress();
                        }
                    };
                    counter.start();
                }
            }
        });

        appLogo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
    }

    /**
     * The null check turns a call made before onViewReady has bound the view into a no-op instead
     * of a NullPointerException.
     */
    public void showProgress() {
        if(progressView == null)
            return;
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if(progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }


    // true hides the config call container, false shows it
    public void setConfigCallVisible(boolean isVisible) {
        configCallContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    public void fadeInLoginContainer() {
        // new Handler() with no arguments binds to the calling thread's Looper, so this must be
        // called on a thread that has one, normally the main thread.
        Handler handler = new Handler();
        // After a 1500 ms delay the fade-in starts, but the container is set to VISIBLE only when
        // the animation ends, so it stays in its prior visibility state while animating.
        handler.postDelayed(new Runnable() {
            public void run() {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(host.getBaseActivity(), android.R.anim.fade_in);
                loginContainer.startAnimation(fadeInAnimation);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation anim) {
                        loginContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                });
            }
        }, 1500);
    }

    /**
     * Called with false, the retry container is hidden at once; with true, the same 1500 ms
     * delayed fade is used, and it hides the login container first so the two containers do not
     * show together.
     */
    public void showConfigCallRetry(boolean showConfigCallRetryContainer) {
        // The flag is logged on every call, before either branch runs.
        Logger.log("showConfigCallRetryContainer :" + showConfigCallRetryContainer);
        if(!showConfigCallRetryContainer) {
            configCallContainer.setVisibility(View.GONE);
        }
        else {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                public void run() {
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(host.getBaseActivity(), android.R.anim.fade_in);
                    loginContainer.setVisibility(View.GONE);
                    configCallContainer.startAnimation(fadeInAnimation);
                    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation anim) {
                            // As in fadeInLoginContainer, visibility is set only once the fade has
                            // finished.
                            configCallContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                    });
                }
            }, 1500);
        }
    }
}
