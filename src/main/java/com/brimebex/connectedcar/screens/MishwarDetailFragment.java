/*
 * Shows a detail view whose back arrow sends a back press to the hosting activity; setListeners
 * uses backArrow, so it must run after onViewReady has found it.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.FabLayout;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;

public class MishwarDetailFragment extends LocalizedFragment {

    AppCompatImageView backArrow;

    public MishwarDetailFragment(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_mishwar_detail;
    }

    @Override
    protected void onViewReady() {

        FabLayout fabLayout = (FabLayout)findView(R.id.view_map_fab_Layout);
        backArrow = (AppCompatImageView) findView(R.id.view_mishwar_detail_back_arrow);
    }

    @Override
    protected void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext here returns the hosting activity, so a tap acts like the system back
                // button.
                getContext().onBackPressed();
            }
        });
    }
}
