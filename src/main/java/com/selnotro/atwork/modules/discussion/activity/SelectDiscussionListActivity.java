/*
 * Lets the user tick several of their discussion chats and returns them as Discussion objects.
 * onCreate builds one Discussion per discussion session and a parallel list of names, so a row's
 * position is also its index in mDiscussionList. A click listener enforces the maximum from the
 * control action, and the done button collects the ticked positions into the result.
 */
package com.selnotro.atwork.modules.discussion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.support.BaseActivity;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks discussions among the user's discussion chats; the picked ones come back as "DATA_DISCUSSION_LIST".
 */
public class SelectDiscussionListActivity extends BaseActivity {

    public static final String DATA_CONTROL_ACTION = "DATA_CONTROL_ACTION";

    public static final String DATA_DISCUSSION_LIST = "DATA_DISCUSSION_LIST";

    /**
     * Filled in onCreate in the same order as the adapter's names; the done handler relies on that
     * order to map ticked positions back to discussions.
     */
    private final List<Discussion> mDiscussionList = new ArrayList<>();

    public static Intent getIntent(Context context, DiscussionSelectControlAction controlAction) {
        Intent intent = new Intent(context, SelectDiscussionListActivity.class);
        intent.putExtra(DATA_CONTROL_ACTION, controlAction);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_discussion_list);
        DiscussionSelectControlAction controlAction = getIntent().getParcelableExtra(DATA_CONTROL_ACTION);
        // A missing control action falls back to the defaults: no title and a maximum of
        // Integer.MAX_VALUE, which the tick count cannot exceed.
        if (null == controlAction) {
            controlAction = new DiscussionSelectControlAction();
        }

        ((TextView) findViewById(R.id.title_bar_common_title)).setText(controlAction.mViewTitle);

        List<String> names = new ArrayList<>();
        for (Session session : ChatSessionDataWrap.getInstance().getDiscussionSessions()) {
            // Only the id, domain, name, avatar and organization are copied from the session;
            // other Discussion fields, such as the member list, are left unset.
            Discussion discussion = new Discussion();
            discussion.mDiscussionId = session.identifier;
            discussion.mDomainId = session.mDomainId;
            discussion.mName = session.name;
            discussion.mAvatar = session.mAvatar;
            discussion.mOrgCode = session.orgId;
            mDiscussionList.add(discussion);
            names.add(session.name);
        }

        ListView listView = findViewById(R.id.lv_discussions);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        final int max = controlAction.mMax;
        final String maxTip = controlAction.mMaxTip;
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The click has already toggled the row, so the count includes it, and going past the
            // maximum undoes that tick. With mMax 3 and three rows ticked, ticking a fourth makes
            // the count 4, so that row is unticked again and mMaxTip is shown.
            if (listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                AtworkToast.showToast(maxTip);
            }
        });
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            ArrayList<Discussion> selected = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < mDiscussionList.size(); i++) {
                if (checked.get(i)) {
                    selected.add(mDiscussionList.get(i));
                }
            }
            // An empty pick leaves the screen open with no result instead of returning an empty
            // list.
            if (selected.isEmpty()) {
                return;
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(DATA_DISCUSSION_LIST, selected);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
