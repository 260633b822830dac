/*
 * Shows two trip lists, ongoing and upcoming, each in a RecyclerView driven by a DelegateAdapter
 * with a MishwarItemBinder. Both binders share one EventDispatcher and report taps through
 * onTripSelected, which forwards the trip to the parent TripsFragment. The show methods replace
 * the backing list when given data; otherwise they only reveal the empty label. Both need
 * initScreen to have run first, since they use the adapters and labels it creates.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.MishwarItemBinder;
import com.brimebex.connectedcar.callbacks.TripCallback;
import com.brimebex.connectedcar.components.CustomBottomBar;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.fragments.TripsFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.events.EventDispatcher;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.util.ArrayList;
import java.util.List;

public class TripHistoryFragment extends LocalizedFragment implements TripCallback {

    RecyclerView ongoingRidesView;
    RecyclerView upcomingRidesView;
    TextView emptyOngoingText;
    TextView emptyUpcomingText;
    AppCompatImageView backArrow;
    LinearLayoutManager ongoingLayoutManager;
    LinearLayoutManager upcomingLayoutManager;
    DelegateAdapter ongoingAdapter;
    DelegateAdapter upcomingAdapter;
    /**
     * Start empty so the adapters have a list before any data arrives; the show methods replace
     * these lists rather than copying into them.
     */
    List<TripEntity> ongoingTrips = new ArrayList<TripEntity>();
    List<TripEntity> upcomingTrips = new ArrayList<TripEntity>();
    EventDispatcher tripItemListener = new EventDispatcher();

    public TripHistoryFragment(BaseView baseView) {
        super(baseView);
    }


    /**
     * Both lists get the same binder setup, each passing this fragment as the TripCallback, and
     * each adapter is built over the current list.
     */
    private void setupViews()
    {
        CustomBottomBar bottomBar = (CustomBottomBar) findView(R.id.view_history_bottom_bar);
        backArrow = (AppCompatImageView) findView(R.id.view_history_back_arrow);
        ongoingRidesView = (RecyclerView) findView(R.id.rvOngoingRides);
        upcomingRidesView = (RecyclerView) findView(R.id.view_upcoming_trip_recycler_view);
        emptyOngoingText = (TextView) findView(R.id.txtEmpty);
        emptyUpcomingText = (TextView) findView(R.id.txtEmptyupcoming);
        View progressView = findView(R.id.progress);

        ongoingLayoutManager = new LinearLayoutManager(getActivity());
        upcomingLayoutManager = new LinearLayoutManager(getActivity());

        ongoingRidesView.setLayoutManager(ongoingLayoutManager);
        ongoingAdapter = new DelegateAdapter(ongoingTrips);
        ongoingAdapter.registerBinder(new MishwarItemBinder(baseView,tripItemListener,this));
        ongoingRidesView.setAdapter(ongoingAdapter);
        ongoingAdapter.notifyDataSetChanged();

        upcomingRidesView.setLayoutManager(upcomingLayoutManager);
        upcomingAdapter = new DelegateAdapter(upcomingTrips);
        upcomingAdapter.registerBinder(new MishwarItemBinder(baseView,tripItemListener,this));
        upcomingRidesView.setAdapter(upcomingAdapter);
        upcomingAdapter.notifyDataSetChanged();

        // The back arrow uses the activity's normal back handling.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


    }


    /**
     * Null or empty data leaves the adapter's previous items in place and only shows the empty
     * label; otherwise the caller's list becomes the backing list.
     */
    public void showOngoingTrips(List<TripEntity> data)
    {
        if(data!=null && data.size()>0)
        {
            ongoingTrips = data;
            ongoingAdapter.setItems(ongoingTrips);
            ongoingAdapter.notifyDataSetChanged();
            emptyOngoingText.setVisibility(View.GONE);
        }
        else
        {
            emptyOngoingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as showOngoingTrips, applied to the upcoming list.
     */
    public void showUpcomingTrips(List<TripEntity> data)
    {
        if(data!=null && data.size()>0)
        {
            upcomingTrips = data;
            upcomingAdapter.setItems(upcomingTrips);
            upcomingAdapter.notifyDataSetChanged();
            emptyUpcomingText.setVisibility(View.GONE);
        }
        else
        {
            emptyUpcomingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_calendar;
    }

    @Override
    protected void initScreen() {
        setupViews();
    }

    @Override
    protected void onStart() {
        
    }

    /**
     * The parent view must be a TripsFragment; any other BaseView makes this cast throw.
     */
    @Override
    public void onTripSelected(TripEntity trip) {
        TripsFragment frag = (TripsFragment)baseView;
        frag.openTripDetail(trip);
    }
}
