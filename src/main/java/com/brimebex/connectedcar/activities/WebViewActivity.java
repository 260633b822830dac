/*
 * Opens an information web page, chosen by the intent's "Type" extra, inside a WebPageView
 * presenter. onCreate first fills the static URL fields with Arabic or English addresses based on
 * the session language, and loadPageByType then maps the type to one of those addresses, so the
 * two steps must stay in that order. The progress callbacks toggle the presenter's spinner, and
 * the screen is reported to analytics from onCreate and onResume.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.screens.WebPageView;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;

public class WebViewActivity extends BaseActivity {
    /**
     * Set in onCreate and used in onResume, which the activity lifecycle always runs after
     * onCreate.
     */
    private Tracker analyticsTracker;
    /**
     * These are static, so they hold the addresses from the most recent onCreate and are shared by
     * every instance; each onCreate rewrites all six.
     */
    private static String aboutUsUrl, findDeviceUrl, findItUrl, storeUrl, termsUrl, warrantyUrl;

    /**
     * A type that is not listed loads nothing. Four types use fixed addresses whatever the
     * language; the others read the static fields. A null type throws NullPointerException,
     * because a switch on a String dereferences it.
     */
    private void loadPageByType(String type) {
        switch (type) {
            case "findDevice":
                ((WebPageView) presenter).loadUrl(findDeviceUrl);
                break;
            case "findIT":
                ((WebPageView) presenter).loadUrl(findItUrl);
                break;
            case "privacyPolicy":
                ((WebPageView) presenter).loadUrl("https://goo.gl/JGfHqc");
                break;
            case "termsAndConditions":
                ((WebPageView) presenter).loadUrl(termsUrl);
                break;
            case "missingDeviceForm":
                ((WebPageView) presenter).loadUrl("https://carvendor.example");
                break;
            case "warranty":
                ((WebPageView) presenter).loadUrl(warrantyUrl);
                break;
            case "store":
                ((WebPageView) presenter).loadUrl(storeUrl);
                break;
            case "termsOfUse":
                ((WebPageView) presenter).loadUrl("https://carvendor.example/terms-and-conditions/");
                break;
            case "aboutUs":
                ((WebPageView) presenter).loadUrl(aboutUsUrl);
                break;
            case "howTo":

                ((WebPageView) presenter).loadUrl("https://carvendor.example/#howto");
                break;
        }
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public void onResult(boolean hasError) {
        ((WebPageView) presenter).hideProgress();
    }

    @Override
    public void showLoading() {
        ((WebPageView) presenter).showProgress();
    }

    @Override
    protected BasePresenter createPresenter(BaseView baseView) {
        return new WebPageView(baseView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any session language other than "ar" gets the English addresses.
        findDeviceUrl = UserSession.getInstance().getLanguage().equals("ar") ? "https://carvendor.example/ar/product/car-device":"https://carvendor.example/en/product/car-device";
        findItUrl = UserSession.getInstance().getLanguage().equals("ar") ? "https://carvendor.example/ar/frequent-asked-question/":"https://carvendor.example/en/frequent-asked-question/";
        storeUrl = UserSession.getInstance().getLanguage().equals("ar") ? "https://carvendor.example/ar/shop/":"https://carvendor.example/en/shop/";
        aboutUsUrl = UserSession.getInstance().getLanguage().equals("ar") ? "https://carvendor.example/ar/":"https://carvendor.example/en/";
        termsUrl = UserSession.getInstance().getLanguage().equals("ar") ? "https://carvendor.example/ar/terms-and-conditions/":"https://carvendor.example/en/terms-and-conditions/";
        warrantyUrl = UserSession.getInstance().getLanguage().equals("ar") ? "https://carvendor.example/ar/warranty-refund-policy/":"https://carvendor.example/en/warranty-refund-policy/";


        Bundle bundle = getIntent().getExtras();

        // A URL is loaded only when the "Type" extra exists and the extras bundle is not null.
        if (getIntent().hasExtra("Type") && bundle != null) {
            loadPageByType(bundle.getString("Type"));
        }

        // Get tracker.
        analyticsTracker = ((ConnectedCar) getApplication()).getGlobalTracker();
        // Auto activity tracking lets the tracker report activity starts by itself, in addition to
        // the manual screen hit sent in onResume.
        analyticsTracker.enableAutoActivityTracking(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button does anything, and it acts like back. Every item is still reported
        // as handled, because the method returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is reported twice on each resume: once through Util and once as a screen-view
        // hit on the tracker under the same name.
        Util.trackScreenAnalytics(this, "web_view_screen_android");

        analyticsTracker.setScreenName("web_view_screen_android");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
