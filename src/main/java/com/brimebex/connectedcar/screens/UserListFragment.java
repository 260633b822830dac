/*
 * Lists users in a RecyclerView and lets several be picked for deletion through a toolbar action
 * mode. startSelectionMode opens the mode for users who are not secondary householders. The delete
 * action splits the selected users into own and invited groups by inviterId, asks for confirmation
 * and passes each group's ids to the parent fragment. deleteSelectedUsers removes the selected
 * entries locally, and closing the mode rebuilds the adapter, while the set, add and clear methods
 * keep the list, the adapter and the empty label in step.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.UserListItemBinder;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.events.EventDispatcher;
import app.adapter.DelegateAdapter;
import d.f.a.utils.StringUtils;
import d.f.a.contract.BaseView;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends LocalizedFragment
{

    private RecyclerView listView;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private DelegateAdapter adapter;
    /**
     * Backing list for the adapter; setUsers swaps in the caller's list, so later adds and deletes
     * change that same list object.
     */
    private List<UserEntity> users = new ArrayList<UserEntity>();
    private EventDispatcher itemListener = new EventDispatcher();
    private View progressView;
    /**
     * Set when the action mode is created, and cleared when it is destroyed or by
     * deleteSelectedUsers.
     */
    private boolean inSelectionMode = false;
    /**
     * Last action mode started, kept so finishActionMode can close it.
     */
    private ActionMode actionMode;
    public UserListFragment(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_list_fragment;
    }

    @Override
    protected void initScreen() {
        initViews();

        // Sets the dashboard's profile field to the family label; any failure, such as a base
        // activity that is not a DashboardActivity, is only logged.
        try
        {
            DashboardActivity activity = (DashboardActivity)baseView.getBaseActivity();
            activity.updateProfileField(getLocalizedString(R.string.ApDr_ApDr_SBtn_family),false);
        }
        catch (Exception ex)
        {
            Logger.log("error to navigate to guidance");
        }

    }

    @Override
    protected void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
    }

    @Override
    protected void refreshToolbar(Toolbar toolbar) {
        super.refreshToolbar(toolbar);
    }

    @Override
    protected void onStart() {

    }

    /**
     * Must run before the list methods below, which use the adapter and the empty label without
     * checks.
     */
    private void initViews()
    {
        listView = (RecyclerView) findView(R.id.list);
        emptyText = (TextView) findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        layoutManager = new LinearLayoutManager(getActivity());

        listView.setLayoutManager(layoutManager);
        adapter = new DelegateAdapter(users);
        adapter.registerBinder(new UserListItemBinder(baseView,itemListener));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Null or empty data keeps the current list and shows the empty label.
     */
    public void setUsers(List<UserEntity> data)
    {
        if(data!=null && data.size()>0)
        {
            users = data;
            adapter.setItems(users);
            emptyText.setVisibility(users.size()>0?View.GONE:View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Appends to the current list and sends it to the adapter again; with nothing to add, only the
     * empty label is refreshed.
     */
    public void addUsers(List<UserEntity> data)
    {
        if(data!=null && data.size()>0)
        {
            users.addAll(data);
            adapter.setItems(users);
            emptyText.setVisibility(users.size()>0?View.GONE:View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(users.size()>0?View.GONE:View.VISIBLE);
        }

    }

    /**
     * New users go to the top of the list.
     */
    public void addUser(UserEntity user)
    {
        if(user!=null)
        {
            users.add(0,user);
            adapter.setItems(users);
            emptyText.setVisibility(users.size()>0?View.GONE:View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.VISIBLE);
        }

    }
    public void clearUsers()
    {
        users.clear();
        adapter.setItems(users);
        adapter.notifyDataSetChanged();
    }
    public void hideProgress()
    {
        if(progressView==null)
        {
            return;
        }
        progressView.setVisibility(View.GONE);
    }

    public boolean isInSelectionMode() { return inSelectionMode; }

    /**
     * Walks backwards so removing an entry does not shift entries not yet visited. Example: [A
     * selected, B, C selected] removes C at index 2, keeps B and removes A at index 0, leaving
     * [B]. This changes only the local list; the requests to the parent go through deleteOwnUsers
     * and deleteSharedUsers.
     */
    public void deleteSelectedUsers() {
        for(int index= users.size()-1; index >= 0; index--){
            UserEntity user =users.get(index);
            if(user.isSelected()){
                users.remove(index);
            }
        }
        // Clears the remaining selection flags so the next selection starts from none.
        if ( users!=null && users.size() > 0) {
            for (UserEntity car : users)
                car.setSelected(false);
        }
        finishActionMode();
        inSelectionMode = false;
        showMessage(DatabaseTasks.getErrorMessage("DriversDeleted", UserSession.getInstance().getLanguage()));
        emptyText.setVisibility( users.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.setItems(users);
    }

    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public void showProgress()
    {

        if(progressView==null)
        {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Selection mode is refused when the secondary-householder flag is exactly the string True.
     * The mode is started on the DashboardActivity toolbar, so the fragment must be hosted there.
     */
    public void startSelectionMode() {
        if(!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            Toolbar toolbar = ((DashboardActivity) getActivity())
                    .getToolbar();
            toolbar.startActionMode(actionModeCallback);
        }
    }




    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Selected users with a non-zero inviterId go to the invited group and the rest to the
            // own group, each as ids followed by a comma; ids 4 and 9 give "4,9,".
            if (item.getItemId() == R.id.menu_item_delete) {

                StringBuilder usersSelected = new StringBuilder();
                StringBuilder invitedUsersSelected = new StringBuilder();

                for (UserEntity user : users) {
                    if(user.isSelected() && user.getInviterId() != 0) {
                        invitedUsersSelected.append(user.getId()).append(",");
                    }
                    else if(user.isSelected() && user.getInviterId() == 0) {
                        usersSelected.append(user.getId()).append(",");
                    }
                }

                final String ownIds = usersSelected.toString();
                final String sharedIds = invitedUsersSelected.toString();

                Logger.log("users selected :" + ownIds);

                // When nothing is selected the user is told so and no dialog is shown.
                if (StringUtils.isEmpty(ownIds) && StringUtils.isEmpty(sharedIds)) {
                    showMessage(DatabaseTasks.getErrorMessage("NoDriversSelectedToDelete", UserSession.getInstance().getLanguage()));
                    return false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setMessage(R.string.Gen_Gen_lbl_delete_content);
                builder.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each non-empty group is sent separately, the own group first.
                        if(!StringUtils.isEmpty(ownIds))
                            deleteOwnUsers(ownIds);

                        if(!StringUtils.isEmpty(sharedIds))
                            deleteSharedUsers(sharedIds);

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

            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stores the mode for finishActionMode and turns selection mode on before the delete
            // menu is inflated.
            actionMode = mode;
            inSelectionMode = true;
            getActivity().getMenuInflater().inflate(R.menu.device_list_context, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            inSelectionMode = false;
            // A fresh adapter over the current users list is attached, so every row is bound again
            // once selection mode ends.
            adapter = new DelegateAdapter(users);
            adapter.registerBinder(new UserListItemBinder(baseView,itemListener));
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }
    };

    /**
     * Drops the trailing comma, so "4,9," becomes "4,9"; the input must be non-empty, which the
     * dialog handler checks. The parent must be the UserListFragment from the fragments package.
     */
    private void deleteSharedUsers(String ids) {

        // remove last comma character
        String str = ids.substring(0, ids.length() - 1);
        Logger.log("users selected to delete :" + str);

        com.brimebex.connectedcar.fragments.UserListFragment frag = (com.brimebex.connectedcar.fragments.UserListFragment)baseView;
        frag.deleteInvitedUser(str);

    }

    /**
     * Same trimming as deleteSharedUsers, but the own group's ids go to deleteUser.
     */
    private void deleteOwnUsers(String ids) {

        // remove last comma character
        String str = ids.substring(0, ids.length() - 1);
        Logger.log("users selected to delete :" + str);

        com.brimebex.connectedcar.fragments.UserListFragment frag = (com.brimebex.connectedcar.fragments.UserListFragment)baseView;
        frag.deleteUser(str);

    }
}
