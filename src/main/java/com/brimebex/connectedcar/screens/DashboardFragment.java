/*
 * Builds the main screen shell: a navigation drawer with a profile header, a language toggle and
 * thirteen menu items, plus a container into which one of six pre-built tab fragments is swapped.
 * On initialization the tab list is built, views are bound and the header is filled from the
 * session user. When the view is ready, the user's role picks the first tab and the drawer toggle
 * is installed. Tabs flow through selectTab, showFragment and replaceFragment, which keys back
 * stack entries by fragment class name, while drawer selections are matched by title text, mark
 * one item selected and mostly open child screens through the host activity. The guidanceActive
 * flag carries state between selections, and several calls cast the host view to
 * DashboardActivity.
 */
package com.brimebex.connectedcar.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import d.f.a.contract.BaseView;
import d.f.a.utils.PreferenceHelper;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ContactUsFragment;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.DiagnosticFragment;
import com.brimebex.connectedcar.activities.UserProfileFragment;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.connectedcar.components.SlideMenuItemView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.RoleEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.fragments.DeviceBaseFragment;
import com.brimebex.connectedcar.fragments.DriverDashboardFragment;
import com.brimebex.connectedcar.fragments.HouseholderFragment;
import com.brimebex.connectedcar.fragments.RiderDashboardFragment;
import com.brimebex.connectedcar.fragments.RiderDashboardRideFragment;
import com.brimebex.connectedcar.fragments.RoadAssistanceFragment;
import com.brimebex.connectedcar.fragments.SubscriptionListFragment;
import com.brimebex.connectedcar.fragments.TripListFragment;
import com.brimebex.connectedcar.fragments.UserListFragment;
import com.brimebex.connectedcar.fragments.VehiclesFragment;
import com.brimebex.connectedcar.fragments.WifiSettingsFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import java.util.ArrayList;

public class DashboardFragment extends LocalizedFragment implements SlideMenuItemView.OnSwitchListener{

    /**
     * Tab fragments in fixed order: 0 HouseholderFragment, 1 RiderDashboardRideFragment, 2
     * RiderDashboardFragment, 3 TripListFragment, 4 DriverDashboardFragment, 5
     * RoadAssistanceFragment. selectTab, openRoleScreen and refreshZones address them by these
     * indices, so reordering initFragments changes which screen each number opens. Each entry is
     * created once and the same instance is reused on every later selection.
     */
    private ArrayList<DeviceBaseFragment> fragments;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Index last passed to selectTab; it stays 0 until a tab is chosen, so refreshZones inspects
     * tab 0 before any selection.
     */
    private int currentIndex;
    private DrawerLayout drawerLayout;
    private TextView versionTextView;
    private CustomCircleImageView userImageView;

    private TextView userNameTextView;
    /**
     * Becomes true on a road-assistance selection and false on any other matched item except
     * logout. onMenuItemSwitched reads the previous value before its branches change it, to decide
     * whether to clear the DAO table.
     */
    private boolean guidanceActive = false;

    private SlideMenuItemView dashboardMenuItem;
    private SlideMenuItemView zonesMenuItem;
    private SlideMenuItemView settingsMenuItem;
    private SlideMenuItemView guidanceMenuItem;
    private SlideMenuItemView logoutMenuItem;
    private SlideMenuItemView aboutUsMenuItem;
    private SlideMenuItemView familyMenuItem;
    private SlideMenuItemView motornaMenuItem;
    private SlideMenuItemView motornaWifiMenuItem;
    private SlideMenuItemView diagnosticMenuItem;
    private SlideMenuItemView supportMenuItem;
    private SlideMenuItemView storeMenuItem;
    private SlideMenuItemView subscriptionMenuItem;
    private Toolbar toolbar;

    private NestedScrollView nestedScrollView;

    private TextView languageTextView;

    /**
     * Code of the language the toggle switches to, always the opposite of the session language;
     * initViews sets it and the click handler passes it to the confirmation dialog.
     */
    private String languageCode = "";

    /**
     * The base view is kept by the superclass; showFragment and the store and about branches cast
     * it directly to DashboardActivity, so it must be one.
     */
    public DashboardFragment(BaseView baseView) {
        super(baseView);
    }

    /**
     * Each factory returns a new instance; initFragments calls each once, so the returned type
     * fixes what its tab index shows.
     */
    private DeviceBaseFragment createSupportFragment() {
        return new DriverDashboardFragment();
    }

    private DeviceBaseFragment createGuidanceFragment() {
        return new RoadAssistanceFragment();
    }

    private DeviceBaseFragment createDashboardFragment() {
        return new HouseholderFragment();
    }

    private DeviceBaseFragment createDiagnosticFragment() {
        return new TripListFragment();
    }

    private DeviceBaseFragment createZonesFragment() {
        return new RiderDashboardRideFragment();
    }

    private DeviceBaseFragment createSettingsFragment() {
        return new RiderDashboardFragment();
    }

    /**
     * Binds the drawer views and menu items, applies role-based visibility and sets up the
     * language toggle; onInitialize runs it before updateUserInfo, which uses the fields assigned
     * here.
     */
    private void initViews() {
        nestedScrollView = (NestedScrollView) findView(R.id.nested_scrollview);
        nestedScrollView.requestFocus();
        // Posting defers the scroll until after layout, so fullScroll sees the final content
        // height and lands at the bottom.
        nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
        drawerLayout = (DrawerLayout) findView(R.id.dlDashboard);
        versionTextView = (TextView) findView(R.id.txtVersion);
        LinearLayout profileLayout = (LinearLayout) findView(R.id.profileLay);
        userImageView = (CustomCircleImageView) findView(R.id.ivUserImage);
        userNameTextView = (TextView) findView(R.id.txtUserName);
        FrameLayout container = (FrameLayout) findView(R.id.container);

        dashboardMenuItem = (SlideMenuItemView) findView(R.id.dashboard_slide_menu_item);
        zonesMenuItem = (SlideMenuItemView) findView(R.id.zones_slide_menu_item);
        settingsMenuItem = (SlideMenuItemView) findView(R.id.settings_slide_menu_item);
        guidanceMenuItem = (SlideMenuItemView) findView(R.id.guidance_slide_menu_item);
        aboutUsMenuItem = (SlideMenuItemView) findView(R.id.about_us_slide_menu_item);
        logoutMenuItem = (SlideMenuItemView) findView(R.id.logout_slide_menu_item);
        familyMenuItem = (SlideMenuItemView) findView(R.id.family_slide_menu_item);
        motornaMenuItem = (SlideMenuItemView) findView(R.id.motorna_slide_menu_item);
        motornaWifiMenuItem = (SlideMenuItemView) findView(R.id.motorna_wifi_slide_menu_item);
        supportMenuItem = (SlideMenuItemView) findView(R.id.support_slide_menu_item);
        diagnosticMenuItem = (SlideMenuItemView) findView(R.id.diagnostic_slide_menu_item);
        storeMenuItem = (SlideMenuItemView) findView(R.id.store_slide_menu_item);
        subscriptionMenuItem = (SlideMenuItemView) findView(R.id.subscription_slide_menu_item);

        findView(R.id.progress);

        languageTextView = (TextView) findView(R.id.view_login_language_selector_text_view);
        // Case-sensitive match on the text "True": any other value, such as "true", leaves the
        // subscription item as the layout sets it, and a null flag throws here.
        if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            subscriptionMenuItem.setVisibility(View.GONE);
        }

        // Only ever makes the zones item visible; for other users it keeps whatever visibility the
        // layout gives it.
        if (UserSession.isHouseholder()) {
            zonesMenuItem.setVisibility(View.VISIBLE);
        }

        // The toggle offers the other language: session "en" shows the Arabic label and stores
        // "ar"; any other session language, including "ar", shows "English" and stores "en".
        if (UserSession.getInstance().getLanguage().equals("en")) {
            languageTextView.setText("عربى");
            languageCode = "ar";

        } else {
            languageTextView.setText("English");
            languageCode = "en";

        }

        languageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the base activity to be a DashboardActivity; the stored target code is
                // what the dialog receives.
                Util.showConfirmationLanguageDialog((DashboardActivity) baseView.getBaseActivity(), languageCode);

            }
        });
    }

    /**
     * Records the index before showing, so refreshZones sees the new tab; an index outside 0 to 5
     * throws IndexOutOfBoundsException from the list.
     */
    private void selectTab(int tab, Bundle args) {
        currentIndex = tab;
        showFragment(fragments.get(tab), tab, args);
    }

    /**
     * Puts newFragment into the container and uses its class name as the back stack entry name. It
     * first rewinds to an existing entry of that name, then stops if the container already holds a
     * fragment of the same class, and otherwise chooses between a pushed and an unpushed replace.
     */
    public static void replaceFragment(FragmentManager fm,
                                       final DeviceBaseFragment newFragment, Boolean resetBackStack, Bundle args) {

        // get class name
        String backStackStateName = newFragment.getClass().getName();
        // Flag 0 is non-inclusive: entries above the named one are popped and the named one stays
        // on top; the result is true only if something was popped.
        boolean fragmentPopped = fm.popBackStackImmediate(backStackStateName, 0);
        Fragment visibleFragment = fm.findFragmentById(R.id.container);
        // Prevents replacing a screen with another instance of its own class; for example,
        // selectTab(0) while tab 0 is showing returns here, and its args are not applied.
        if (visibleFragment != null && visibleFragment.getClass().equals(newFragment.getClass()))
            return;

        // Arguments are set only when a bundle is given; a null bundle leaves earlier arguments of
        // the reused instance in place.
        if (args != null)
            newFragment.setArguments(args);

        // Trace from showFragment, which always passes true: the container shows
        // HouseholderFragment and selectTab(4) runs; there is no DriverDashboardFragment entry to
        // pop, the classes differ, and replace carries no tag, so this branch replaces and pushes
        // an entry named after DriverDashboardFragment.
        if (resetBackStack && !fragmentPopped && fm.findFragmentByTag(backStackStateName) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(R.id.container, newFragment);
            ft.addToBackStack(backStackStateName);
            ft.commit();

        } else {
            // pop everything from the back stack.
            if (!resetBackStack)
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Reached when an entry was popped, a fragment with that tag exists, or resetBackStack
            // is false; in the last case the whole back stack was cleared first. This replace is
            // not recorded, so Back cannot return past it to the previous screen.
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(R.id.container, newFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.disallowAddToBackStack();
            ft.commit();
        }
    }

    /**
     * Fills the drawer header from the session user and registers this fragment as switch listener
     * on all thirteen menu items; it runs from onInitialize and again from each onRefresh.
     */
    private void updateUserInfo() {
        User user = UserSession.getInstance().getUser();

        // An empty full name falls back to the email address.
        userNameTextView.setText(!StringUtils.isEmpty(user.getFullName()) ? user.getFullName() : user.getEmail());
        userNameTextView.setVisibility(View.VISIBLE);
        String userImageUrl = user.getUserImageUrl();
        // replace rewrites every occurrence, so "base/Images/a.png" becomes "base//docs/a.png";
        // getUserImageUrl must not return null, since contains is called on it.
        if (userImageUrl.contains("/Images")) {
            userImageUrl = userImageUrl.replace("/Images", "//docs");
        }
        // Looks up a stored row keyed by the user's phone number; when one exists its image URL is
        // loaded and the rewritten profile URL is not used.
        DriverEntity driver = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().findByName(user.getPhoneNumber());
        if (driver != null) {
            String userImage = driver.getImageUrl();
            userImageView.loadImage(userImage, R.drawable.ic_round_user_placeholder);
        } else {
            userImageView.loadImage(userImageUrl, R.drawable.ic_round_user_placeholder);
        }
        // The label is the localized prefix followed by a fixed version text.
        versionTextView.setText(getLocalizedString(R.string.Gen_Gen_lbl_version_app) + " 2.2.7");

        dashboardMenuItem.setOnSwitchListener(this);
        zonesMenuItem.setOnSwitchListener(this);
        settingsMenuItem.setOnSwitchListener(this);
        guidanceMenuItem.setOnSwitchListener(this);
        aboutUsMenuItem.setOnSwitchListener(this);
        logoutMenuItem.setOnSwitchListener(this);
        familyMenuItem.setOnSwitchListener(this);
        motornaMenuItem.setOnSwitchListener(this);
        motornaWifiMenuItem.setOnSwitchListener(this);
        diagnosticMenuItem.setOnSwitchListener(this);
        supportMenuItem.setOnSwitchListener(this);
        storeMenuItem.setOnSwitchListener(this);
        subscriptionMenuItem.setOnSwitchListener(this);

    }

    /**
     * Refreshes the header from the session; unlike updateUserInfo, it loads the session image URL
     * unchanged, with no path rewrite and no DAO lookup.
     */
    public void onUserInfoChanged(String profileImage) {
        User user = UserSession.getInstance().getUser();
        userNameTextView.setText(!StringUtils.isEmpty(user.getFullName()) ? user.getFullName() : user.getEmail());
        userNameTextView.setVisibility(View.VISIBLE);
        String userImageUrl = user.getUserImageUrl();
        userImageView.loadImage(userImageUrl, R.drawable.ic_round_user_placeholder);
    }

    /**
     * Shows or hides the status icon on the subscription menu item; GONE also removes its space.
     * setDeviceExpired drives it.
     */
    private void setDeviceStatusVisible(boolean visible) {
        subscriptionMenuItem.getmIconDeviceStatusMenuImageView()
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the role's starting tab with no result bundle.
     */
    private void openRoleHome() {
        openRoleScreen(null);
    }

    /**
     * The insertion order defines the tab indices. This must run before any selectTab, and
     * onInitialize runs it before onViewReady reaches openRoleHome.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(createDashboardFragment());
        fragments.add(createZonesFragment());
        fragments.add(createSettingsFragment());
        fragments.add(createDiagnosticFragment());
        fragments.add(createSupportFragment());

        fragments.add(createGuidanceFragment());
    }

    /**
     * Walks the view tree depth-first and sets both enabled and clickable on every node. Example:
     * a LinearLayout holding two buttons ends with all three views changed.
     */
    public static void setEnabledRecursive(View root, boolean enabled) {
        root.setEnabled(enabled);
        root.setClickable(enabled);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Null until setToolbar has been called.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * START is the left edge in left-to-right layouts and the right edge in right-to-left ones.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Stores 0 under the preference key; the profile image click calls this before it opens the
     * profile screen.
     */
    public void resetGuidanceTab() {
        PreferenceHelper.saveInt(getBaseActivity(), "selectedGuidanceTabIndex", 0);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Shows a tab fragment through the activity's fragment manager, which needs baseView to be a
     * DashboardActivity; a null fragment does nothing. The listener sets the title from the
     * fragment's screen name when it is ready or attached, and on attach also runs
     * setupDrawerToggle again.
     */
    public void showFragment(final DeviceBaseFragment fragment, int tab, Bundle args) {
        FragmentManager fm = ((DashboardActivity) baseView).getSupportFragmentManager();
        if (fragment != null) {
            // The fragment is passed to the application singleton's handleEvent before its
            // listener is set and it is shown.
            ConnectedCar.getInstance().handleEvent(fragment);
            fragment.setListener(new DeviceBaseFragment.Listener() {
                @Override
                public void onFragmentReady(DeviceBaseFragment container) {
                    setTitle(fragment.getScreenName());
                }

                @Override
                public void onFragmentAttached(DeviceBaseFragment container) {
                    setTitle(fragment.getScreenName());
                    setupDrawerToggle();
                }
            });

            // resetBackStack is always true here, so only replaceFragment's pop and tag checks
            // decide whether the tab is pushed.
            replaceFragment(fm, fragment, true, args);


            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread; the drawer is closed 100 ms later instead of at
            // once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeDrawerIfOpen();
                }
            }, 100);
        }
    }

    /**
     * Creates a new toggle tied to the drawer and toolbar, and closing the drawer hides the soft
     * keyboard. It runs from onViewReady and from every fragment attach, and each call adds the
     * new toggle as a drawer listener.
     */
    public void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(baseView.getBaseActivity(), drawerLayout, toolbar, R.string.ApDr_ApDr_lbl_open_drawer,
                R.string.ApDr_Gen_lbl_close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                Util.hideSoftKeyboard(getBaseActivity());
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        // syncState aligns the toggle with the current drawer state. With the indicator then
        // disabled, the toolbar shows ic_menu and a navigation click goes to the listener below
        // instead of toggling the drawer.
        drawerToggle.syncState();
        drawerToggle.setDrawerIndicatorEnabled(false);

        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first icon click unlocks the drawer and turns the indicator back on, so
                // later clicks toggle the drawer directly.
                drawerLayout.setDrawerLockMode(0);
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dashboard_activity;
    }

    /**
     * Index 5 holds RoadAssistanceFragment, which is also what openRoleScreen opens for unknown
     * role ids.
     */
    public void openDashboard() {
        selectTab(5, null);
    }

    /**
     * Index 0; the bundle reaches replaceFragment as the fragment's arguments.
     */
    public void openHome(Bundle resultBundle) {
        selectTab(0, resultBundle);
    }

    /**
     * Index 2 holds RiderDashboardFragment, opened without arguments.
     */
    public void openFamily() {
        selectTab(2, null);
    }


    @Override
    protected void onInitialize() {
        // Order matters: the tab list must exist before any selection, and updateUserInfo uses the
        // views that initViews binds.
        initFragments();
        initViews();
        updateUserInfo();
    }

    /**
     * The bundle carries a "tripEntity" for the ride tab (1), which reads it.
     */
    public void openFamilyWithBundle(Bundle bundle){
        // Index 1 holds RiderDashboardRideFragment; the bundle becomes its arguments.
        selectTab(1, bundle);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // The role's tab is opened first, then the toggle is installed on the drawerLayout bound
        // in initViews.
        openRoleHome();
        setupDrawerToggle();
    }

    /**
     * Role id 3 opens tab 0, role 4 (driver) the driver dashboard (tab 4) and role 5 opens tab 2.
     * Every other id opens tab 5. A null role opens nothing and leaves the container empty.
     */
    public void openRoleScreen(Bundle resultBundle) {
        // Roles 3 and 4 forward resultBundle, while role 5 and the default drop it; for example,
        // role 5 with a bundle opens tab 2 without arguments.
        RoleEntity role = UserSession.getInstance().getRole();
        if (role != null) {
            switch (role.getId()) {
                case 3:
                    openHome(resultBundle);
                    break;
                case 4:
                    selectTab(4, resultBundle);
                    break;
                case 5:
                    openFamily();
                    break;
                default:
                    openDashboard();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Re-reads the session user into the header, which also registers the menu listeners
        // again.
        updateUserInfo();
    }

    @Override
    protected void setToolbar(Toolbar toolbar) {
        super.setToolbar(toolbar);
            // This reference is what setupDrawerToggle and getToolbar use.
            this.toolbar = toolbar;
    }
            /**
             * The profile image click resets the guidance tab index, closes the drawer and asks
             * the activity to show UserProfileFragment; userImageView must already be bound by
             * initViews, or this throws.
             */
            @Override
    protected void setupMenuClickListener() {
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetGuidanceTab();
                closeDrawerIfOpen();
                DashboardActivity activity = (DashboardActivity) baseView.getBaseActivity();
                activity.showChildFragment(new UserProfileFragment(), R.string.ApDr_ApDr_SBtn_zones);
            }
        });
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void refreshZones() {
        // Acts only when the current tab holds a RiderDashboardRideFragment, which is index 1 in
        // the present list; any other tab is left untouched.
        if (fragments.get(currentIndex) instanceof RiderDashboardRideFragment) {
            ((RiderDashboardRideFragment) fragments.get(currentIndex)).resetRideView();
        }
    }

    /**
     * Returns true only when a close was started, so a caller can tell whether anything was open.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }



    /**
     * Receives an item's title and whether it became selected. Branches are tried in order and the
     * first match wins. Each of the eleven screen branches saves myLocation as false, selects its
     * own item, deselects the other twelve and sets guidanceActive, true only for road assistance.
     * Navigation needs isSelected, except about-us, which always opens. Unmatched titles only
     * reach the clearing check.
     */
    @Override
    public void onMenuItemSwitched(String mSelectedValue, boolean isSelected) {
        Logger.log(" mSelected value : " + mSelectedValue);
        // Fuel rows (getDriverDao serves FuelDao; getFuelDao serves the vehicles that the invite and
        // profile forms list) are cleared before dispatch, and this also covers logout and titles that match
        // no branch. They are kept only for a road-assistance selection, or when guidance is
        // currently active, or when home is selected. Example: choosing Family while guidance is
        // active keeps them; choosing Family from Home clears them.
        if (!mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_road_assistance)) && (!guidanceActive
                && !mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_home)))) {
            // The check above reads guidanceActive before any branch below changes it, so a
            // branch's new value only affects the next call; it must stay ahead of the branches.
            AppDatabase.getInstance(getBaseActivity()).getDriverDao().deleteAll();
        }

        // menu items are matched by their localized title as well as their fixed Arabic and English titles
        if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_home)) || mSelectedValue.equals("الرئيسية") || mSelectedValue.equals("Home")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to dashboard fragment : " + 0 + "");
            dashboardMenuItem.setItemSelected(true);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            // Home does not call selectTab; it hands a null result bundle to the activity, which
            // decides what to show.
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).handleResultBundle(null);
            }
        } else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_zones)) || mSelectedValue.equals("المناطق") || mSelectedValue.equals("Zones")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to zones fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(true);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            // The zones screen comes from the activity's own createZonesFragment, reached by
            // casting baseView itself, not the fragment's createZonesFragment.
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(((DashboardActivity) baseView).createZonesFragment(), R.string.ApDr_ApDr_SBtn_zones);
            }
        } else if (mSelectedValue.equals(getLocalizedString(R.string.Gen_Gen_lbl_settings)) || mSelectedValue.equals("الإعدادات") || mSelectedValue.equals("Settings")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to settings fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(true);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            // Settings changes only the selection state and flags; no screen opens, even when
            // isSelected is true.
            guidanceActive = false;
        } else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_road_assistance)) || mSelectedValue.equals("دعم الطرق") || mSelectedValue.equals("Road Assistance")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            // Set before the item states, so the next selection of any item skips the table
            // clearing.
            guidanceActive = true;
            Logger.log(" switch to guidance fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(true);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(new RoadAssistanceFragment(), R.string.ApDr_ApDr_SBtn_guidance);
            }
        } else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_family)) || mSelectedValue.equals("العائلة") || mSelectedValue.equals("Family")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to Family fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(true);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            // Family opens UserListFragment through the activity, not the tab list.
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(new UserListFragment(), R.string.ApDr_ApDr_SBtn_family);
            }
        } else if (mSelectedValue.equals(getLocalizedString(R.string.Gen_Gen_lbl_motorna)) || mSelectedValue.equals("العائلة") || mSelectedValue.equals("Motorna")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to Motorna fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(true);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(new VehiclesFragment(), R.string.Gen_Gen_lbl_motorna);
            }
        }
        else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_motorna_wifi)) || mSelectedValue.equals("موترنا واي فاي") || mSelectedValue.equals("Motorna Wifi")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to Motorna wifi fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(true);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(new WifiSettingsFragment(), R.string.ApDr_ApDr_SBtn_motorna_wifi);
            }
        } else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_diagnostic)) || mSelectedValue.equals("التشخيص") || mSelectedValue.equals("Diagnostics")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to Motorna wifi fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(true);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(new DiagnosticFragment(), R.string.ApDr_ApDr_SBtn_diagnostic);
            }
        } else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_support)) || mSelectedValue.equals("الدعم") || mSelectedValue.equals("Support")) {
            Logger.log(" switch to Contact Us fragment");
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(true);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(new ContactUsFragment(), R.string.ApDr_ApDr_SBtn_support);
            }
        }
        else if (mSelectedValue.equals(getLocalizedString(R.string.Sub_SubList_lbl_subscription_title))
                    || mSelectedValue.equals("الاشتراك") || mSelectedValue.equals("Subscription")) {
                PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to store fragment");
                dashboardMenuItem.setItemSelected(false);
                zonesMenuItem.setItemSelected(false);
                settingsMenuItem.setItemSelected(false);
                guidanceMenuItem.setItemSelected(false);
                aboutUsMenuItem.setItemSelected(false);
                logoutMenuItem.setItemSelected(false);
                familyMenuItem.setItemSelected(false);
                motornaMenuItem.setItemSelected(false);
                motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
                supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(true);
            storeMenuItem.setItemSelected(false);
                guidanceActive = false;
                if (isSelected) {
                ((DashboardActivity) baseView.getBaseActivity()).showChildFragment(new SubscriptionListFragment(), R.string.Sub_SubList_lbl_subscription_title);
            }
            }
        else if (mSelectedValue.equals(getLocalizedString(R.string.WebV_WebV_lbl_store)) || mSelectedValue.equals("المتجر") || mSelectedValue.equals("Store")) {
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to store fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(false);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(true);
            guidanceActive = false;
            // Store opens the activity's web view with the key "store", casting baseView directly.
            if (isSelected) {
                ((DashboardActivity) baseView).openWebView(R.string.WebV_WebV_lbl_store, "store");
            }
        } else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_drawer_about)) || mSelectedValue.equals("عن موترنا") || mSelectedValue.equals("About us")) {
            // Unlike the other screen branches, this one opens its web view even when isSelected
            // is false.
            PreferenceHelper.saveBoolean(getBaseActivity(), "myLocation", false);
            Logger.log(" switch to about_us screen");
            Logger.log(" switch to store fragment");
            dashboardMenuItem.setItemSelected(false);
            zonesMenuItem.setItemSelected(false);
            settingsMenuItem.setItemSelected(false);
            guidanceMenuItem.setItemSelected(false);
            aboutUsMenuItem.setItemSelected(true);
            logoutMenuItem.setItemSelected(false);
            familyMenuItem.setItemSelected(false);
            motornaMenuItem.setItemSelected(false);
            motornaWifiMenuItem.setItemSelected(false);
            diagnosticMenuItem.setItemSelected(false);
            supportMenuItem.setItemSelected(false);
            subscriptionMenuItem.setItemSelected(false);
            storeMenuItem.setItemSelected(false);
            guidanceActive = false;
            ((DashboardActivity) baseView).openWebView(R.string.ApDr_ApDr_SBtn_drawer_about, "aboutUs");
        }  else if (mSelectedValue.equals(getLocalizedString(R.string.ApDr_ApDr_SBtn_logout)) || mSelectedValue.equals("خروج") || mSelectedValue.equals("LogOut")) {
            // Logout changes no item state, preference or guidanceActive; the activity's
            // confirmLogout decides what follows.
            Logger.log(" logout from app");
            ((DashboardActivity) baseView.getBaseActivity()).confirmLogout();
        }
    }

    /**
     * Locking keeps the drawer closed against swipes and makes the layout non-clickable; unlocking
     * reverses both. The indicator is then set equal to locked. setupDrawerToggle must have run
     * first, or drawerToggle is null here.
     */
    public void setDrawerLocked(boolean locked) {
        if (locked) {
             drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setClickable(false);

        } else {
            drawerLayout.setClickable(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        drawerToggle.setDrawerIndicatorEnabled(locked);
    }

    public void setMotornaWifiVisible(boolean visible) {
        // GONE removes the item and its space from the drawer, and VISIBLE restores it.
        motornaWifiMenuItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDiagnosticVisible(boolean visible) {
        // GONE removes the item and its space from the drawer, and VISIBLE restores it.
        diagnosticMenuItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * An expired device shows the subscription status icon and a valid one hides it; the flag is
     * also saved under "isDeviceExpired" for readers outside this fragment.
     */
    public void setDeviceExpired(boolean expired) {
        setDeviceStatusVisible(expired);
        PreferenceHelper.saveBoolean(!expired ? getBaseActivity() : getBaseActivity(), "isDeviceExpired", expired);
    }
}
