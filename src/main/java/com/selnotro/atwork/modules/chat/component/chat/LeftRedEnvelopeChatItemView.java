/*
 * Displays a red envelope chat message as a list item. It inflates its layout into itself and
 * hands the shared base class the avatar, name, subtitle, tag, selection and root views it needs.
 * refreshItemView stores the bound message and passes it to the embedded envelope view; the click
 * handlers read that stored message. A click toggles selection in select mode and otherwise goes
 * to the item click listener, while a long click is reported only outside select mode.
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
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;

public class LeftRedEnvelopeChatItemView extends LeftBasicUserChatItemView {

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private View mVRoot;
    private LinearLayout mLlTags;
    private ImageView mIvSelect;
    private RedEnvelopeInChatView mViewRedEnvelope;
    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;


    public LeftRedEnvelopeChatItemView(Context context) {
        super(context);
        // findViews must run before registerListener, because registering listeners dereferences
        // mViewRedEnvelope, which findViews assigns.
        findViews();
        registerListener();
    }

    public LeftRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();
    }



    private void findViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the following lookups search the newly inflated children.
        View view = inflater.inflate(R.layout.chat_left_red_envelope, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mIvAvatar = (ImageView) view.findViewById(R.id.chat_left_red_envelope_avatar);
        mTvName = (TextView) view.findViewById(R.id.chat_left_red_envelope_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_red_envelope_sub_title);
        mIvSelect = view.findViewById(R.id.left_red_envelope_select);
        mViewRedEnvelope = (RedEnvelopeInChatView) view.findViewById(R.id.view_red_envelope_in_chat);
        mLlTags = (LinearLayout) view.findViewById(R.id.ll_tags);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected View getContentRootView() {
        // The content root is a field of the embedded envelope view, so it is only available once
        // findViews has run.
        return mViewRedEnvelope.mRlContentRoot;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Both handlers read mRedEnvelopeChatMessage, which only refreshItemView assigns, so they
        // expect a message to have been bound first.
        mViewRedEnvelope.setOnClickListener(v -> handleClick());

        mViewRedEnvelope.setOnLongClickListener(v -> handleLongClick());
    }

    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();
        // In select mode the long press returns false, leaving the event unconsumed.
        if(!mSelectMode) {
            mChatItemLongClickListener.redEnvelopeLongClick(mRedEnvelopeChatMessage, anchorInfo);
            return true;
        }
        return false;
    }

    private void handleClick() {

        if(mSelectMode) {
            // The flag lives on the message itself; flipping true to false or false to true is
            // then mirrored onto the select icon.
            mRedEnvelopeChatMessage.select = !mRedEnvelopeChatMessage.select;
            select(mRedEnvelopeChatMessage.select);

        } else {
            if(null != mChatItemClickListener) {
                mChatItemClickListener.redEnvelopeClick(mRedEnvelopeChatMessage);
            }
        }
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    public View getTagLinerLayout() {
        return mLlTags;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mRedEnvelopeChatMessage;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This item supplies no message source view or emergency confirmation view.
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    public void refreshItemView(ChatPostMessage notifyPostMessage) {
        super.refreshItemView(notifyPostMessage);
        // The cast requires a RedEnvelopeChatMessage; any other message type throws
        // ClassCastException.
        mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) notifyPostMessage;

        mViewRedEnvelope.refreshView(mRedEnvelopeChatMessage);
    }
}
