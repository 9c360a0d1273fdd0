/*
 * Shows a chat message from another sender that shares a calendar schedule, as a card with
 * summary, time, optional location and owner name. The session constructor inflates the layout in
 * findView, then registerListener attaches click handlers to the content card. refreshItemView
 * fills the card from the message's ScheduleItem and refreshes the pin marker. The getter
 * overrides pass the inflated views and the current message to LeftBasicUserChatItemView. The
 * click handlers read the shareChatMessage field that refreshItemView set.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;

public class LeftScheduleShareChatItemView extends LeftBasicUserChatItemView {

    private ImageView mSelectView;
    private TextView mNameView;
    private ImageView mAvatarView;
    private LinearLayout mContentView;
    private MessageSourceView mSourceView;
    private ShareChatMessage shareChatMessage;
    private ChatPostMessage message;
    private TextView tvSummary;
    private TextView tvTime;
    private TextView tvLocation;
    private TextView tvPlayer;
    private PinChatView viewPin;
    private View mVRoot;
    /**
     * Set only by the session constructor; the AttributeSet constructor leaves it null. It is
     * passed to PinHelper on every refresh.
     */
    private Session mSession;

    public LeftScheduleShareChatItemView(Context context, Session session) {
        super(context);
        mSession = session;
        // findView must run before registerListener, because registerListener attaches listeners
        // to mContentView, which findView assigns.
        findView();
        registerListener();
    }

    public LeftScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    protected void findView(){
        // Passing this as root attaches the inflated layout to this view, so each lookup below
        // searches this view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_left_schedule_share_text, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mSelectView = view.findViewById(R.id.left_share_select_schedule);
        mAvatarView = view.findViewById(R.id.chat_left_share_avatar_schedule);
        mContentView = view.findViewById(R.id.chat_left_share_content_schedule);
        mNameView = view.findViewById(R.id.chat_left_share_username_schedule);
        tvSummary = view.findViewById(R.id.tvSummary);
        tvTime = view.findViewById(com.velbevan.szient.R.id.tvTime);
        tvLocation = view.findViewById(R.id.tvLocation);
        mSourceView = view.findViewById(R.id.message_srouce_from);
        tvPlayer = view.findViewById(R.id.tvPlayer);
        viewPin = view.findViewById(R.id.view_pin);

        // The selection marker starts hidden. getSelectView hands it to the base class.
        mSelectView.setVisibility(GONE);
    }

    @Override
    public void refreshItemView(ChatPostMessage message){
        super.refreshItemView(message);
        // Stored for getMessage. It is set for every message type, while shareChatMessage changes
        // only for shares.
        this.message = message;
        // A message that is not a ShareChatMessage skips all schedule fields but still reaches the
        // pin refresh at the end.
        if (message instanceof ShareChatMessage) {
            shareChatMessage = (ShareChatMessage)message;
            ScheduleItem scheduleItem = shareChatMessage.mScheduleItem;
            // A share with no schedule item clears the schedule fields, refreshes the pin and returns here.
            if (scheduleItem == null) {
                tvSummary.setText("");
                tvTime.setText("");
                tvLocation.setVisibility(View.GONE);
                tvPlayer.setText("");
                PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
                return;
            }
            tvSummary.setText("日程：" + scheduleItem.summary);
            // The time text combines begin date, begin time, span in days (narrowed to int), end
            // time and the fullTime flag into one string.
            String time = CalendarDateUtil.Companion.scheduleDetailTimeStr(getContext(), scheduleItem.beginDate, scheduleItem.beginTime, (int) scheduleItem.spanDays, scheduleItem.endTime, scheduleItem.fullTime);
            tvTime.setText("时间：" + time);

            // TextUtils.isEmpty is true for both null and "", so a missing location hides the
            // whole row.
            if (!TextUtils.isEmpty(scheduleItem.location)) {
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText("地点：" + scheduleItem.location);
            } else {
                tvLocation.setVisibility(View.GONE);
            }

            // The owner name is written only when present. Otherwise tvPlayer is cleared.
            if (scheduleItem.owner != null && !TextUtils.isEmpty(scheduleItem.owner.name)) {
                tvPlayer.setText(scheduleItem.owner.name);
            } else {
                tvPlayer.setText("");
            }
        }
        // The pin marker is keyed by the message's deliveryId. It runs for every message that does
        // not take the early return above.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
    }

    @Override
    protected View getContentRootView() {
        return mContentView;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // In select mode a tap flips the message's own select flag and mirrors it through
        // select(). Otherwise the tap opens the shared schedule.
        mContentView.setOnClickListener(v -> {
            if (mSelectMode) {
                shareChatMessage.select = !shareChatMessage.select;
                select(shareChatMessage.select);
                return;
            }
            ShareMsgHelper.jumpScheduleShare(getContext(), shareChatMessage);
        });

        // Outside select mode the long press goes to the item long-click listener and is consumed.
        // In select mode it returns false, leaving the event unconsumed.
        mContentView.setOnLongClickListener(v -> {
            AnchorInfo anchorInfo = getAnchorInfo();
            if(!mSelectMode){
                mChatItemLongClickListener.shareLongClick(shareChatMessage, anchorInfo);
                return true;
            }
            return false;
        });

    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mNameView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected TextView getSubTitleView() {
        // Null here and in the two getters below: this layout has no subtitle, emergency-confirm
        // or tag views.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }

}
