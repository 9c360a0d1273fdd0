package com.selnotro.atwork.modules.bing.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;

import java.util.ArrayList;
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
}
