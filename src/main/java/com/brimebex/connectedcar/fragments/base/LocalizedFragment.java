/*
 * Resolves string resources in a chosen locale and styles titles for a presenter built around a
 * BaseView. Each lookup method copies the current activity configuration and swaps in a locale:
 * the session language, Arabic or English. It then builds a configuration context from the
 * ConnectedCar instance and reads the string from it. Each lookup returns an empty string when no
 * activity is attached. setTitle calls getLocalizedString to fetch the font name before passing
 * the styled title to the parent.
 */
package com.brimebex.connectedcar.fragments.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.ui.base.BaseFragment;
import com.brimebex.connectedcar.utils.CustomTypefaceSpan;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;

import java.util.Locale;

public abstract class LocalizedFragment extends BasePresenter {

    /**
     * Creates new instance with the <code>view</code>
     *
     * @param view {@link BaseView} instance
     */
    public LocalizedFragment(BaseView view) {
        super(view);
    }

    @Override
    public String getLocalizedString(int stringId) {
        // Without an attached activity there is no configuration to copy, so callers get an empty
        // string rather than a resource.
        if(getBaseActivity() == null)
            return "";
        // Copying the configuration keeps the activity's other settings and changes only the
        // locale, leaving the activity's own resources untouched.
        Configuration configuration = new Configuration(getBaseActivity().getResources().getConfiguration());
        configuration.setLocale(new Locale(UserSession.getInstance().getLanguage()));
        // A new configuration context is built on every call, so repeated lookups each pay that
        // cost.
        Context updatedContext = ConnectedCar.getInstance().createConfigurationContext(configuration);
        return updatedContext.getResources().getString(stringId);
    }

    @Override
    protected void setTitle(CharSequence value) {
        SpannableString s = new SpannableString(value);
        // The span covers the whole title, from 0 to its length. The font name is itself a
        // localized resource, so the typeface can differ with the session language.
        s.setSpan(new CustomTypefaceSpan(getBaseActivity(),
                        getLocalizedString(R.string.font_semi_bold)), 0,
                        s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setTitle(s);
    }

    /**
     * Same steps as getLocalizedString, but the locale is fixed to Arabic whatever the session
     * language is.
     */
    public String getArabicString(int stringId) {
        if(getBaseActivity() == null)
            return "";
        Configuration configuration = new Configuration(getBaseActivity().getResources().getConfiguration());
        configuration.setLocale(new Locale("ar"));
        Context updatedContext = ConnectedCar.getInstance().createConfigurationContext(configuration);
        return updatedContext.getResources().getString(stringId);
    }

    /**
     * Same steps again with the locale fixed to English.
     */
    public String getEnglishString(int stringId) {
        if(getBaseActivity() == null)
            return "";
        Configuration configuration = new Configuration(getBaseActivity().getResources().getConfiguration());
        configuration.setLocale(new Locale("en"));
        Context updatedContext = ConnectedCar.getInstance().createConfigurationContext(configuration);
        return updatedContext.getResources().getString(stringId);
    }

    /**
     * The cast requires the attached activity to be a BaseActivity; any other activity type throws
     * ClassCastException here.
     */
    public void showFragment(BaseFragment fragment){
        ((BaseActivity) getBaseActivity()).showDialogFragment(fragment);
    }
}
