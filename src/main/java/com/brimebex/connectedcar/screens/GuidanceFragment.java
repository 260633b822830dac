/*
 * Hosts a three-page guidance screen (emergency contacts, hospitals, workshops) in a tabbed pager,
 * with a bottom bar for choosing a vehicle or the user's own location. onViewReady finds the views
 * and wires the bottom bar. onViewCreated then builds the pager, binds the tabs to it and restyles
 * them, so it needs the views that initViews found. The owning baseView is cast to
 * RoadAssistanceFragment to get its child fragment manager, and to clear and refetch guidance when
 * the selection changes. Results come back through updateGuidanceList, which routes a place type
 * to its page; the last viewed page index is kept in preferences and restored on the next build.
 */
package com.brimebex.connectedcar.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.TabPagerAdapter;
import com.brimebex.connectedcar.components.CustomBottomBar;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.GuidanceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.fragments.EmergencyContactsFragment;
import com.brimebex.connectedcar.fragments.GuidanceListFragment;
import com.brimebex.connectedcar.fragments.RoadAssistanceFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;
import d.f.a.utils.PreferenceHelper;
import d.g.a.Logger;

import java.util.ArrayList;

public class GuidanceFragment extends LocalizedFragment {

    /**
     * Holds the pages in the fixed order 0 emergency contacts, 1 hospitals, 2 workshops; addTabs
     * and updateGuidanceList rely on the same indices, so all three must change together.
     */
    private TabPagerAdapter tabsAdapter;
    private RelativeLayout progressLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CustomBottomBar bottomBar;
    /**
     * Set when a vehicle is picked and cleared to null when the own-location option is chosen;
     * getVehicleLocation reads it without a null check, so it must only be called after a vehicle
     * is picked.
     */
    private VehicleEntity selectedVehicle;

    public GuidanceFragment(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getMenuId() {
        return super.getMenuId();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guidance_activity;
    }

    @Override
    protected void onViewReady() {
        initViews();
        // The cast only works when the host activity is a DashboardActivity; any exception,
        // including a failed cast, is only logged so the screen still loads.
        try {
            ((DashboardActivity) baseView.getBaseActivity()).updateProfileField(getLocalizedString(R.string.ApDr_ApDr_SBtn_guidance), false);
        }catch (Exception e) {
            Logger.log(("error to navigate to guidance"));
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // The adapter must be set before setupWithViewPager so TabLayout creates one tab per page;
        // addTabs then reads tabs 0 to 2, which exist only after this binding.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        addTabs();
        fixTabWeights();
        setupBottomBar();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Replaces each default tab view with an inflated text view carrying a top drawable selector;
     * the titles and indices match the order in which setupViewPager adds the pages.
     */
    private void addTabs() {
        // Inflated with a null parent, so layout parameters from the XML root are not applied; the
        // result must be the components TextView or the cast fails.
        TextView emergencyTabView = (com.brimebex.android.components.TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        emergencyTabView.setTextSize(13);
        emergencyTabView.setText(getLocalizedString(R.string.Gui_Gui_emergency_contact_tab));
        emergencyTabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_guidance_emergency_tab, 0, 0);
        tabLayout.getTabAt(0).setCustomView(emergencyTabView);


        TextView hospitalTabView = (com.brimebex.android.components.TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        hospitalTabView.setTextSize(13);
        hospitalTabView.setText(getLocalizedString(R.string.Gui_Gui_lbl_guidance_hospitals));
        hospitalTabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_guidance_hospital_tab, 0, 0);
        tabLayout.getTabAt(1).setCustomView(hospitalTabView);


        TextView workShopTabView = (com.brimebex.android.components.TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        workShopTabView.setTextSize(13);
        workShopTabView.setText(getLocalizedString(R.string.Gui_Gui_lbl_guidance_workshops));
        workShopTabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_guidance_work_shop_tab, 0, 0);
        tabLayout.getTabAt(2).setCustomView(workShopTabView);
    }

    /**
     * Marks tab 1 of the bottom bar and loads the vehicles. If the "myLocation" preference is
     * true, the earlier selection is reloaded and the vehicle list hidden; otherwise the current
     * vehicle is selected.
     */
    private void setupBottomBar() {
        bottomBar.setController(baseView);
        bottomBar.setVehiclesRecyclerViewVisibility(true);
        bottomBar.setSelectedTab(1);
        bottomBar.getVehicleFromDatabase();
        bottomBar.initVehicleListWithLocation(false, true, false);

        if (PreferenceHelper.getBoolean(getContext(), "myLocation", false)) {
            bottomBar.reloadSelection();
            bottomBar.hideVehicleList();
        } else {
            bottomBar.selectCurrentVehicle();
        }
        bottomBar.setOnSelectedVehicle(new CustomBottomBar.OnVehicleSelectedListener() {
            @Override
            public void onVehicleSelected(View view, VehicleEntity vehicle, int position) {

                Logger.log("vehicle selected :" + vehicle.getName());
                // Picking a vehicle stores it, moves the bar's highlight, empties the parent's
                // cached guidance and fetches new guidance around that vehicle's location.
                selectedVehicle = vehicle;
                bottomBar.setAndUnsetSelection(vehicle);
                ((RoadAssistanceFragment) baseView).clearGuidanceCache();
                ((RoadAssistanceFragment) baseView).fetchGuidanceForLocation(selectedVehicle.getVehicleLocation());

            }

            @Override
            public void onRefreshRequested() {
                // Own-location path: shows the overlay, clears selectedVehicle so
                // getSelectedVehicle returns null, restarts the parent's lookup and unselects
                // every row in the fuel table.
                Logger.log("Mylocation selected");
                showProgress();
                setSelectedVehicle(null);
                ((RoadAssistanceFragment) baseView).clearGuidanceCache();
                ((RoadAssistanceFragment) baseView).start();
                AppDatabase.getInstance(getContext()).getFuelDao().unselectAll();
            }
        });
    }


    private void initViews() {
        progressLayout = (RelativeLayout) findView(R.id.progress);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        bottomBar = (CustomBottomBar) findView(R.id.view_guidance_bottom_bar);
        initViewPager();
        setupBottomBar();
    }


    private void initViewPager() {
        viewPager = (ViewPager) findView(R.id.pager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // A limit of 3 with three pages keeps every page attached, so swiping away does not
        // recreate a list and drop its results.
        viewPager.setOffscreenPageLimit(3);
        // Pages are managed by the parent RoadAssistanceFragment's child fragment manager, so
        // baseView must be that fragment.
        tabsAdapter = new TabPagerAdapter((((RoadAssistanceFragment)baseView).getChildFragmentManager()));
        tabsAdapter.addFragment(new EmergencyContactsFragment(), getLocalizedString(R.string.Gui_Gui_emergency_contact_tab));
        // The builder keys "hospital" and "car_repair" are the same strings updateGuidanceList
        // matches for pages 1 and 2.
        tabsAdapter.addFragment(new GuidanceListFragment.Builder("hospital").build(), getLocalizedString(R.string.Gui_Gui_lbl_guidance_hospitals));
        tabsAdapter.addFragment(new GuidanceListFragment.Builder("car_repair").build(), getLocalizedString(R.string.Gui_Gui_lbl_guidance_workshops));
        viewPager.setAdapter(tabsAdapter);
        addPageChangeListener(viewPager);
        // Restores the last stored page, or page 0 on first use.
        selectTab(PreferenceHelper.getInt(getContext(), "selectedGuidanceTabIndex", 0));
    }

    /**
     * Both callbacks store the position. onPageScrolled reports the left page of the visible pair
     * while dragging, so the stored value follows the drag and ends on the page that settles.
     */
    private void addPageChangeListener(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                PreferenceHelper.putInt(getContext(), "selectedGuidanceTabIndex", position);
            }

            @Override
            public void onPageSelected(int position) {
                PreferenceHelper.putInt(getContext(), "selectedGuidanceTabIndex", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * TabLayout's first child is the strip that holds the tab views; giving each a weight of 1
     * makes the three tabs share the width equally. This assumes that strip's children use
     * LinearLayout parameters.
     */
    private void fixTabWeights() {
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }


    /**
     * An index past the page count, or a page that is no guidance list (page 0 holds the
     * emergency contacts, where "gas_station" results would go), is ignored, but the progress
     * overlay is hidden either way.
     */
    private void setGuidanceItems(int index, ArrayList<GuidanceEntity> list) {
        if (index < tabsAdapter.getCount() && tabsAdapter.getItem(index) instanceof GuidanceListFragment) {
            ((GuidanceListFragment) tabsAdapter.getItem(index)).getPresenter().setGuidanceItems(list);
        }
        hideProgress();
    }

    public LatLng getVehicleLocation() {
        return selectedVehicle.getVehicleLocation();
    }

    public VehicleEntity getSelectedVehicle() {
        return selectedVehicle;
    }


    public void hideProgress() {
        if (progressLayout == null)
            return;
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Moves the tab indicator with no offset and pages the pager; ViewPager clamps an index
     * outside 0 to count - 1 to the nearest page.
     */
    void selectTab(int index) {
        tabLayout.setScrollPosition(index, 0, true);
        viewPager.setCurrentItem(index);
    }

    public void setSelectedVehicle(VehicleEntity vehicleEntity) {
        this.selectedVehicle = vehicleEntity;
    }

    public void showProgress() {
        if (progressLayout == null)
            return;
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a place type to a page: "gas_station" 0, "hospital" 1, "car_repair" 2. Any other type
     * leaves -1, so nothing is set and the progress overlay stays visible. For example,
     * "car_repair" gives 2 and the list goes to the workshops page. A null type throws
     * NullPointerException from the string switch.
     */
    public void updateGuidanceList(ArrayList<GuidanceEntity> result, String selectedGuidanceType) {
        int guidanceIndex = -1;
        switch (selectedGuidanceType) {
            case "gas_station":
                guidanceIndex = 0;
                break;
            case "hospital":
                guidanceIndex = 1;
                break;
            case "car_repair":
                guidanceIndex = 2;
                break;

        }
        switch (guidanceIndex) {
            case 0:
                setGuidanceItems(0, result);
                break;
            case 1:
                setGuidanceItems(1, result);
                break;
            case 2:
                setGuidanceItems(2, result);
                break;
        }
    }

}
