package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.utils.AvatarHelper;

/**
 * A chat row of a user's message: avatar, select mark in select mode, and the click listeners.
 */
public abstract class BasicChatItemView extends RelativeLayout {

    protected boolean mSelectMode;

    protected ChatItemClickListener mChatItemClickListener;

    protected ChatItemLongClickListener mChatItemLongClickListener;

    public BasicChatItemView(Context context) {
        super(context);
    }

    public BasicChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        mChatItemClickListener = chatItemClickListener;
    }

    public void setChatItemLongClickListener(ChatItemLongClickListener chatItemLongClickListener) {
        mChatItemLongClickListener = chatItemLongClickListener;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
    }

    protected void registerListener() {
        ImageView avatarView = getAvatarView();
        if (null != avatarView) {
            avatarView.setOnClickListener(v -> {
                ChatPostMessage message = getMessage();
                if (!mSelectMode && null != mChatItemClickListener && null != message) {
                    mChatItemClickListener.avatarClick(message.from, message.mFromDomain);
                }
            });
            avatarView.setOnLongClickListener(v -> {
                ChatPostMessage message = getMessage();
                if (!mSelectMode && null != mChatItemClickListener && null != message) {
                    mChatItemClickListener.avatarLongClick(message.from, message.mFromDomain);
                    return true;
                }
                return false;
            });
        }

        View messageRootView = getMessageRootView();
        if (null != messageRootView) {
            messageRootView.setOnClickListener(v -> {
                ChatPostMessage message = getMessage();
                if (mSelectMode && null != message) {
                    message.select = !message.select;
                    select(message.select);
                }
            });
        }
    }

    public void refreshItemView(ChatPostMessage message) {
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setVisibility(mSelectMode ? VISIBLE : GONE);
        }
        select(message.select);

        ImageView avatarView = getAvatarView();
        if (null != avatarView) {
            AvatarHelper.setUserAvatarById(avatarView, message.from, message.mFromDomain, true, true);
        }
    }

    public void select(boolean select) {
        ImageView selectView = getSelectView();
        if (null == selectView) {
            return;
        }
        selectView.setImageResource(select ? R.mipmap.w6s_skin_img_icon_selected : R.mipmap.w6s_skin_img_icon_select_no_circular);
    }

    public AnchorInfo getAnchorInfo() {
        View anchorView = null != getContentRootView() ? getContentRootView() : this;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.anchorTop = location[1];
        anchorInfo.anchorHeight = anchorView.getHeight();
        return anchorInfo;
    }

    protected abstract View getMessageRootView();

    protected abstract View getContentRootView();

    protected abstract ImageView getSelectView();

    protected abstract ImageView getAvatarView();

    protected abstract ChatPostMessage getMessage();

    protected abstract MessageSourceView getMessageSourceView();
}
