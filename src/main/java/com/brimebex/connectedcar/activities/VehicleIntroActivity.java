/*
 * Shows a five-slide animated introduction and then opens the login screen. onCreate clears the
 * "IsTutorialLaunch" preference, adds slides 5 through 9 through addGifSlide, and styles the pager
 * and its buttons. Pressing done or skip sets the preference to true and starts LoginActivity.
 * Each slide's drawable is chosen in Arabic or English from the session language.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.TextBadgeDrawable;
import com.brimebex.connectedcar.fragments.IntroFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.BitmapUtil;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.utils.PreferenceHelper;
import d.f.a.utils.ResourceLookup;

import java.util.Locale;

public class VehicleIntroActivity extends AppIntro {
    /**
     * Builds a drawable name by formatting the intro GIF id string with the slide number and a
     * language code. It looks up that name's resource id and hands it to a new IntroFragment under
     * the "resID" argument.
     */
    private void addGifSlide(int resourceId) {
        int imageId;
        // Any session language other than "ar" falls back to the "en" drawable.
        if (UserSession.getInstance().getLanguage().equals("ar")) {
            imageId = ResourceLookup.getResourceId(this, String.format(Locale.US, getString(R.string.Gen_Intr_lbl_intro_gif_id), resourceId, "ar"), "drawable");
        } else {
            imageId = ResourceLookup.getResourceId(this, String.format(Locale.US, getString(R.string.Gen_Intr_lbl_intro_gif_id), resourceId, "en"), "drawable");
        }

        Bundle bundle = new Bundle();
        Fragment introFragment = new IntroFragment();
        bundle.putInt("resID", imageId);
        introFragment.setArguments(bundle);
        addSlide(introFragment);
    }

    /**
     * Writes the flag as true, reads it back, and then opens LoginActivity with a "wifi" extra.
     */
    private void finishTutorial() {
        PreferenceHelper.setBoolean(this, "IsTutorialLaunch", true);

        if (PreferenceHelper.getBoolean(this, "IsTutorialLaunch", false)) {
            Intent loginIntent = new Intent(VehicleIntroActivity.this, LoginActivity.class);
            loginIntent.putExtra("wifi", "wifi");
            startActivity(loginIntent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation, so the flag stays false until done or skip is pressed.
        PreferenceHelper.setBoolean(this, "IsTutorialLaunch", false);

        // The slides appear in the pager in the order of these calls.
        addGifSlide(5);
        addGifSlide(6);
        addGifSlide(7);
        addGifSlide(8);
        addGifSlide(9);

        showSeparator(false);
        showPagerIndicator(true);
        // The skip button is hidden, so done is the normal way out of the introduction.
        showSkipButton(false);
        setColorSkipButton(ContextCompat.getColor(this, R.color.blue_color));
        setColorDoneText(ContextCompat.getColor(this, R.color.blue_color));
        setDoneText(getString(R.string.ApI_Intr_lbl_intro_done));

        // The next button shows the localized "next" label, drawn as a text badge in place of an
        // arrow icon.
        TextBadgeDrawable textDrawable = new TextBadgeDrawable(getResources(),getString(R.string.ApI_Intr_lbl_intro_next));
        setNextArrowColor(ContextCompat.getColor(this, R.color.blue_color));
        setImageNextButton(textDrawable);
        // If that label is Arabic text, the badge is drawn to a bitmap and scaled by BitmapUtil
        // before use; otherwise the badge drawable is used as it is.
        if (Util.isTextArabic(getString(R.string.ApI_Intr_lbl_intro_next))) {
            Drawable d = new BitmapDrawable(getResources(), BitmapUtil.ScaleBitmap(BitmapUtil.drawableToBitmap(textDrawable)));
            setImageNextButton(d);
        }else{
            setImageNextButton(textDrawable);
        }
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        // The base class handles the press first; then the tutorial is marked done and the login
        // screen opens.
        super.onDonePressed(fragment);
        finishTutorial();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSkipPressed(Fragment fragment) {
        super.onSkipPressed(fragment);
        finishTutorial();
    }
}
