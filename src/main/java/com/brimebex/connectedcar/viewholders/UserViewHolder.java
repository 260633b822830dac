/*
 * Binds one user row and handles its clicks. bind shows the entity's selected flag as a
 * background, shows a pending label for invited users, loads the avatar, and picks a plain or bold
 * name. The name style depends on whether the session user is a secondary householder and whether
 * the row is that user. A click either toggles selection, when the host list holds user data, or
 * opens a profile screen; a long click starts selection mode. Selection is kept both in the
 * selected field and in the entity, so it survives rebinding.
 */
package com.brimebex.connectedcar.viewholders;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.UserProfileActivity;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.fragments.UserListFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.events.EventDispatcher;
import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;
import d.f.a.utils.StringUtils;

public class UserViewHolder extends BaseViewHolder<UserEntity> {

    BaseView host;

    private TextView nameView;
    private TextView pendingView;
    private CustomCircleImageView imageView;
    private TextView phoneView;
    private boolean selected = false;
    UserEntity user;

    public UserViewHolder(BaseView host, EventDispatcher dispatcher, View view) {
        super(view, dispatcher);
        this.host = host;
        nameView = view.findViewById(R.id.txtDriverName);
        pendingView = view.findViewById(R.id.pending);
        imageView = view.findViewById(R.id.view_user_item_image);
        phoneView = view.findViewById(R.id.view_user_item_phone_number);
    }

    /**
     * Identifies the row as the logged-in user by comparing phone numbers with the UserSession
     * user.
     */
    private boolean isCurrentUser() {
        return (user.getPhoneNumber().equals(UserSession.getInstance().getUser().getPhoneNumber()));
    }

    @Override
    public void bind(UserEntity user) {
        this.user = user;
        // Reads the entity's flag so a recycled holder shows this item's selection, not the
        // previous one's.
        selected = user.isSelected();
        if (selected) {
            itemView.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.colorControlActivated));
        } else {
            itemView.setBackgroundResource(R.drawable.shape_items_bg);
        }

        if (user.getInviterId()!=0) {
            pendingView.setVisibility(View.VISIBLE);
        } else {
            pendingView.setVisibility(View.GONE);
        }

        phoneView.setText(user.getFormattedPhoneNumber());

        imageView.loadImage(user.getUserImageUrl(), R.drawable.ic_round_user_placeholder);

        Logger.log("Householder phone " + user.getPhoneNumber() + "isSecondary" + user.getRoleId(), "");

        // The session flag is a string compared against "True". A secondary householder sees
        // everyone but itself in bold. Any other user sees only itself in bold, and sees others by
        // invited name when one is set, else by full name.
        if (UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            if (!isCurrentUser()) {
                nameView.setText(SpannableStringUtils.getStringCustomFont(host.getBaseActivity(), user.getFullName(host.getBaseActivity()), R.string.font_bold));
            } else {
                nameView.setText(user.getFullName(host.getBaseActivity()));
            }

        } else {

            if (isCurrentUser()) {
                nameView.setText(SpannableStringUtils.getStringCustomFont(host.getBaseActivity(), user.getFullName(host.getBaseActivity()), R.string.font_bold));

            } else {
                if (!StringUtils.isNullOrEmpty(user.getInvitedName())) {
                    nameView.setText(user.getInvitedName());
                }else  nameView.setText(user.getFullName(host.getBaseActivity()));
            }

        }

    }

    public void openProfile(boolean isSecondaryHolder) {
        Intent intent = new Intent(host.getBaseActivity(), UserProfileActivity.class);
        intent.putExtra("userId", user);
        // Mode is 7 when isSecondaryHolder is true and 8 otherwise. The entity itself goes under
        // the userId key, and the result returns to the base activity with request code 112.
        intent.putExtra("mode", isSecondaryHolder ? 7 : 8);

        host.getBaseActivity().startActivityForResult(intent, 112);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Casts host without a check, so the holder must be hosted by a UserListFragment when
        // clicked. With user data present, a click toggles selection. The current user's row
        // returns before toggling and before the analytics event.
        if (((UserListFragment)host).hasUserData()) {
            if(isCurrentUser()){
                return;
            }
            if(!selected) {
                selected = true;
                view.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.colorControlActivated));
            } else {
                selected = false;
                view.setBackgroundResource(R.drawable.shape_items_bg);
            }
            user.setSelected(selected);
        } else {
            // Role 3 or 4 opens the profile in secondary mode only when inviterId is 0, so pending
            // invitees do nothing. Every other role opens it in the other mode.
            if(user.getRoleId() == 4 || user.getRoleId() == 3) {
                if(user.getInviterId()==0) openProfile(true);
            }else {
                openProfile(false);
            }
        }
        Util.trackEventAnalytics("user_family_item_click_event");
    }

    @Override
    public boolean onLongClick(View view) {
        // The long click is consumed only for a UserListFragment host that can invite and holds no
        // user data. It then starts selection mode and selects this row.
        if (host instanceof UserListFragment) {
            if (!((UserListFragment) host).canInvite()) {
                return false;
            }
            if (((UserListFragment) host).hasUserData()) {
                return false;
            }
            ((UserListFragment) host).startSelectionModeIfPrimary();

            view.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.colorControlActivated));
            selected = true;
            user.setSelected(true);

            return true;
        }

        return false;
    }
}
