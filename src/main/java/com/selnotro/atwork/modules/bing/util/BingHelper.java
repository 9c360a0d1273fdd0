package com.selnotro.atwork.modules.bing.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.watermark.core.WaterMarkUtil;
import com.velbevan.db.service.repository.BingUnreadRepository;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BingHelper {

    /**
     * The bing a message belongs to: its own id for a bing, the target for a reply.
     */
    public static String getBingId(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof BingPostMessage) {
            return ((BingPostMessage) chatPostMessage).mBingId;
        }
        return chatPostMessage.to;
    }

    public static List<String> getBingIdList(List<? extends ChatPostMessage> chatPostMessageList) {
        List<String> bingIdList = new ArrayList<>();
        for (ChatPostMessage chatPostMessage : chatPostMessageList) {
            bingIdList.add(getBingId(chatPostMessage));
        }
        return bingIdList;
    }

    /**
     * The text shown for a bing or a reply in the popup and the notification.
     */
    public static String getChatMsgContent(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof BingTextMessage) {
            return ((BingTextMessage) chatPostMessage).mContent;
        }
        if (chatPostMessage instanceof BingVoiceMessage) {
            return "[语音]";
        }
        String searchAbleString = chatPostMessage.getSearchAbleString();
        if (!StringUtils.isEmpty(searchAbleString)) {
            return searchAbleString;
        }
        return chatPostMessage.getSessionShowTitle();
    }

    public static CharSequence getQueryBingShowText(SearchBingItem searchBingItem) {
        return searchBingItem.getTitle();
    }

    /**
     * Colours the first occurrence of the key in the text view.
     */
    public static void highlightKey(TextView textView, String key) {
        String text = textView.getText().toString();
        int start = text.indexOf(key);
        if (-1 == start) {
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(SkinThemeResource.getColor(textView.getContext(), R.color.skin_secondary)), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * A session standing for the bing, for screens that show a chat's media.
     */
    public static Session makeFakeSession(BingRoom bingRoom) {
        Session session = new Session();
        session.identifier = bingRoom.mBingId;
        session.type = SessionType.User;
        session.mDomainId = bingRoom.mBingDomainId;
        session.orgId = bingRoom.mOrgCode;
        return session;
    }

    /**
     * Covers the view with the login user's name, tiled and slanted, as a watermark.
     */
    public static void setWaterMark(FragmentActivity activity, View view) {
        WaterMarkUtil.setLoginUserWatermark(activity, view, -1, 0x1A000000, "");
    }

    /**
     * The login user read replies of a bing (on another device too): they are no longer unread,
     * nor is the @ among them. The lists are refreshed when asked to.
     */
    public static void handleSelfUnReadReply(AckPostMessage ackPostMessage, boolean needRefreshUI) {
        String bingId = ackPostMessage.mBingId;
        BingUnreadRepository.getInstance().batchRemoveBingUnread(bingId, new HashSet<>(ackPostMessage.ackIds));
        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(W6sKt.getCtxApp(), bingId);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.removeAll(ackPostMessage.ackIds);
            if (ackPostMessage.ackIds.contains(bingRoom.mAtReplyId)) {
                bingRoom.mAt = false;
                bingRoom.mAtReplyId = null;
            }
        }
        if (needRefreshUI) {
            BingUIRefreshHelper.refreshBingListTotally();
            BingUIRefreshHelper.refreshBingUnread();
        }
    }
}
