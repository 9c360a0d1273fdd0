/*
 * Models share messages whose payload depends on a share type string. getShareChatMessageFromJson
 * converts the share_message map by that type: Loc becomes a LocationBody through Gson,
 * ScheduleInvite becomes a ScheduleItem, and any other type becomes an ArticleItem. getChatBody
 * picks the field to write the same way. All type checks ignore case, so a received "loc" matches
 * Loc. newSendShareMessage and makeFakeShareMessage build messages with no target, a fresh UUID
 * and the current time. The session title and search text come from the type and the article
 * fields.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A shared link, business card, organization invite, location or schedule: the share type says
 * which, and "share_message" carries its content.
 */
public class ShareChatMessage extends ChatPostMessage {

    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_MESSAGE = "share_message";

    @Expose
    public String mShareType;
    /**
     * Preset to an empty item so makeFakeShareMessage can write into it; a parsed location or
     * schedule share keeps this empty item rather than null.
     */
    @Expose
    public ArticleItem mArticleItem = new ArticleItem();
    /**
     * Filled only for Loc shares; null for every other type.
     */
    @Expose
    public LocationBody mLocationBody;
    /**
     * Filled only for ScheduleInvite shares; null for every other type.
     */
    @Expose
    public ScheduleItem mScheduleItem;

    /**
     * A share from the given sender, not addressed yet: the target is set on forwarding.
     */
    public static ShareChatMessage newSendShareMessage(Context context, ArticleItem articleItem, String from, String fromDomain, String myName, String myAvatar,
                                                       ParticipantType fromType, BodyType bodyType, ShareType shareType) {
        ShareChatMessage shareChatMessage = new ShareChatMessage();
        // Delivery id and time are set directly because buildSendInfo is not called, so the target
        // fields stay unset.
        shareChatMessage.deliveryId = UUID.randomUUID().toString();
        shareChatMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        shareChatMessage.from = from;
        shareChatMessage.mFromDomain = fromDomain;
        shareChatMessage.mFromType = fromType;
        shareChatMessage.mMyName = myName;
        shareChatMessage.mMyAvatar = myAvatar;
        shareChatMessage.chatSendType = ChatSendType.SENDER;
        // The message is this user's own share, so it is marked AbsolutelyRead, in line with
        // chatSendType SENDER.
        shareChatMessage.read = ReadStatus.AbsolutelyRead;
        shareChatMessage.mBodyType = bodyType;
        shareChatMessage.mArticleItem = articleItem;
        // Stores the enum name, for example BusinessCard becomes "BusinessCard"; the later type
        // checks compare against these names ignoring case.
        shareChatMessage.mShareType = shareType.toString();
        return shareChatMessage;
    }

    /**
     * A link share of a meeting, to be addressed on forwarding.
     */
    public static ShareChatMessage makeFakeShareMessage(String title, String url, String coverUrl, String summary) {
        // Only the body type, share type and article fields are set; sender, names, send type and
        // read status keep their defaults.
        ShareChatMessage shareChatMessage = new ShareChatMessage();
        shareChatMessage.deliveryId = UUID.randomUUID().toString();
        shareChatMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        shareChatMessage.mBodyType = BodyType.Share;
        shareChatMessage.mShareType = ShareType.Link.toString();
        shareChatMessage.mArticleItem.title = title;
        shareChatMessage.mArticleItem.url = url;
        shareChatMessage.mArticleItem.mCoverUrl = coverUrl;
        shareChatMessage.mArticleItem.summary = summary;
        return shareChatMessage;
    }

    public static ShareChatMessage getShareChatMessageFromJson(Map<String, Object> jsonMap) {
        ShareChatMessage shareChatMessage = new ShareChatMessage();
        shareChatMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        shareChatMessage.initChatTypeMessageValue(bodyMap);
        shareChatMessage.mBodyType = BodyType.Share;
        shareChatMessage.mShareType = getString(bodyMap, SHARE_TYPE);
        // A missing or non-map share_message is skipped, which leaves the empty ArticleItem and
        // null location and schedule.
        Object shareMessage = bodyMap.get(SHARE_MESSAGE);
        if (shareMessage instanceof Map) {
            // Gson reads from a JSON string, so the map is written back to JSON first; the
            // schedule branch reads the map directly instead.
            String shareMessageJson = JsonUtil.toJson(shareMessage);
            if (ShareType.Loc.toString().equalsIgnoreCase(shareChatMessage.mShareType)) {
                shareChatMessage.mLocationBody = JsonUtil.fromJson(shareMessageJson, LocationBody.class);
            } else if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(shareChatMessage.mShareType)) {
                shareChatMessage.mScheduleItem = ScheduleItem.getScheduleItemFromMap((Map<String, Object>) shareMessage);
            } else {
                // Any other type, including BusinessCard, OrgInviteBody and unrecognized strings,
                // is read as an ArticleItem.
                shareChatMessage.mArticleItem = JsonUtil.fromJson(shareMessageJson, ArticleItem.class);
            }
        }
        return shareChatMessage;
    }

    public String getShareType() {
        return mShareType;
    }

    public ArticleItem getContent() {
        return mArticleItem;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Share;
    }

    @Override
    public String getSessionShowTitle() {
        // The checks run in order; anything unmatched, including Link and unknown types, falls
        // through to the link label.
        if (ShareType.Loc.toString().equalsIgnoreCase(mShareType)) {
            return "[位置]";
        }
        if (ShareType.BusinessCard.toString().equalsIgnoreCase(mShareType)) {
            return "[个人名片]";
        }
        if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(mShareType)) {
            return "[日程]";
        }
        if (ShareType.OrgInviteBody.toString().equalsIgnoreCase(mShareType)) {
            return "[组织邀请]";
        }
        // A null item or title gives the bare link label; otherwise the title follows it, so title
        // "Report" yields the label then "Report".
        return "[链接]" + (null == mArticleItem || null == mArticleItem.title ? "" : mArticleItem.title);
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(SHARE_TYPE, mShareType);
        if (ShareType.Loc.toString().equalsIgnoreCase(mShareType)) {
            // The payload goes in as an object, not a map; for Loc or ScheduleInvite it is null
            // when the parsed body had no share_message map.
            body.put(SHARE_MESSAGE, mLocationBody);
        } else if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(mShareType)) {
            body.put(SHARE_MESSAGE, mScheduleItem);
        } else {
            body.put(SHARE_MESSAGE, mArticleItem);
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        // The title wins, and a card with no title is found by its card name; a parsed location or
        // schedule share keeps the empty item and gives null.
        if (null == mArticleItem) {
            return null;
        }
        return null != mArticleItem.title ? mArticleItem.title : mArticleItem.businessCardName;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    /**
     * The constant names double as the share_type strings, so renaming one changes what is written
     * and what is matched.
     */
    public enum ShareType {
        Link, Loc, BusinessCard, OrgInviteBody, ScheduleInvite
    }

    /**
     * Latitude and longitude are primitives, so Gson leaves them at 0.0 when their keys are
     * absent.
     */
    public static class LocationBody implements Serializable {
        @Expose
        @SerializedName("name")
        public String mName;
        @Expose
        @SerializedName("address")
        public String mAddress;
        @Expose
        @SerializedName("latitude")
        public double mLatitude;
        @Expose
        @SerializedName("longitude")
        public double mLongitude;
    }
}
