/*
 * Lists favorite zones and lets the user delete a multi-selection through a contextual action
 * mode. showFavorites installs the list and adapter, and startSelection opens the action mode on
 * the stored toolbar. Confirming Delete collects the selected ids and passes them to the host,
 * cast to FavoriteListActivity. removeSelectedFavorites then drops the same selected positions
 * from the local list and clears the selection. Because selectionTracker is shared by the row
 * delegate and both of those loops, the two steps read the same selection only if nothing clears
 * it in between.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.FavoriteListActivity;
import com.brimebex.connectedcar.adapters.FavoriteZoneDelegate;
import com.brimebex.connectedcar.components.ActionModeCallback;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.viewholders.SavedFavoriteViewHolder;

import app.adapter.DelegateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the favorite zones and lets the user delete a selection of them.
 */
public class FavoriteListFragment extends LocalizedFragment {

    Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private DelegateAdapter<SavedFavoriteViewHolder> adapter;
    /**
     * Selection state shared with FavoriteZoneDelegate and the action mode callback; positions are
     * queried as isSelected(position, 0L).
     */
    private d.f.a.events.EventDispatcher selectionTracker = new d.f.a.events.EventDispatcher();

    /**
     * Replaced wholesale by showFavorites; the delete and remove loops both index into this list
     * by adapter position.
     */
    List<FavoriteEntity> favorites = new ArrayList<>();

    /**
     * Contextual action bar for multi-selection, built on the shared selectionTracker.
     */
    private ActionModeCallback actionModeCallback = new ActionModeCallback(selectionTracker) {
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Only the delete item is handled, and the method returns false for every item,
            // including delete.
            switch (item.getItemId()) {
                case R.id.menu_item_delete:
                    // Deletion waits for a Yes/No confirmation. Yes ends the action mode first and
                    // then sends the selected ids. No only dismisses the dialog, leaving the
                    // selection and the action mode as they were.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(), R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(R.string.Gen_Gen_lbl_delete_content);
                    builder.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked Yes button
                            mode.finish();
                            deleteSelectedFavorites();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.Gen_Gen_lbl_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    break;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            getBaseActivity().getMenuInflater().inflate(R.menu.device_list_context, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            // Rebinds the adapter to the current favorites whenever the action mode ends, whether
            // through Yes or through the user backing out.
            adapter.setItems(favorites);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return super.onPrepareActionMode(mode, menu);
        }
    };

    public FavoriteListFragment(d.f.a.contract.BaseView host) {
        super(host);
    }

    /**
     * Builds a comma-separated id string from the selected positions, walking from the end of the
     * list down to 0, so the ids come out in reverse list order. For example, selected positions 1
     * and 3 holding ids 7 and 9 give "9,7,", which is trimmed to "9,7".
     */
    private void deleteSelectedFavorites() {
        StringBuilder sbId = new StringBuilder();
        int size = favorites.size();
        for (int i = size; i >= 0; i--) {
            if (selectionTracker.isSelected(i, 0L)) {
                sbId.append(String.valueOf(favorites.get(i).getId()));
                sbId.append(",");
            }
        }
        String idList = sbId.toString();
        // With no selection the method returns without calling the host.
        if (idList.isEmpty()) {
            return;
        }
        // Drops the trailing comma left by the loop.
        idList = idList.substring(0, idList.length() - 1);
        ((FavoriteListActivity) host).deleteFavorite(idList);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_favorite_zones;
    }

    @Override
    protected void onViewReady() {
        recyclerView = (RecyclerView) findView(R.id.rvFavoriteZones);
        emptyView = (TextView) findView(R.id.txtEmpty);

    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        super.onToolbarReady(toolbar);
        this.toolbar = toolbar;
    }


    @Override
    protected void onStopView() {

    }

    /**
     * Removes the selected positions from the local list, counting downward so that each removal
     * does not shift the indices still to be visited. It then clears the selection, shows the
     * deleted message, shows the empty view if nothing remains and rebinds the adapter.
     */
    public void removeSelectedFavorites() {
        int size = favorites.size();
        for (int i = size; i >= 0; i--) {
            if (selectionTracker.isSelected(i, 0L)) {
                favorites.remove(i);
            }
        }
        selectionTracker.clearSelections();
        showMessage(getLocalizedString(R.string.Gen_FavLst_lbl_favorite_delete));
        emptyView.setVisibility(favorites.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.setItems(favorites);
    }

    /*****
     * Update Fav view.
     *
     * @param favoriteList List.
     */
    public void showFavorites(ArrayList<FavoriteEntity> favoriteList) {
        // Keeps a reference to the caller's list, so removeSelectedFavorites later removes entries
        // from that same list object.
        this.favorites = favoriteList;
        // Every call builds a new layout manager and adapter and adds one more divider decoration
        // to the RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(host.getBaseActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(host.getBaseActivity(), layoutManager.getOrientation()));

        adapter = new DelegateAdapter<>(favoriteList);
        // The delegate receives the same selectionTracker that the delete and remove loops read,
        // which ties row selection to positions in favorites.
        adapter.addDelegate(new FavoriteZoneDelegate(host, selectionTracker));
        recyclerView.setAdapter(adapter);
        emptyView.setVisibility(favoriteList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Requires onToolbarReady to have stored the toolbar, since the action mode is started from
     * it.
     */
    public void startSelection() {
        toolbar.startActionMode(actionModeCallback);
    }
}
