/*
 * Runs a three-tab diagnostic screen where bottom-bar buttons for inspect, faults and reports
 * choose which of three fragments shows in one container. onViewReady adds all three fragments
 * once and leaves only inspect visible. After that, each click handler hides currentFragment and
 * shows the chosen one, so no fragment is recreated when the tab changes. Each handler keeps
 * currentTab, currentFragment, the selected flags and the icons in step, and it calls
 * updateTabIcons only after currentTab has changed. setNavEnabled locks or unlocks all three tabs
 * together.
 */
package com.brimebex.connectedcar.screens;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.NavigationBottom;
import com.brimebex.connectedcar.fragments.DiagnosticFragment;
import com.brimebex.connectedcar.fragments.VehicleListFragment;
import com.brimebex.connectedcar.fragments.DiagnosticReportsFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.CustomTypefaceSpan;
import d.f.a.contract.BaseView;

/**
 * The DiagnosticView initializes view elements, such as the buttons and
 * it initializes listeners that handles user interactions. The DiagnosticView also
 * contains UI business rules, such as navigation rules.
 */
public class DiagnosticView extends LocalizedFragment {

    private boolean resumed = false;

    private NavigationBottom inspectNav;
    private NavigationBottom faultsNav;
    private NavigationBottom reportsNav;
    /**
     * Tab numbers 0, 1 and 2 match the cases in updateTabIcons; changing one here without changing
     * the switch puts the icons out of step.
     */
    private int inspectTab = 0;
    private int faultsTab = 1;
    private int reportsTab = 2;
    /**
     * Starts at the inspect tab, which matches currentFragment starting as inspectFragment.
     */
    private int currentTab = 0;
    /**
     * Created with the view and reused for its whole life; tab switches only hide and show these
     * instances.
     */
    private Fragment inspectFragment = new VehicleListFragment();
    private Fragment faultsFragment = new DiagnosticFragment();
    private Fragment reportsFragment = new DiagnosticReportsFragment();
    private Fragment currentFragment = inspectFragment;

    public DiagnosticView(BaseView baseView) {
        super(baseView);
    }

    /**
     * Turns on exactly one tab icon, chosen by currentTab, and turns the other two off; a value
     * outside 0 to 2 leaves the icons unchanged.
     */
    private void updateTabIcons() {
        switch (currentTab) {
            case 0:
                inspectNav.setImageView(R.drawable.ic_inspect_on);
                faultsNav.setImageView(R.drawable.ic_faults_off);
                reportsNav.setImageView(R.drawable.ic_report_off);
                break;
            case 1:
                inspectNav.setImageView(R.drawable.ic_inspect_off);
                faultsNav.setImageView(R.drawable.ic_faults_on);
                reportsNav.setImageView(R.drawable.ic_report_off);
                break;
            case 2:
                inspectNav.setImageView(R.drawable.ic_inspect_off);
                faultsNav.setImageView(R.drawable.ic_faults_off);
                reportsNav.setImageView(R.drawable.ic_report_on);
                break;
            default:
        }
    }

    private void setTitle(String title) {
        // The semi-bold custom typeface covers the whole title, from index 0 to its length, before
        // it becomes the action bar title; this assumes the activity has a support action bar.
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(activity.getBaseActivity(), getLocalizedString(R.string.font_semi_bold)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getSupportActionBar().setTitle(s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_diagnostic_activity;
    }

    @Override
    protected void onViewReady() {
        findView(R.id.progress);
        inspectNav = findView(R.id.view_custom_bottom_bar_inspect);
        faultsNav = findView(R.id.view_custom_bottom_bar_faults);
        reportsNav = findView(R.id.view_custom_bottom_bar_reports);
        LinearLayout bottomNavigationView = findView(R.id.bottom_bar);

        // All three fragments go into diagnostic_container under tags "3", "2" and "1". Reports
        // and faults also get hide(). Inspect is committed last without it, matching the starting
        // tab.
        FragmentTransaction reportsTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        reportsTransaction.add(R.id.diagnostic_container, reportsFragment, "3");
        reportsTransaction.hide(reportsFragment);
        // Each fragment gets its own transaction, and commit only schedules it, so the fragments
        // are attached after this method returns, not during it.
        reportsTransaction.commit();

        FragmentTransaction faultsTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        faultsTransaction.add(R.id.diagnostic_container, faultsFragment, "2");
        faultsTransaction.hide(faultsFragment);
        faultsTransaction.commit();
        FragmentTransaction inspectTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        inspectTransaction.add(R.id.diagnostic_container, inspectFragment, "1");
        inspectTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
        }
    }

    @Override
    protected void setListeners() {
        faultsNav.setOnClickListener(v -> {
            // The guard makes a click on the tab that is already current do nothing, so the same
            // fragment is never hidden and shown again.
            if (currentTab != faultsTab) {
                currentTab = faultsTab;
                setTitle(getLocalizedString(R.string.alert_list));
                FragmentTransaction transactionA = getActivity().getSupportFragmentManager().beginTransaction();
                // Hides whichever fragment was showing, which may be either of the other two, and
                // shows faults in one commit.
                transactionA.hide(currentFragment).show(faultsFragment).commit();
                // Updated right after the transaction so the next click hides the fragment that is
                // now visible.
                currentFragment = faultsFragment;
                inspectNav.setSelected(false);
                reportsNav.setSelected(false);
                faultsNav.setSelected(true);
                // Runs after currentTab is set, because the icons are chosen from it.
                updateTabIcons();
            }
        });

        inspectNav.setOnClickListener(v -> {
            if (currentTab != inspectTab) {
                currentTab = inspectTab;
                setTitle(getLocalizedString(R.string.ApDr_ApDr_SBtn_diagnostic));
                FragmentTransaction transactionA = getActivity().getSupportFragmentManager().beginTransaction();
                transactionA.hide(currentFragment).show(inspectFragment).commit();
                currentFragment = inspectFragment;
                reportsNav.setSelected(false);
                inspectNav.setSelected(true);
                faultsNav.setSelected(false);
                updateTabIcons();
            }
        });

        reportsNav.setOnClickListener(v -> {
            if (currentTab != reportsTab) {
                currentTab = reportsTab;

                getActivity().getSupportFragmentManager().findFragmentByTag("4");

                setTitle(getLocalizedString(R.string.reports_history));
                FragmentTransaction transactionA = getActivity().getSupportFragmentManager().beginTransaction();
                transactionA.hide(currentFragment).show(reportsFragment).commit();
                currentFragment = reportsFragment;
                reportsNav.setSelected(true);
                inspectNav.setSelected(false);
                faultsNav.setSelected(false);
                updateTabIcons();
            }
        });

        // These starting icons match currentTab 0 and are set directly rather than through
        // updateTabIcons.
        inspectNav.setImageView(R.drawable.ic_inspect_on);
        faultsNav.setImageView(R.drawable.ic_faults_off);
        reportsNav.setImageView(R.drawable.ic_report_off);
    }

    /**
     * Each of the three tabs gets both enabled and clickable set, so a disabled tab looks disabled
     * and also ignores clicks.
     */
    public void setNavEnabled(boolean enabled) {
        faultsNav.setEnabled(enabled);
        faultsNav.setClickable(enabled);
        inspectNav.setEnabled(enabled);
        inspectNav.setClickable(enabled);
        reportsNav.setEnabled(enabled);
        reportsNav.setClickable(enabled);
    }
}
