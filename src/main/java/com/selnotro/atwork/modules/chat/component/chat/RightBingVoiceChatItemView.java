/*
 * Renders an outgoing Bing voice message as a right-aligned chat row showing a title, the voice
 * duration and a jump label. The constructors inflate the layout and attach listeners, then
 * refreshItemView binds a message and keeps it for the handlers and the base-class getters. The
 * title text is filled in by BingManager. Taps and long presses on the content block and the three
 * text views all go to one pair of handlers. These check the inherited mSelectMode flag to choose
 * between toggling selection and notifying the chat listeners.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;

public class RightBingVoiceChatItemView extends RightBasicUserChatItemView {

    private View mVRoot;

    private LinearLayout mLlChatRightContent;

    private ImageView mAvatarView;

    private ImageView mSelectView;

    private TextView mTvTitle;

    private TextView mTvVoice;

    private TextView mTvJump;


    /**
     * Assigned in refreshItemView, and read by the click handlers and getMessage(); it stays null
     * until the first bind.
     */
    private BingVoiceMessage mBingVoiceMessage;

    public RightBingVoiceChatItemView(Context context) {
        super(context);
        // The views must be found before registerListener runs, since it sets listeners on those
        // fields.
        findViews();
        registerListener();
    }

    private void findViews() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.chat_right_bing_voice_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mLlChatRightContent = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        mAvatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        mSelectView = (ImageView) view.findViewById(R.id.right_text_select);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvVoice = view.findViewById(R.id.tv_voice);
        mTvJump = view.findViewById(R.id.tv_click_jump);


    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // The duration view gets the same handlers as the bubble, so tapping the duration counts
        // as tapping the message.
        mLlChatRightContent.setOnClickListener((v -> { handleClick(); }));
        mTvVoice.setOnClickListener((v -> { handleClick(); }));
        mTvTitle.setOnClickListener((v -> { handleClick(); }));
        mTvJump.setOnClickListener((v -> { handleClick(); }));

        mLlChatRightContent.setOnLongClickListener(v -> {
            return handleLongClick();
        });
        mTvVoice.setOnLongClickListener(v -> {
            return handleLongClick();
        });
        mTvTitle.setOnLongClickListener(v -> {
            return handleLongClick();
        });
        mTvJump.setOnLongClickListener(v -> {
            return handleLongClick();
        });
    }

    /**
     * In select mode this returns false, leaving the press unconsumed so Android performs a normal
     * click on release and the selection toggles. Outside select mode it hands the message and its
     * anchor to the long-click listener.
     */
    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();
        if (!mSelectMode) {
            mChatItemLongClickListener.bingLongClick(mBingVoiceMessage, anchorInfo);
            return true;
        }

        return false;
    }

    private void handleClick() {
        if (mSelectMode) {
            // The selected state lives on the message object; select() then redraws the row to
            // match the toggled value.
            mBingVoiceMessage.select = !mBingVoiceMessage.select;
            select(mBingVoiceMessage.select);
        } else {

            if (null != mChatItemClickListener) {
                mChatItemClickListener.bingClick(mBingVoiceMessage);
            }
        }
    }



    public RightBingVoiceChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    public void refreshItemView(ChatPostMessage postMessage) {
        super.refreshItemView(postMessage);
        this.mBingVoiceMessage = (BingVoiceMessage) postMessage;
        // The discussion id is set only for messages addressed to a discussion; for other
        // recipient types null is passed to the title lookup.
        String discussionId = ParticipantType.Discussion == postMessage.mToType ? ((BingVoiceMessage) postMessage).to : null;
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(((BingVoiceMessage) postMessage).from)
                .setDomainId(postMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(params);


        // Shows the duration in the format produced by getShowDuration rather than the raw message
        // field.
        mTvVoice.setText(mBingVoiceMessage.getShowDuration());

    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mBingVoiceMessage;
    }

    @Override
    protected View getContentRootView() {
        return mLlChatRightContent;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        // No send-status or source view exists in this layout, so both getters return null.
        return null;
    }


    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }


}
