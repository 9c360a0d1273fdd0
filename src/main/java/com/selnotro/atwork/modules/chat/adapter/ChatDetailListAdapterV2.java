/*
 * Binds a list of ChatPostMessage to RecyclerView rows. getItemViewType asks the static
 * getMessageViewType for an int, and onCreateViewHolder hands that int to MessageChatViewFactory
 * to build the row view. onBindViewHolder fills the recycled view: it sets select mode and the
 * click, long-click and resend listeners according to the view's class, then gives it the message
 * to show. The list and the listeners are held by reference and read at bind time, so later
 * changes to them reach only rows bound afterwards.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.inter.ReSendListener;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.component.chat.BasicChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatModeListener;
import com.selnotro.atwork.modules.chat.util.MessageChatViewDefinition;
import com.selnotro.atwork.modules.chat.util.MessageChatViewFactory;
import com.selnotro.atwork.utils.ChatMessageHelper;

import java.util.List;

/**
 * The rows of a chat: each message gets the row MessageChatViewFactory builds for its kind and
 * side (see getMessageViewType).
 */
public class ChatDetailListAdapterV2 extends RecyclerView.Adapter<ChatDetailListAdapterV2.ChatItemViewHolder> {

    /**
     * Passed to MessageChatViewFactory together with mSession each time a row view is created.
     */
    private final Activity mActivity;

    private final Session mSession;

    /**
     * The caller's list itself, not a copy; getItemCount and each bind read it directly.
     */
    private List<ChatPostMessage> mMessages;

    private ChatItemClickListener mChatItemClickListener;

    private ChatItemLongClickListener mChatItemLongClickListener;

    /**
     * Read on each bind to decide select mode; when it is null, rows are bound out of select mode.
     */
    private ChatModeListener mChatModeListener;

    private ReSendListener mReSendListener;

    public ChatDetailListAdapterV2(Activity activity, List<ChatPostMessage> messages, Session session, String searchKey) {
        mActivity = activity;
        mMessages = messages;
        mSession = session;
    }

    /**
     * Replaces the list without a notify call; the caller has to notify the adapter for the rows
     * to follow.
     */
    public void setMessages(List<ChatPostMessage> messages) {
        mMessages = messages;
    }

    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        mChatItemClickListener = chatItemClickListener;
    }

    public void setChatItemLongClickListener(ChatItemLongClickListener chatItemLongClickListener) {
        mChatItemLongClickListener = chatItemLongClickListener;
    }

    public void setChatModeListener(ChatModeListener chatModeListener) {
        mChatModeListener = chatModeListener;
    }

    public void setReSendListener(ReSendListener reSendListener) {
        mReSendListener = reSendListener;
    }

    @Override
    public int getItemCount() {
        // Sized straight from the held list, so the list must not change without a notify, or
        // RecyclerView's positions stop matching it.
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is recomputed on every call; nothing is cached per position.
        return getMessageViewType(mMessages.get(position));
    }

    /**
     * The row for a message: undone messages and notices get one row for both sides; the others
     * the sent (RIGHT_) or received (LEFT_) row of their kind, read-once messages a hiding row.
     */
    public static int getMessageViewType(ChatPostMessage message) {
        // The undo check comes first, so an undone message of any kind, read-once or not, gets the
        // single UNDO row.
        if (message.isUndo()) {
            return MessageChatViewDefinition.UNDO;
        }
        // The side comes from whether ChatMessageHelper.isSender counts the message as sent; true
        // picks the RIGHT_ type.
        boolean right = ChatMessageHelper.isSender(message);
        // Read-once messages hide their kind behind the burn row, except SystemChatMessage, which
        // goes on to the switch.
        if (message.isBurn() && !(message instanceof SystemChatMessage)) {
            return side(right, MessageChatViewDefinition.RIGHT_BURN, MessageChatViewDefinition.LEFT_BURN);
        }
        switch (message.getChatType()) {
            case Text:
                return side(right, MessageChatViewDefinition.RIGHT_TEXT, MessageChatViewDefinition.LEFT_TEXT);
            case Image:
                // The cast relies on Image messages being ImageChatMessage; isGif picks the GIF
                // rows over the IMAGE rows.
                return ((ImageChatMessage) message).isGif ? side(right, MessageChatViewDefinition.RIGHT_GIF, MessageChatViewDefinition.LEFT_GIF)
                        : side(right, MessageChatViewDefinition.RIGHT_IMAGE, MessageChatViewDefinition.LEFT_IMAGE);
            case STICKER:
                return side(right, MessageChatViewDefinition.RIGHT_STICKER, MessageChatViewDefinition.LEFT_STICKER);
            case File:
                return side(right, MessageChatViewDefinition.RIGHT_FILE, MessageChatViewDefinition.LEFT_FILE);
            case Voice:
                return side(right, MessageChatViewDefinition.RIGHT_VOICE, MessageChatViewDefinition.LEFT_VOICE);
            case MicroVideo:
                return side(right, MessageChatViewDefinition.RIGHT_MICRO_VIDEO, MessageChatViewDefinition.LEFT_MICRO_VIDEO);
            case MULTIPART:
                return side(right, MessageChatViewDefinition.RIGHT_MULTIPART, MessageChatViewDefinition.LEFT_MULTIPART);
            case Share:
                // Share messages choose their row by share type and quotes by what they quote; see
                // the two helpers below.
                return getShareViewType(right, ((ShareChatMessage) message).getShareType());
            case QUOTED:
                return getReferencedViewType(right, ((ReferenceMessage) message).referencingMessage);
            case ANNO_IMAGE:
                return side(right, MessageChatViewDefinition.RIGHT_IMAGE_ANNO, MessageChatViewDefinition.LEFT_IMAGE_ANNO);
            case ANNO_FILE:
                return side(right, MessageChatViewDefinition.RIGHT_FILE_ANNO, MessageChatViewDefinition.LEFT_FILE_ANNO);
            case DOC:
                return side(right, MessageChatViewDefinition.RIGHT_DOC, MessageChatViewDefinition.LEFT_DOC);
            case ARTICLE:
                // Articles ignore the side: two or more articles give MULTI_ARTICLES, one or an
                // empty list SINGLE_ARTICLES.
                return 1 < ((ArticleChatMessage) message).articles.size() ? MessageChatViewDefinition.MULTI_ARTICLES : MessageChatViewDefinition.SINGLE_ARTICLES;
            case TEMPLATE:
                // TEMPLATE, the red envelope notices and the calendar notices below have one type
                // for both sides.
                return MessageChatViewDefinition.TEMPLATE;
            case TEMPLATE_MEETING:
                return side(right, MessageChatViewDefinition.RIGHT_TEMPLATE_MEETING, MessageChatViewDefinition.LEFT_TEMPLATE_MEETING);
            case RED_ENVELOP:
                return side(right, MessageChatViewDefinition.RIGHT_RED_ENVELOPE, MessageChatViewDefinition.LEFT_RED_ENVELOPE);
            case RED_ENVELOP_GRABBED:
                return MessageChatViewDefinition.RED_ENVELOPE_NOTICE;
            case RED_ENVELOP_ROLLBACK:
                return MessageChatViewDefinition.RED_ENVELOPE_ROLLBACK_NOTICE;
            case CALENDAR_TEXT_NOTICE:
                return MessageChatViewDefinition.CALENDAR_TEXT_NOTICE;
            case SCHEDULE_TEXT_NOTICE:
                return MessageChatViewDefinition.SCHEDULE_TEXT_NOTICE;
            case SCHEDULE_INVITE_NOTICE:
                return MessageChatViewDefinition.SCHEDULE_INVITE_NOTICE;
            case BING_TEXT:
                return side(right, MessageChatViewDefinition.RIGHT_BING_TEXT, MessageChatViewDefinition.LEFT_BING_TEXT);
            case BING_VOICE:
                return side(right, MessageChatViewDefinition.RIGHT_BING_VOICE, MessageChatViewDefinition.LEFT_BING_VOICE);
            case VOIP:
                return side(right, MessageChatViewDefinition.RIGHT_VOIP_MEETING, MessageChatViewDefinition.LEFT_VOIP_MEETING);
            case MEETING_NOTICE:
                return side(right, MessageChatViewDefinition.RIGHT_MEETING_NOTICE, MessageChatViewDefinition.LEFT_MEETING_NOTICE);
            // Any chat type not listed, UNKNOWN included, shows as a SYSTEM row.
            default:
                return MessageChatViewDefinition.SYSTEM;
        }
    }

    /**
     * Share types are compared, ignoring case, with each ShareType constant's toString in this
     * order. A null or unmatched type, Link among them, gets the link row.
     */
    private static int getShareViewType(boolean right, String shareType) {
        if (ShareChatMessage.ShareType.Loc.toString().equalsIgnoreCase(shareType)) {
            return side(right, MessageChatViewDefinition.RIGHT_SHARE_LOCATION, MessageChatViewDefinition.LEFT_SHARE_LOCATION);
        }
        if (ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(shareType)) {
            return side(right, MessageChatViewDefinition.RIGHT_SHARE_CARE, MessageChatViewDefinition.LEFT_SHARE_CARD);
        }
        if (ShareChatMessage.ShareType.OrgInviteBody.toString().equalsIgnoreCase(shareType)) {
            return side(right, MessageChatViewDefinition.RIGHT_SHARE_ORG, MessageChatViewDefinition.LEFT_SHARE_ORG);
        }
        if (ShareChatMessage.ShareType.ScheduleInvite.toString().equalsIgnoreCase(shareType)) {
            return side(right, MessageChatViewDefinition.RIGHT_SCHEDULE_SHARE, MessageChatViewDefinition.LEFT_SCHEDULE_SHARE);
        }
        return side(right, MessageChatViewDefinition.RIGHT_SHARE_LINK, MessageChatViewDefinition.LEFT_SHARE_LINK);
    }

    /**
     * A quote's row follows what it quotes; a quote of something without a row of its own shows as
     * a quoted text.
     */
    private static int getReferencedViewType(boolean right, ChatPostMessage quoted) {
        // A null quote is treated as UNKNOWN and gets the quoted text row, so it is never
        // dereferenced. The side is the quoting message's, not the quoted one's.
        switch (null == quoted ? ChatPostMessage.ChatType.UNKNOWN : quoted.getChatType()) {
            case QUOTED:
                // A quote of a quote gets one nested row; what the inner quote quotes does not
                // change the type.
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_REFERENCED, MessageChatViewDefinition.LEFT_REFERENCED_REFERENCED);
            case Image:
                return ((ImageChatMessage) quoted).isGif ? side(right, MessageChatViewDefinition.RIGHT_REFERENCED_GIF, MessageChatViewDefinition.LEFT_REFERENCED_GIF)
                        : side(right, MessageChatViewDefinition.RIGHT_REFERENCED_IMAGE, MessageChatViewDefinition.LEFT_REFERENCED_IMAGE);
            case ANNO_IMAGE:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_IMAGE_ANNO, MessageChatViewDefinition.LEFT_REFERENCED_IMAGE_ANNO);
            case STICKER:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_STICKER, MessageChatViewDefinition.LEFT_REFERENCED_STICKER);
            case Voice:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_VOICE, MessageChatViewDefinition.LEFT_REFERENCED_VOICE);
            case ANNO_FILE:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_FILE_ANNO, MessageChatViewDefinition.LEFT_REFERENCED_FILE_ANNO);
            case File:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_FILE, MessageChatViewDefinition.LEFT_REFERENCED_FILE);
            case MicroVideo:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_MICRO_VIDEO, MessageChatViewDefinition.LEFT_REFERENCED_MICRO_VIDEO);
            case MULTIPART:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_MULTIPART, MessageChatViewDefinition.LEFT_REFERENCED_MULTIPART);
            case Share:
                // Here only Link, BusinessCard and Loc have quoted rows. Other share types, and a
                // null one, fall back to quoted text, unlike getShareViewType, whose fallback is
                // the link row.
                String shareType = ((ShareChatMessage) quoted).getShareType();
                if (ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareType)) {
                    return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_SHARE_LINK, MessageChatViewDefinition.LEFT_REFERENCED_SHARE_LINK);
                }
                if (ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(shareType)) {
                    return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_BUSINESS_CARD, MessageChatViewDefinition.LEFT_REFERENCED_BUSINESS_CARD);
                }
                if (ShareChatMessage.ShareType.Loc.toString().equalsIgnoreCase(shareType)) {
                    return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_LOCATION, MessageChatViewDefinition.LEFT_REFERENCED_LOCATION);
                }
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_TEXT, MessageChatViewDefinition.LEFT_REFERENCED_TEXT);
            default:
                return side(right, MessageChatViewDefinition.RIGHT_REFERENCED_TEXT, MessageChatViewDefinition.LEFT_REFERENCED_TEXT);
        }
    }

    /**
     * Picks the sent or received variant: side(true, RIGHT_TEXT, LEFT_TEXT) gives RIGHT_TEXT.
     */
    private static int side(boolean right, int rightType, int leftType) {
        return right ? rightType : leftType;
    }

    @Override
    public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value getMessageViewType produced for this row.
        View view = MessageChatViewFactory.getMsgChatView(mActivity, mSession, viewType);
        // The factory's view has no parent yet, so RecyclerView.LayoutParams are set here: full
        // width, and the height of its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChatItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatItemViewHolder holder, int position) {
        // All four checks are separate ifs, so a view that is several of these types gets each
        // setting. Every bind sets them again because a recycled view still carries the previous
        // message's mode and listeners.
        View view = holder.itemView;
        if (view instanceof BasicChatItemView) {
            BasicChatItemView chatItemView = (BasicChatItemView) view;
            // Select mode is on only when a mode listener is set and reports ChatModel.SELECT.
            chatItemView.setSelectMode(null != mChatModeListener && ChatDetailFragment.ChatModel.SELECT == mChatModeListener.getChatModel());
            chatItemView.setChatItemClickListener(mChatItemClickListener);
            chatItemView.setChatItemLongClickListener(mChatItemLongClickListener);
        }
        if (view instanceof RightBasicUserChatItemView) {
            ((RightBasicUserChatItemView) view).setReSendListener(mReSendListener);
        }
        if (view instanceof SystemChatItemView) {
            ((SystemChatItemView) view).setChatItemClickListener(mChatItemClickListener);
        }
        // The message is handed over last, after the mode and listeners are set; a view that is
        // not a ChatDetailItemDataRefresh receives no message.
        if (view instanceof ChatDetailItemDataRefresh) {
            ((ChatDetailItemDataRefresh) view).refreshItemView(mMessages.get(position));
        }
    }

    /**
     * Holds only the itemView; all row state lives in the view itself.
     */
    public static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        public ChatItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
