/*
 * Hosts a WebView screen that shows a progress view while a page loads and sets the toolbar title
 * from the launching intent. onViewReady binds the WebView and progress view, enables image
 * loading and JavaScript, and installs ProgressWebViewClient so page start and finish toggle the
 * progress view; loadUrl works only after that binding. On each resume, a "Title" extra that
 * matches the store or about label in either language is replaced by that label in the session
 * language, and any other title passes through unchanged.
 */
package com.brimebex.connectedcar.screens;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;

import java.util.Objects;

import d.f.a.contract.BaseView;

@SuppressLint("SetJavaScriptEnabled")
public class WebPageView extends LocalizedFragment {

    /**
     * Null until initWebView runs from onViewReady.
     */
    WebView webView;
    private View progressView;

    //region Constructor
    public WebPageView(BaseView view) {
        super(view);
    }
    //endregion

    //region Private Methods
    private void initWebView() {
        webView = (WebView) findView(R.id.webView);
        progressView = findView(R.id.progress);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Ties the progress view to page loading through the inner client's start and finish
        // callbacks.
        webView.setWebViewClient(new ProgressWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }
    //endregion

    //region Override Methods
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
    //endregion

    //region Methods
    public void hideProgress() {
        if (progressView == null)
            return;

        progressView.setVisibility(View.GONE);
    }

    /**
     * Throws NullPointerException if called before onViewReady, since webView is only assigned in
     * initWebView.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void showProgress() {
        if (progressView == null)
            return;

        progressView.setVisibility(View.VISIBLE);
    }
    //endregion

    //region Override Methods
    @Override
    protected int getLayoutId() {
        return R.layout.view_web_view_activity;
    }

    @Override
    protected void onViewReady() {
        initWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again each time the screen returns to the
        // foreground.
        if (getBaseActivity().getIntent().hasExtra("Title")) {
            Bundle extras = getBaseActivity().getIntent().getExtras();
            if (extras != null) {
                String titleNotif ="";
                // With session language "en", a recognised title is shown through getString in the
                // current locale; with any other language it is shown with getArabicString. For
                // example, a Title equal to the English store label becomes the Arabic store label
                // when the language is not "en".
                if (UserSession.getInstance().getLanguage().equals("en")) {


                    // requireNonNull throws if the Title extra exists but Bundle.getString returns
                    // null for it, which happens when the value is not a String.
                    if (Objects.requireNonNull(extras.getString("Title")).equals(getEnglishString(R.string.WebV_WebV_lbl_store))
                            || Objects.requireNonNull(extras.getString("Title")).equals(getArabicString(R.string.WebV_WebV_lbl_store))) {
                        titleNotif = getString(R.string.WebV_WebV_lbl_store);

                    } else if (Objects.requireNonNull(extras.getString("Title")).equals(getEnglishString(R.string.ApDr_ApDr_SBtn_drawer_about))
                            || Objects.requireNonNull(extras.getString("Title")).equals(getArabicString(R.string.ApDr_ApDr_SBtn_drawer_about))) {
                        titleNotif = getString(R.string.ApDr_ApDr_SBtn_drawer_about);
                    } else {
                        titleNotif = extras.getString("Title");
                    }
                }else {
                    if (Objects.requireNonNull(extras.getString("Title")).equals(getEnglishString(R.string.WebV_WebV_lbl_store))
                            || Objects.requireNonNull(extras.getString("Title")).equals(getArabicString(R.string.WebV_WebV_lbl_store))) {
                        titleNotif = getArabicString(R.string.WebV_WebV_lbl_store);
                    } else if (Objects.requireNonNull(extras.getString("Title")).equals(getEnglishString(R.string.ApDr_ApDr_SBtn_drawer_about))
                            || Objects.requireNonNull(extras.getString("Title")).equals(getArabicString(R.string.ApDr_ApDr_SBtn_drawer_about))) {
                        titleNotif = getArabicString(R.string.ApDr_ApDr_SBtn_drawer_about);
                    } else {
                        titleNotif = extras.getString("Title");
                    }
                }

                setTitle(titleNotif);
            }
        }
    }

    @Override
    protected void setListeners() {

    }
    //endregion

    //region ProgressWebViewClient
    public class ProgressWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the progress view, and onPageFinished hides it again.
            showProgress();
        }
    }
    //endregion
}
