/*
 * Lists the user's trips with dividers, an empty-state text and a progress indicator, and lets the
 * user pick trips in a toolbar action mode and delete one after a confirm dialog. onViewReady
 * finds the views, creates a selection dispatcher that starts disabled, and builds the adapter
 * over the trips list; that same list instance is later cleared and refilled in place by
 * showTrips. The confirm dialog's yes button hands one selected trip id to the host fragment's
 * deleteTrip, while deleteSelectedTrips is a separate local step that drops selected rows, clears
 * the selection and reports the deletion. startSelectionMode expects the hosting activity to be a
 * DashboardActivity.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.MyTripDelegate;
import com.brimebex.connectedcar.components.ActionModeCallback;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.MyTripEntity;
import com.brimebex.connectedcar.responses.MyTripResponse;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.utils.ListUtils;
import d.f.a.events.EventDispatcher;
import d.f.a.events.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class TripListFragment extends LocalizedFragment {

    /**
     * Null until onViewReady; both the row delegate and the action mode callback hold this same
     * instance.
     */
    private EventDispatcher         selection;
    private DelegateAdapter         adapter;
    /**
     * The adapter receives this exact list instance, and every later update mutates it in place
     * rather than replacing it.
     */
    private List<MyTripEntity>            trips     = new ArrayList<>();
    private RecyclerView            recyclerView;
    private TextView                emptyView;
    private LinearLayoutManager     layoutManager;
    private View progressView;

    public TripListFragment(BaseView view) {
        super(view);
    }

    /**
     * Builds the id string of one selected trip, found by asking the dispatcher about each index
     * with isSelected(i, 0); if nothing is selected it shows a localized error looked up by key in
     * the session language and stops without calling the host.
     */
    private void deleteSelectedTrip() {
        int total = this.trips.size();
        String id = "";
        // only the first selected trip found from the end is deleted
        for (int i = total; i >= 0; i--) {
            if (selection.isSelected(i,0)) {
                id = id + String.valueOf(this.trips.get(i).getId());
                break;
            }
        }
        if (TextUtils.isEmpty(id)) {
            showMessage(DatabaseTasks.getErrorMessage("NoTripSelectedToDelete", UserSession.getInstance().getLanguage()));
            return;
        }
        // The BaseView passed to the constructor must be the host trip fragment, or this cast
        // throws.
        com.brimebex.connectedcar.fragments.TripListFragment fragment =
                (com.brimebex.connectedcar.fragments.TripListFragment)view;
        fragment.deleteTrip(id);
    }


    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The divider orientation is taken from the layout manager, so dividers stay between rows
        // if the list orientation changes.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);

        adapter  = new DelegateAdapter(trips);
        // The host's getRole() must be non-null when the recycler is set up, since its id is
        // passed to every row delegate.
        adapter.addDelegate(new MyTripDelegate(view, ((com.brimebex.connectedcar.fragments.TripListFragment)view).getRole().getId(), selection));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_trip_list_fragment;
    }

    @Override
    protected void onViewReady() {
        progressView = findView(R.id.progress);
        recyclerView = (RecyclerView)findView(R.id.rvTrip);
        emptyView    = (TextView)findView(R.id.txtEmpty);
        // Must be created before setupRecycler, because the delegate built there is handed this
        // instance.
        selection = new EventDispatcher();
        selection.setEnabled(false);
        setupRecycler();
    }

    @Override
    protected void setListeners() {

    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    public void showTrips(MyTripResponse myTripResponse) {
        // An empty response keeps the previously shown trips and only reveals the empty text; a
        // non-empty one replaces the whole list, so five old trips and three new ones leave
        // exactly three.
        if (ListUtils.isEmpty(myTripResponse.getList())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            trips.clear();
            trips.addAll(myTripResponse.getList());
            // Passing the same list the adapter was built with refreshes it after the in-place
            // clear and refill.
            adapter.setItems(trips);
        }
    }

    public void deleteSelectedTrips() {
        // Walks from the end so removing index i does not shift the indices still to be checked.
        for (int i = this.trips.size(); i >= 0; i--) {
            if (selection.isSelected(i,0))
            {
                this.trips.remove(i);
            }
        }
        // The selection is cleared after removal so stale indices do not mark the rows that moved
        // into those positions.
        selection.clearSelection();
        showMessage(getLocalizedString(R.string.Trp_MyTr_lbl_trip_delete));
        // The empty text tracks what is left, so removing the last selected trip shows it.
        emptyView.setVisibility(trips.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.setItems(trips);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    public void startSelectionMode() {
        DashboardActivity activity = (DashboardActivity)getActivity();
        // The ActionModeCallback base class receives the shared selection, and each override calls
        // super first so its handling runs before the menu and adapter work here.
        activity.getToolbar().startActionMode(new ActionModeCallback(selection) {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                super.onCreateActionMode(actionMode, menu);
                getActivity().getMenuInflater().inflate(R.menu.device_list_context, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                super.onDestroyActionMode(actionMode);
                // Resetting the items redraws the rows once the action mode closes; adapter is
                // null only if onViewReady never ran.
                if (adapter != null) {
                    adapter.setItems(trips);
                }

            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

                if (item.getItemId() == R.id.menu_item_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(R.string.Gen_Gen_lbl_delete_content);
                    builder.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The action mode is closed before the selected trip is looked up and
                            // handed to the host, and the dialog is dismissed last.
                            mode.finish();
                            deleteSelectedTrip();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.Gen_Gen_lbl_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

                // Returning false reports the menu click as not handled to the framework, even
                // when the delete dialog was shown.
                return false;
            }
        });
    }
}
