/*
 * Offers the members of one discussion to the shared user picker. getIntent packs the control
 * action into the intent, and initPicker reads it back and loads the discussion through
 * DiscussionManager, which makes a blocking server request when the discussion is not stored
 * locally. initPicker then turns each member id into a locally stored user and passes that list to
 * showPicker. It also passes the preselected contacts, the removal rule, the empty-pick rule and
 * the maximum.
 */
package com.selnotro.atwork.modules.discussion.activity;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.velbevan.db.service.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks users among the members of one discussion. The pick comes back in the static
 * SelectedContactList with RESULT_OK.
 */
public class DiscussionMemberSelectActivity extends UserSelectActivity {

    public static Intent getIntent(Context context, DiscussionMemberSelectControlAction controlAction) {
        Intent intent = new Intent(context, DiscussionMemberSelectActivity.class);
        intent.putExtra(DATA_CONTROL_ACTION, controlAction);
        return intent;
    }

    @Override
    protected void initPicker() {
        DiscussionMemberSelectControlAction controlAction = getIntent().getParcelableExtra(DATA_CONTROL_ACTION);
        mSelectAction = controlAction.getSelectAction();
        List<ShowListItem> members = new ArrayList<>();
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(this, controlAction.getDiscussionId(), true);
        if (null != discussion) {
            // Member ids with no locally stored user are left out, so the list can be shorter than
            // the member list; an unknown discussion gives an empty list.
            for (String memberId : discussion.mMemberList) {
                User user = UserRepository.getInstance().queryUserByUserId(memberId);
                if (null != user) {
                    members.add(user);
                }
            }
        }
        showPicker(members, controlAction.getSelectedContacts(), false, controlAction.getSelectedAllowedRemove(), controlAction.getSelectCanNoOne(), controlAction.getMax());
    }
}
