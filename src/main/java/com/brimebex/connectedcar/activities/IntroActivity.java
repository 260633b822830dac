/*
 * Runs a four-slide introduction whose animated images are chosen by the session language. Each
 * slide is an IntroFragment that receives a drawable resource id. Pressing Done, or Skip if shown,
 * records that the first launch is over, opens LandingActivity and closes the intro.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.TextBadgeDrawable;
import com.brimebex.connectedcar.fragments.IntroFragment;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.utils.PreferenceHelper;
import d.f.a.utils.ResourceLookup;

import java.util.Locale;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides are added in order 1 to 4, and the number is part of each slide's resource name.
        addGifSlide(1);
        addGifSlide(2);
        addGifSlide(3);
        addGifSlide(4);
        showSeparator(false);

        showPagerIndicator(false);

        setColorSkipButton(ContextCompat.getColor(this, R.color.blue_color));
        setColorDoneText(ContextCompat.getColor(this, R.color.blue_color));
        setSkipText(getString(R.string.ApI_Intr_lbl_intro_skip));
        // Skip gets a colour and text but is then hidden, so Done is the visible way to leave.
        showSkipButton(false);
        setDoneText(getString(R.string.ApI_Intr_lbl_intro_done));

        // The Next button is a text badge that shows the localized "next" label instead of the
        // default arrow image.
        TextBadgeDrawable myImage = new TextBadgeDrawable(getResources(), getString(R.string.ApI_Intr_lbl_intro_next));
        setNextArrowColor(ContextCompat.getColor(this, R.color.blue_color));
        setImageNextButton(myImage);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        completeIntro();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        completeIntro();
    }

    private void completeIntro() {
        // isFirstLaunch is stored as false before navigating. finish() then removes the intro from
        // the back stack, so Back from the landing screen does not return here.
        PreferenceHelper.putBoolean(this, "isFirstLaunch", false);
        startActivity(new Intent(this, LandingActivity.class));
        finish();
    }

    private void addGifSlide(int slute) {
        String str = UserSession.getInstance().getLanguage();
        // Every language other than "ar" falls back to "en". For example, "fr" becomes "en".
        if (str.equals("ar"))
           str = "ar";
        else str = "en";

        // The resource name comes from formatting a string resource with the slide number and
        // language code. Locale.US keeps the digits ASCII on any device locale, and the name is
        // then resolved as a drawable id.
        int resID = ResourceLookup.getResourceId(this,
                String.format(Locale.US, getString(R.string.Gen_Intr_lbl_intro_gif_id), slute, str), "drawable");

        Bundle args = new Bundle();
        Fragment frag = new IntroFragment();
        // IntroFragment reads the drawable id from the "resID" argument.
        args.putInt("resID", resID);
        frag.setArguments(args);
        addSlide(frag);
    }
}
