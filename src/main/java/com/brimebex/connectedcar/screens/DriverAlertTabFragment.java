/*
 * Hosts two ViewPager tabs, one for behaviour-violation alerts and one for zone-violation alerts,
 * under a host that must be a DriverAlertTabActivity. initViews and refresh both rebuild the tabs
 * and then pick the initial tab from the host's alert notification id. Both tab fragments get the
 * same argument bundle, which carries the host's extra value under "extra".
 */
package com.brimebex.connectedcar.screens;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DriverAlertTabActivity;
import com.brimebex.connectedcar.adapters.TabPagerAdapter;
import com.brimebex.connectedcar.fragments.BehaviorAlertFragment;
import com.brimebex.connectedcar.fragments.ZoneAlertFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;

public class DriverAlertTabFragment extends LocalizedFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    public DriverAlertTabFragment(BaseView baseView){
        super(baseView);
    }

    private void initViews() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        setupTabs();
        selectTab();
    }

    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) findView(R.id.pager);
        // The pager gets its adapter before setupWithViewPager, so the tab layout can take its
        // tabs and titles from it.
        setupAdapter(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupAdapter(ViewPager viewPager) {
        // A new adapter is made on each call, so refresh replaces the pager's contents rather than
        // adding to them.
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getHostActivity().getSupportFragmentManager());
        Bundle argument = new Bundle();
        // One bundle object serves as the arguments of both tab fragments.
        argument.putInt("extra", ((DriverAlertTabActivity)baseView).getExtraValue());
        Fragment tab1 = new BehaviorAlertFragment();
        tab1.setArguments(argument);
        Fragment tab2 = new ZoneAlertFragment();
        tab2.setArguments(argument);
        // The order of addFragment fixes the positions: 0 is behaviour and 1 is zone, which
        // selectTab relies on.
        tabAdapter.addFragment(tab1, getLocalizedString(R.string.Drv_DrvAlTb_lbl_tab_behaviour_violation));
        tabAdapter.addFragment(tab2, getLocalizedString(R.string.Drv_DrvAlTb_lbl_tab_zone_violation));
        viewPager.setAdapter(tabAdapter);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_driver_alert;
    }

    @Override
    public void onViewReady() {
        initViews();
    }

    @Override
    protected void setupListeners() {
    }

    /**
     * Rebuilds both tabs from the host's current extra value, then selects again from its current
     * notification id.
     */
    public void refresh() {
        setupTabs();
        selectTab();
    }

    public void selectTab(){
        int id = ((DriverAlertTabActivity)baseView).getAlertNotificationId();
        // Ids 10, 11 and 17 select the behaviour tab and 15 selects the zone tab. Any other id
        // leaves the selection as it is.
        switch (id){
            //Behaviour Tab
            case 10:
            case 11:
            case 17:
                // getTabAt returns null for a position that does not exist, so the select call is
                // guarded.
                if (tabLayout.getTabAt(0) != null) {
                    tabLayout.getTabAt(0).select();
                }
                break;
            //Zone Tabs
            case 15:
                if (tabLayout.getTabAt(1) != null) {
                    tabLayout.getTabAt(1).select();
                }
                break;
        }
    }
}
