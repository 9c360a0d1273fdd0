/*
 * Shows a received bing text message as a left-aligned chat row built on the base user chat item
 * view. Each constructor inflates the layout, caches the child views, then sets click and
 * long-click handlers on the content block and its three text views. refreshItemView binds a
 * message. It has BingManager fill the title from the sender, domain and discussion, sets the
 * content text, and asks asynchronously whether the user has confirmed, to show or hide the dot.
 * Taps toggle selection in select mode or go to the click listener; long presses go to the
 * long-click listener outside select mode.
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
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;

import java.util.UUID;

public class LeftBingTextChatItemView extends LeftBasicUserChatItemView {

    /**
     * left avatar img view
     */
    private ImageView mAvatarView;

    /**
     * left name view
     */
    private TextView mTvName;

    private TextView mTvTitle;

    private TextView mTvContent;

    private TextView mTvJump;

    private ImageView mIvDot;

    private ImageView mSelectView;


    /**
     * Message currently bound; replaced on every refreshItemView and handed back by getMessage.
     */
    private BingTextMessage mBingTextMessage;

    private LinearLayout mLLChatLeftContent;

    private View mVRoot;

    public LeftBingTextChatItemView(Context context) {
        super(context);

        // findViews must run before registerListener, because the listeners are attached to the
        // fields it assigns; in the other order those fields are still null.
        findViews();
        registerListener();
    }



    public LeftBingTextChatItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        findViews();
        registerListener();
    }

    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the layout to this view, so the returned view is this
        // view and lookups search the inflated children.
        View view = inflater.inflate(R.layout.chat_left_bing_text_message, this);

        mVRoot = view.findViewById(R.id.rl_root);

        mLLChatLeftContent = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        mAvatarView = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        mTvName = (TextView) view.findViewById(R.id.chat_left_text_username);
        mSelectView = (ImageView) view.findViewById(R.id.left_text_select);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvJump = (TextView) view.findViewById(R.id.tv_click_jump);
        mIvDot = (ImageView) view.findViewById(R.id.iv_dot);
    }

    @Override
    protected void registerListener() {
        // Calling super first keeps whatever listeners the base view installs alongside the ones
        // set here.
        super.registerListener();

        // All four views share one handler, so a tap anywhere on the bubble behaves the same.
        mLLChatLeftContent.setOnClickListener(v -> handleClick());
        mTvContent.setOnClickListener(v -> handleClick());
        mTvTitle.setOnClickListener(v -> handleClick());
        mTvJump.setOnClickListener(v -> handleClick());

        mLLChatLeftContent.setOnLongClickListener(view -> handleLongClick());
        mTvContent.setOnLongClickListener(view -> handleLongClick());
        mTvTitle.setOnLongClickListener(view -> handleLongClick());
        mTvJump.setOnLongClickListener(view -> handleLongClick());
    }

    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();
        // In select mode it returns false, leaving the long press unconsumed; otherwise it passes
        // the message and its anchor position to the listener and consumes the event.
        if (!mSelectMode) {
            mChatItemLongClickListener.bingLongClick((BingTextMessage) mBingTextMessage, anchorInfo);
            return true;
        }

        return false;
    }

    private void handleClick() {
        // The selection flag is stored on the message, not the view, so it survives rebinding;
        // select() then updates the visible state.
        if(mSelectMode){
            mBingTextMessage.select = !mBingTextMessage.select;
            select(mBingTextMessage.select);
        }else if(null != mChatItemClickListener){
            mChatItemClickListener.bingClick((BingTextMessage) mBingTextMessage);
        }
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        mBingTextMessage = (BingTextMessage)message;

        // Only a message addressed to a discussion supplies its target id here; for any other
        // target type the discussion id is null.
        String discussionId = ParticipantType.Discussion == mBingTextMessage.mToType ? ((BingTextMessage)mBingTextMessage).to : null;

        // The title view, sender id, sender domain, discussion id and a resource string as the
        // title holder are bundled for BingManager to set the title text.
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(((BingTextMessage)mBingTextMessage).from)
                .setDomainId(mBingTextMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(params);


        refreshConfirmDot();

        mTvContent.setText(mBingTextMessage.mContent);

    }

    @Override
    protected View getContentRootView() {
        return mLLChatLeftContent;
    }

    private void refreshConfirmDot() {
        // tag guards against a stale async result landing on a recycled view
        final String tagId = UUID.randomUUID().toString();
        mIvDot.setTag(tagId);

        // The dot is hidden when the user has confirmed and shown otherwise; until the callback
        // arrives it keeps whatever visibility it last had.
        BingManager.getInstance().querySelfConfirm(mBingTextMessage.mBingId, isConfirmed -> {
            // A rebind before the result arrives replaces the tag, so this comparison fails and
            // the older result is dropped.
            if(tagId.equals(mIvDot.getTag())){
                if(isConfirmed){
                    mIvDot.setVisibility(GONE);
                }else{
                    mIvDot.setVisibility(VISIBLE);
                }
            }
        });
    }


    @Override
    public View getTagLinerLayout() {
        // This row has no tag layout, so null is returned.
        return null;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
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
        return mBingTextMessage;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        // No emergency-confirm, message-source or subtitle view exists in this layout, so these
        // getters return null.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }
}
