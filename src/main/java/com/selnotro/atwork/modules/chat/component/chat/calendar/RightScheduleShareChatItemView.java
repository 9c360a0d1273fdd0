/*
 * Shows a schedule-sharing chat message on the sending side of the chat, with a send-status view
 * in addition to the summary, time, location and owner fields. The session constructor inflates
 * the layout in findView, then registerListener attaches tap and long-press handlers to the
 * content card. refreshItemView stores the message, runs the base refresh and pin refresh, then
 * fills the schedule fields. The getter overrides hand the inflated views to
 * RightBasicUserChatItemView. The click handlers act on the shareChatMessage that refreshItemView
 * stored.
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
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;

public class RightScheduleShareChatItemView extends RightBasicUserChatItemView {

    private LinearLayout mContentView;
    private ShareChatMessage shareChatMessage;
    private TextView tvSummary;
    private TextView tvTime;
    private TextView tvLocation;
    private TextView tvPlayer;
    private PinChatView viewPin;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mSelectView;
    private MessageSourceView mSourceView;
    private View mVRoot;
    private ImageView mAvatarView;
    /**
     * Assigned only in the session constructor and passed to PinHelper on each refresh.
     */
    private Session mSession;

    public RightScheduleShareChatItemView(Context context, Session session) {
        super(context);
        mSession = session;
        // findView must run first, because registerListener attaches listeners to mContentView,
        // which findView assigns.
        findView();
        registerListener();
    }

    public RightScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        // Returns the message last stored by refreshItemView, or null before the first refresh.
        return shareChatMessage;
    }

    protected void findView(){
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_right_share_message_schedule, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mSelectView = view.findViewById(R.id.right_share_select_schedule);
        mAvatarView = view.findViewById(R.id.chat_right_share_avatar_schedule);
        mContentView = view.findViewById(R.id.chat_right_share_content_schedule);
        tvSummary = view.findViewById(R.id.tvSummary);
        tvTime = view.findViewById(com.velbevan.szient.R.id.tvTime);
        tvLocation = view.findViewById(R.id.tvLocation);
        mSourceView = view.findViewById(R.id.message_srouce_from);
        mChatSendStatusView = view.findViewById(R.id.chat_right_share_send_status_schedule);
        tvPlayer = view.findViewById(R.id.tvPlayer);
        viewPin = view.findViewById(R.id.view_pin);

        // The selection marker starts hidden. getSelectView exposes it to the base class.
        mSelectView.setVisibility(GONE);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // In select mode a tap toggles the message's select flag and shows it via select().
        // Otherwise it opens the shared schedule.
        mContentView.setOnClickListener(v -> {
            if (mSelectMode) {
                shareChatMessage.select = !shareChatMessage.select;
                select(shareChatMessage.select);
                return;
            }
            ShareMsgHelper.jumpScheduleShare(getContext(), shareChatMessage);
        });

        // Returning true consumes the long press only outside select mode, after passing the
        // message and anchor to the long-click listener.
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
    public void refreshItemView(ChatPostMessage message){
        // The cast is stored before super.refreshItemView, so getMessage already returns this
        // message if the base refresh asks for it.
        shareChatMessage = (ShareChatMessage)message;
        super.refreshItemView(message);
        // The pin refresh runs before the schedule check, so it also happens when the share
        // carries no schedule item.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
        ScheduleItem scheduleItem = shareChatMessage.mScheduleItem;
        // No schedule item: clear the text fields and hide location so that no values from an
        // earlier bound message stay visible.
        if (scheduleItem == null) {
            tvSummary.setText("");
            tvTime.setText("");
            tvLocation.setVisibility(View.GONE);
            tvPlayer.setText("");
            return;
        }
        tvSummary.setText("日程：" + scheduleItem.summary);
        // The time string is built from begin date and time, span in days narrowed to int, end
        // time and the fullTime flag.
        String time = CalendarDateUtil.Companion.scheduleDetailTimeStr(getContext(), scheduleItem.beginDate, scheduleItem.beginTime, (int) scheduleItem.spanDays, scheduleItem.endTime, scheduleItem.fullTime);
        tvTime.setText("时间：" + time);

        // A null or empty location hides the row rather than showing an empty label.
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

    @Override
    protected View getContentRootView() {
        return mContentView;
    }

    @Override
    protected void themeSkin(){
    }

    @Override
    protected void burnSkin() {
    }

}
