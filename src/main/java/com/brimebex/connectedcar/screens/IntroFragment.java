/*
 * Shows a first-launch walkthrough of four slide layouts in a ViewPager. IntroPagerAdapter
 * inflates one slide per page, and pageChangeListener switches the skip and next buttons by
 * position. Both buttons end in finishIntro, which clears the isFirstLaunch preference, opens
 * LandingActivity and finishes the host activity. slideLayouts is filled in initView before the
 * adapter is set, because getCount and the listener read its length.
 */
package com.brimebex.connectedcar.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;
import d.f.a.utils.PreferenceHelper;

public class IntroFragment extends LocalizedFragment {
    private ViewPager pager;
    private IntroPagerAdapter pagerAdapter;
    /**
     * Layout ids, one per page. Its length is the page count used by the adapter, the page
     * listener and the next button.
     */
    private int[] slideLayouts;
    private Button skipButton;
    private Button nextButton;


    public IntroFragment(BaseView fragmentTransactionManager) {
        super(fragmentTransactionManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intro_first_launch;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (position == slideLayouts.length - 1) {
                // last page
                nextButton.setText(getString(R.string.ApI_Intr_lbl_intro_done));
                nextButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.GONE);
            } else {
                // still pages are left
                if (position == 1 || position == 2)
                    skipButton.setVisibility(View.GONE);
                else {
                    nextButton.setVisibility(View.GONE);
                    nextButton.setText(getString(R.string.Gen_Gen_lbl_next));
                    skipButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Offset from the current page; for example, on page 2 with i = 1 it returns 3.
     */
    private int getNextPosition(int i) {
        return pager.getCurrentItem() + i;
    }

    /**
     * Saves the flag before leaving. The host activity is finished, so going back does not return
     * to the intro.
     */
    private void finishIntro() {
        PreferenceHelper.saveBoolean(getHostActivity(), "isFirstLaunch", false);
        getHostActivity().startActivity(new Intent(getHostActivity(), LandingActivity.class));
        getHostActivity().finish();
    }


    @Override
    protected void initView() {
        pager = (ViewPager) findView(R.id.view_pager);

        LinearLayout dotsLayout = (LinearLayout) findView(R.id.layoutDots);
        skipButton = (Button) findView(R.id.btn_skip);
        nextButton = (Button) findView(R.id.btn_next);
        // ORs in the underline flag, which keeps the existing paint flags.
        nextButton.setPaintFlags(nextButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipButton.setPaintFlags(skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // layouts of all welcome sliders
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};

        pagerAdapter = new IntroPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIntro();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                int current = getNextPosition(1);
                if (current < slideLayouts.length) {
                    // move to next screen
                    pager.setCurrentItem(current);
                } else {
                    finishIntro();
                }
            }
        });


    }

    @Override
    protected void bindListeners() {

    }

    /**
     * Each page is a newly inflated slide that is added to the container and returned as its own
     * key. isViewFromObject compares that key by identity, and destroyItem removes the same view.
     */
    public class IntroPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);

        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again on each call. attachToRoot is false, so the view is
            // added to the container explicitly on the next lines.
            inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


    }
}
