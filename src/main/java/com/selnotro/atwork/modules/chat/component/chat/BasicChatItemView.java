/*
 * Holds the message last passed to refreshItemView, and every listener reads it at click time, so
 * a row reused for another message acts on the new one. A subclass calls setup, which inflates the
 * views and registers listeners on whatever the getters find, and then sets its presenter.
 * refreshItemView updates the select mark, avatar, pin view and content, in that order, and then
 * picks the skin. In select mode, taps on the root or content flip the message's select flag
 * instead of their usual action, while long clicks and avatar clicks do nothing.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.selnotro.atwork.utils.AvatarHelper;

import java.util.List;

/**
 * A chat row of a user's message: avatar, select mark in select mode, and the click listeners.
 * A row laid out by setup() has the side's frame (chat_left_item / chat_right_item) with its content
 * layout in the frame's slot; the getters below find that frame's views, and the presenter fills the
 * content. Rows with layouts of their own override the getters.
 */
public abstract class BasicChatItemView extends RelativeLayout implements ChatDetailItemDataRefresh {

    /**
     * Every handler reads it at click time. It must be set before refreshItemView, which uses it
     * to show or hide the select mark.
     */
    protected boolean mSelectMode;

    protected ChatItemClickListener mChatItemClickListener;

    protected ChatItemLongClickListener mChatItemLongClickListener;

    /**
     * Set by the subclass. When it is null, refreshContent fills nothing.
     */
    protected IChatViewRefreshUIPresenter mChatViewRefreshUIPresenter;

    /**
     * Stored by setup. The pin view is refreshed only while it is set.
     */
    protected Session mSession;

    /**
     * Null until the first refreshItemView. Access goes through getMessage, and each handler
     * checks it for null.
     */
    private ChatPostMessage mMessage;

    public BasicChatItemView(Context context) {
        super(context);
    }

    public BasicChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the side's frame, puts the content layout in its slot and registers the listeners.
     */
    protected void setup(Session session, int itemLayout, int contentLayout) {
        mSession = session;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(itemLayout, this);
        // The content goes into fl_chat_content of the frame just inflated, so the frame layout
        // must contain that id.
        inflater.inflate(contentLayout, (ViewGroup) findViewById(R.id.fl_chat_content));
        // Listeners come after inflating because registerListener finds its views through the
        // getters.
        registerListener();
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

    /**
     * When an overridden getter returns null, the matching handlers are simply not set.
     */
    protected void registerListener() {
        ImageView avatarView = getAvatarView();
        if (null != avatarView) {
            avatarView.setOnClickListener(v -> {
                ChatPostMessage message = getMessage();
                // Outside select mode, with a listener and a message, the tap reports the sender's
                // id and domain.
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
                // Leaves the long press unconsumed in select mode or when no listener or message
                // is set.
                return false;
            });
        }

        View messageRootView = getMessageRootView();
        if (null != messageRootView) {
            // Does nothing outside select mode, since toggleSelect checks the mode.
            messageRootView.setOnClickListener(v -> toggleSelect());
        }

        View contentView = findViewById(R.id.fl_chat_content);
        if (null != contentView) {
            // In select mode the content tap selects just like the root tap. Otherwise
            // onContentClick runs, but only with a listener and a message set.
            contentView.setOnClickListener(v -> {
                if (mSelectMode) {
                    toggleSelect();
                } else if (null != mChatItemClickListener && null != getMessage()) {
                    onContentClick();
                }
            });
            contentView.setOnLongClickListener(v -> {
                // When it is not declined, the long-click listener gets the message and the
                // content's position on screen.
                if (mSelectMode || null == mChatItemLongClickListener || null == getMessage()) {
                    return false;
                }
                mChatItemLongClickListener.chatItemLongClick(getMessage(), getAnchorInfo());
                return true;
            });
        }
    }

    private void toggleSelect() {
        ChatPostMessage message = getMessage();
        if (mSelectMode && null != message) {
            // Flips the flag on the message object itself, so the selection stays with the message
            // when the row is rebound. For example, false becomes true and the mark shows as
            // selected.
            message.select = !message.select;
            select(message.select);
        }
    }

    /**
     * A tap on the content outside select mode; the row's own action.
     */
    protected void onContentClick() {
    }

    public void refreshItemView(ChatPostMessage message) {
        mMessage = message;
        ImageView selectView = getSelectView();
        if (null != selectView) {
            // Changing mSelectMode alone does not redraw the mark; only this call applies it.
            selectView.setVisibility(mSelectMode ? VISIBLE : GONE);
        }
        // The mark is filled even outside select mode, where it is then hidden.
        select(message.select);

        ImageView avatarView = getAvatarView();
        if (null != avatarView) {
            AvatarHelper.setUserAvatarById(avatarView, message.from, message.mFromDomain, true, true);
        }

        PinChatView viewPin = findViewById(R.id.view_pin);
        if (null != viewPin && null != mSession) {
            // The pin state is looked up by the message's delivery id within the session.
            PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
        }
        // Content is filled before the skin is picked, so themeSkin and burnSkin act on filled
        // views.
        refreshContent(message);
        // isBurn picks the read-once look. Both skin methods do nothing here unless overridden.
        if (message.isBurn()) {
            burnSkin();
        } else {
            themeSkin();
        }
    }

    /**
     * The row's look for an ordinary message.
     */
    protected void themeSkin() {
    }

    /**
     * The row's look for a read-once message.
     */
    protected void burnSkin() {
    }

    /**
     * Fills the content through the row's presenter.
     */
    protected void refreshContent(ChatPostMessage message) {
        if (null != mChatViewRefreshUIPresenter) {
            mChatViewRefreshUIPresenter.refreshItemView(message);
        }
    }

    @Override
    public String getMsgId() {
        // Goes through the overridable getMessage rather than the field. Returns null before the
        // first refresh.
        return null == getMessage() ? null : getMessage().deliveryId;
    }

    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessageList) {
    }

    public void select(boolean select) {
        ImageView selectView = getSelectView();
        if (null == selectView) {
            return;
        }
        selectView.setImageResource(select ? R.mipmap.w6s_skin_img_icon_selected : R.mipmap.w6s_skin_img_icon_select_no_circular);
    }

    public AnchorInfo getAnchorInfo() {
        // Falls back to the whole row when there is no content view. For example, a content view
        // at y=420 px with height 180 gives anchorTop 420 and anchorHeight 180.
        View anchorView = null != getContentRootView() ? getContentRootView() : this;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.anchorTop = location[1];
        anchorInfo.anchorHeight = anchorView.getHeight();
        return anchorInfo;
    }

    protected View getMessageRootView() {
        return findViewById(R.id.rl_root);
    }

    protected View getContentRootView() {
        return findViewById(R.id.fl_chat_content);
    }

    protected ImageView getSelectView() {
        return findViewById(R.id.iv_select);
    }

    protected ImageView getAvatarView() {
        return findViewById(R.id.iv_avatar);
    }

    protected ChatPostMessage getMessage() {
        return mMessage;
    }

    protected MessageSourceView getMessageSourceView() {
        return findViewById(R.id.message_srouce_from);
    }
}
