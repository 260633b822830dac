/*
 * Shows a DeviceBaseFragment inside the container FrameLayout of the view_container_activity
 * layout. showFragment reports the fragment to the application through handleEvent. It then sets a
 * listener that copies the fragment's screen name into the title once the fragment is attached,
 * and replaces the container's contents through the host's fragment manager.
 */
package com.brimebex.connectedcar.screens;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ContainerActivity;
import com.brimebex.connectedcar.fragments.DeviceBaseFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;
import d.g.a.Logger;

public class ContainerFragment extends LocalizedFragment {
    public ContainerFragment(BaseView fragmentTransactionManager) {
        super(fragmentTransactionManager);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_container_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListeners() {

    }

    /**
     * Does nothing for null. A fragment that is already added is not shown again, but it still
     * gets the handleEvent call and the new listener. The cast needs baseView to be a
     * ContainerActivity, and any exception inside the try block is caught and logged.
     */
    public void showFragment(final DeviceBaseFragment fragment, final Bundle bundle) {
        if (fragment != null) {
            final ConnectedCar app = ConnectedCar.getInstance();
            app.handleEvent(fragment);
            fragment.setListener(new DeviceBaseFragment.Listener() {
                @Override
                public void onFragmentReady(DeviceBaseFragment deviceBaseFragment) {

                }

                @Override
                public void onFragmentAttached(DeviceBaseFragment attachedFragment) {
                    setTitle(fragment.getScreenName());
                }
            });

            try {
                FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.container);
                FragmentTransaction transaction = ((ContainerActivity) baseView).getSupportFragmentManager().beginTransaction();
                if (!fragment.isAdded()) {
                    // Arguments are set only while the fragment is not yet added. The replacing
                    // fragment is tagged "fragment".
                    fragment.setArguments(bundle);
                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    transaction.replace(frameLayout.getId(), fragment, "fragment");
                    transaction.commit();
                }
            } catch (Exception ex) {
                Logger.log(ContainerFragment.class.getName(), ex.getMessage().toString());
            }
        }
    }



}
