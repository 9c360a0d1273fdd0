/*
 * Base for received-message rows: setup wraps a content layout in the left-side frame, and each
 * refresh runs the basic row refresh and then names the sender. A message from the calendar
 * helper's sender gets a fixed string. Any other sender is named through the contact name helper
 * from its user and domain ids, plus the discussion id when the message went to a discussion.
 * Subclasses choose the content layout and usually set a presenter and a tap action.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.utils.ContactShowNameHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A received message's row: adds the sender's name to the basic row (the calendar helper's
 * rows are named as its chat is).
 */
public abstract class LeftBasicUserChatItemView extends BasicChatItemView {

    /**
     * The views of the sender's discussion member tags.
     */
    public final List<TextView> tvTagList = new ArrayList<>();

    public LeftBasicUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the row out as the received side's frame with the content layout in its slot.
     */
    protected void setup(Session session, int contentLayout) {
        // The two-argument setup passes the left frame layout on to the base class's
        // three-argument setup.
        setup(session, R.layout.chat_left_item, contentLayout);
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        // The sender name is set only after the base refresh has returned.
        super.refreshItemView(message);

        TextView nameView = getNameView();
        // A frame without a tv_name view gives null here, and then neither branch sets a name.
        if (null != nameView && CalendarNotifyMessage.FROM.equals(message.from)) {
            nameView.setText(R.string.calendar_helper);
        } else if (null != nameView) {
            // Only discussion messages pass their target id, so names can be resolved within that
            // discussion. Any other target type passes null.
            String discussionId = ParticipantType.Discussion == message.mToType ? message.to : null;
            ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(nameView)
                    .setUserId(message.from)
                    .setDomainId(message.mFromDomain)
                    .setDiscussionId(discussionId));
        }
    }

    public boolean shouldShowAvatar(ChatPostMessage message) {
        // The message is ignored. The result is true only when an avatar view exists and its
        // visibility is currently VISIBLE.
        return null != getAvatarView() && VISIBLE == getAvatarView().getVisibility();
    }

    protected TextView getNameView() {
        return findViewById(R.id.tv_name);
    }

    protected TextView getSubTitleView() {
        return findViewById(R.id.tv_sub_title);
    }

    public View getTagLinerLayout() {
        return findViewById(R.id.ll_tags);
    }

    protected TextView getConfirmEmergencyView() {
        // Returns null for every received row that does not override it.
        return null;
    }
}
