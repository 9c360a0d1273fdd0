package com.selnotro.atwork.modules.chat.util;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * What the long-press menu of a message offers.
 */
public class MessageItemPopUpHelp {

    /** The menu's items as the last menu built showed them (the menu hands back the tapped one's text). */
    public static String UNPIN = "";
    public static String PIN_JUMP_TO_CHAT = "";
    public static String PIN_JUMP_NEW_CHAT = "";
    public static String COPY_ITEM = "";
    public static String FORWARDING_ITEM = "";

    /**
     * The menu of a pinned message: unpin; go to it in the chat, or open it when it is a chat record;
     * copy a text; forward what may be forwarded.
     */
    public static String[] pinListItems(Context context, ChatPostMessage message, String chatId) {
        UNPIN = context.getString(R.string.un_pin);
        PIN_JUMP_TO_CHAT = context.getString(R.string.pin_jump_to_chat);
        PIN_JUMP_NEW_CHAT = context.getString(R.string.pin_jump_new_chat);
        COPY_ITEM = context.getString(R.string.copy_item);
        FORWARDING_ITEM = context.getString(R.string.forwarding_item);
        List<String> items = new ArrayList<>();
        items.add(UNPIN);
        items.add(message instanceof MultipartChatMessage ? PIN_JUMP_NEW_CHAT : PIN_JUMP_TO_CHAT);
        if (message instanceof TextChatMessage) {
            items.add(COPY_ITEM);
        }
        if (canForward(message, true, false)) {
            items.add(FORWARDING_ITEM);
        }
        return items.toArray(new String[0]);
    }

    /**
     * A voice message is never forwarded; files, images and videos only while the domain lets files be
     * passed on (checked when considerFileTransfer).
     */
    public static boolean canForward(ChatPostMessage message, boolean considerFileTransfer, boolean fromFavorite) {
        if (message instanceof VoiceChatMessage) {
            return false;
        }
        boolean carriesFile = message instanceof FileTransferChatMessage || message instanceof ImageChatMessage || message instanceof MicroVideoChatMessage;
        return !(considerFileTransfer && carriesFile && !DomainSettingsManager.getInstance().handleChatFileTransferEnabled());
    }
}
