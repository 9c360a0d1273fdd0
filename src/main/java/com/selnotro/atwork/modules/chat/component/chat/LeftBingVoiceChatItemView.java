/*
 * Draws an incoming voice "bing" message as a left-aligned chat row. It inflates its own layout
 * into itself, attaches one click handler and one long-click handler to the content, voice, title
 * and jump views, and refills those views each time refreshItemView binds a message. The base
 * class reaches the row's views through the overridden getters, and some of those getters return
 * null. Click handlers read mBingVoiceMessage, which only refreshItemView assigns, so a message
 * must be bound before clicks are handled. An asynchronous query drives the unread dot, and a
 * per-bind tag guards it so a reused row ignores late answers.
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
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayHelper;

import java.util.UUID;

public class LeftBingVoiceChatItemView extends LeftBasicUserChatItemView {

    private View mVRoot;
    private LinearLayout mLlChatLeftContent;
    private ImageView mSelectView;
    private ImageView mAvatarView;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvVoice;
    private TextView mTvJump;
    private ImageView mIvDot;

    private BingVoiceMessage mBingVoiceMessage;

    public LeftBingVoiceChatItemView(Context context) {
        super(context);
        // Views must be found before listeners are attached, because registerListener dereferences
        // these fields.
        findViews();
        registerListener();
    }

    public LeftBingVoiceChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();
    }

    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // view.findViewById and findViewById search the same tree.
        View view = inflater.inflate(R.layout.chat_left_bing_voice_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mLlChatLeftContent = view.findViewById(R.id.ll_chat_left_content);
        mAvatarView = findViewById(R.id.chat_left_text_avatar);
        mTvName = findViewById(R.id.chat_left_text_username);
        mSelectView = findViewById(R.id.left_text_select);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvVoice = view.findViewById(R.id.tv_voice);
        mTvJump = view.findViewById(R.id.tv_click_jump);
        mIvDot = view.findViewById(R.id.iv_dot);

    }

    @Override
    protected void registerListener() {
        super.registerListener();


        mLlChatLeftContent.setOnClickListener(view -> handleClick());
        mTvVoice.setOnClickListener(view -> handleClick());
        mTvTitle.setOnClickListener(view -> handleClick());
        mTvJump.setOnClickListener(view -> handleClick());

        mLlChatLeftContent.setOnLongClickListener(view -> handleLongClick());
        mTvVoice.setOnLongClickListener(view -> handleLongClick());
        mTvTitle.setOnLongClickListener(view -> handleLongClick());
        mTvJump.setOnLongClickListener(view -> handleLongClick());


    }


    /**
     * Outside select mode, this passes the message and its anchor position to the long-click
     * listener and consumes the press by returning true. In select mode it returns false and
     * leaves the press unconsumed.
     */
    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();
        if (!mSelectMode) {
            mChatItemLongClickListener.bingLongClick(mBingVoiceMessage, anchorInfo);
            return true;
        }
        return false;
    }

    /**
     * In select mode the selection flag lives on the message object itself, and select() mirrors
     * it on screen. Otherwise the tap goes to the click listener, if one is set.
     */
    private void handleClick() {
        if (mSelectMode) {
            mBingVoiceMessage.select = !mBingVoiceMessage.select;
            select(mBingVoiceMessage.select);
            return;
        }

        if (null != mChatItemClickListener) {
            mChatItemClickListener.bingClick(mBingVoiceMessage);
        }
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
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
    public void refreshItemView(final ChatPostMessage message) {
        super.refreshItemView(message);
        // The cast assumes the adapter only binds bing voice messages to this row, and any other
        // type throws ClassCastException.
        mBingVoiceMessage = (BingVoiceMessage) message;

        // The discussion id is the message's target only when the target is a discussion, and null
        // for any other participant type.
        String discussionId = ParticipantType.Discussion == mBingVoiceMessage.mToType ? ((BingVoiceMessage) mBingVoiceMessage).to : null;

        // This must run after mBingVoiceMessage is assigned, since the query reads its bing id.
        refreshConfirmDot();
        // BingManager writes a readable title into mTvTitle from the sender, domain and optional
        // discussion, with the resource string as the placeholder text.
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(((BingVoiceMessage) mBingVoiceMessage).from)
                .setDomainId(mBingVoiceMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(params);
        DisplayInfo info = new DisplayInfo();
        info.setIconRes(R.mipmap.icon_bing_voice_play);
        info.setSizeDp(14);

        // The 14dp play icon goes in the top drawable slot, so it sits above the duration text.
        mTvVoice.setCompoundDrawablesWithIntrinsicBounds(null, ImageDisplayHelper.getDrawable(mTvVoice.getContext(), info), null, null);
        mTvVoice.setText(mBingVoiceMessage.getShowDuration());
    }

    @Override
    protected View getContentRootView() {
        return mLlChatLeftContent;
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    private void refreshConfirmDot() {
        // A fresh random tag marks this bind. If the row is rebound before the callback arrives,
        // the tag no longer matches and the stale result is dropped.
        String tag = UUID.randomUUID().toString();
        mIvDot.setTag(tag);
        BingManager.getInstance().querySelfConfirm(mBingVoiceMessage.mBingId, isConfirm -> {
            if (tag.equals(mIvDot.getTag())) {
                // A confirmed bing hides the dot, and an unconfirmed one shows it.
                if (isConfirm) {
                    mIvDot.setVisibility(GONE);
                } else {
                    mIvDot.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return  null;
    }
}
