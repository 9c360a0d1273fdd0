/*
 * Renders a red envelope message that the current user sent, as a right-side chat row. The
 * constructors inflate the layout, cache its child views and attach handlers. refreshItemView
 * binds a message, which the handlers and the base-class getters read later. A tap toggles
 * selection in select mode and otherwise calls the item click listener; a long press reaches the
 * long-click listener only outside select mode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;

public class RightRedEnvelopeChatItemView extends RightBasicUserChatItemView {

    private ImageView mIvAvatar;
    private RedEnvelopeInChatView mViewRedEnvelope;
    private TextView mTvCheckDetail;
    /**
     * Set by the last refreshItemView call and null before it; all three click handlers read it.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;
    private View mVRoot;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mIvSelect;

    public RightRedEnvelopeChatItemView(Context context) {
        super(context);
        // findView must run first, because registerListener sets listeners on the views it caches.
        findView();
        registerListener();
    }

    public RightRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }

    private void findView(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view and returns this, so the
        // lookups search the whole row.
        View view = inflater.inflate(R.layout.chat_right_red_envelope, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mIvAvatar = (ImageView)view.findViewById(R.id.chat_right_red_envelope_avatar);
        mIvSelect = (ImageView)view.findViewById(R.id.right_red_envelope_select);
        mViewRedEnvelope = (RedEnvelopeInChatView)view.findViewById(R.id.view_red_envelope_in_chat);
        mTvCheckDetail = (TextView)view.findViewById(R.id.tv_check_detail);
        mChatSendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_red_envelope_send_status);
    }


    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        mViewRedEnvelope.setOnClickListener((v) -> {
            handleClick();
        });

        mViewRedEnvelope.setOnLongClickListener(v -> handleLongClick());

        mTvCheckDetail.setOnClickListener((v) -> {
            //进入红包详情
            Intent intent = RedEnvelopeDetailActivity.getIntent(getContext(), mRedEnvelopeChatMessage);
            getContext().startActivity(intent);
        });
    }

    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();
        // Returning true consumes the long press; in select mode false is returned, so the press
        // is not handled here.
        if(!mSelectMode) {
            mChatItemLongClickListener.redEnvelopeLongClick(mRedEnvelopeChatMessage, anchorInfo);
            return true;
        }

        return false;

    }

    private void handleClick(){

        if(mSelectMode){
            // The selection flag is stored on the message object, and select then updates the view
            // to the new state.
            mRedEnvelopeChatMessage.select = !mRedEnvelopeChatMessage.select;
            select(mRedEnvelopeChatMessage.select);
        }else {
            if(null != mChatItemClickListener){
                mChatItemClickListener.redEnvelopeClick(mRedEnvelopeChatMessage);
            }
        }
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        // Every message bound here must be a RedEnvelopeChatMessage, or the cast throws
        // ClassCastException.
        mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) chatPostMessage;

        mViewRedEnvelope.refreshView(mRedEnvelopeChatMessage);
        // The detail link shows only when the helper reports a discussion-chat envelope sent by
        // this user; otherwise GONE removes it from the layout.
        if(WalletHelper.isFromDiscussionChatAndFromMe(mRedEnvelopeChatMessage)){
            mTvCheckDetail.setVisibility(VISIBLE);
        }else {
            mTvCheckDetail.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getContentRootView() {
        // The content area is the inner envelope view's root, not mVRoot.
        return mViewRedEnvelope.mRlContentRoot;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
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
        // findView looks up no source view, so this row returns none.
        return null;
    }
}
