/*
 * Pager adapter backed by two parallel lists, one fragment and one title per page, filled in order
 * by addFragment; the page count, the page fragment and the page title all read the same index.
 */
package com.brimebex.connectedcar.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Add fragment to viewpager/adapter
     *
     * @param fragment Fragment to be added
     * @param title    Title for the added fragment
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        // Adding to both lists together keeps them the same length, and only this method adds, so
        // getPageTitle can use any index getItem accepts.
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Does not call super, so state saved by FragmentStatePagerAdapter is not reapplied.
     */
    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
    }
}
