/*
 * Shows one guidance category as a list in a RecyclerView, or shows an empty-state text when there
 * is nothing to show. initViews builds the adapter with a single GuidanceListDelegate.
 * setListeners attaches an item click that opens a map route from the parent location to the
 * clicked place. setGuidanceItems swaps in new results and chooses between the list and the empty
 * text.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.GuidanceListDelegate;
import com.brimebex.connectedcar.entities.GuidanceEntity;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.viewholders.GuidanceViewHolder;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.util.ArrayList;

/**
 * List of guidance places. On an item click, baseView is cast to fragments.GuidanceListFragment, so it must
 * be one.
 */
public class GuidanceListFragment extends LocalizedFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    DelegateAdapter<GuidanceViewHolder> guidanceAdapter;
    private ArrayList<GuidanceEntity> guidanceItems;
    private TextView emptyText;

    public GuidanceListFragment(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guidance_list;
    }

    @Override
    protected void onViewReady() {
        initViews();
    }

    private void initViews() {
        emptyText = (TextView) findView(R.id.txtEmpty);
        recyclerView = (RecyclerView) findView(R.id.rvGuidance);
        layoutManager = new LinearLayoutManager(baseView.getBaseActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts from guidanceItems, which is only assigned later by setGuidanceItems.
        guidanceAdapter = new DelegateAdapter<GuidanceViewHolder>(guidanceItems);
        guidanceAdapter.addDelegate(new GuidanceListDelegate(baseView));
        recyclerView.setAdapter(guidanceAdapter);
    }

    @Override
    protected void setListeners() {
        // Uses guidanceAdapter, so initViews must have run first; each clicked item must be a
        // GuidanceEntity.
        guidanceAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                LocationUtils.openGoogleMapIntent(baseView, ((com.brimebex.connectedcar.fragments.GuidanceListFragment) (baseView)).getParentLocation(), ((GuidanceEntity) item).getLocation());
            }
        });
    }


    public void setGuidanceItems(ArrayList<GuidanceEntity> list) {
        // Null and empty lists both take the empty-state path; a non-empty list replaces the
        // stored one and is handed to the adapter.
        if (list != null && list.size() > 0) {
            this.guidanceItems = list;
            guidanceAdapter.setItems(list);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            showEmptyState();
        }
    }

    public void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

        // With permission granted and location services on, an empty result means nothing was
        // found nearby; otherwise the message says the location could not be found.
        if (LocationManager.hasLocationPermission(baseView.getBaseActivity()) && LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
            emptyText.setText(R.string.Gen_Gen_lbl_no_records_found);
        } else {
            emptyText.setText(getLocalizedString(R.string.Gui_Gui_lbl_guidance_location_not_found));
        }
    }

}
