/*
 * Adapts a search hit to ShowListItem; the hit is either a bing post message or a chat reply to
 * one. Each getter checks mBingPostMessage first and falls back to mBingReplyPostMessage only when
 * it is null. At least one of the two must be set, and when both are set the bing post wins. Both
 * messages cross a Parcel as Serializable objects.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;

public class SearchBingItem implements ShowListItem {

    public BingPostMessage mBingPostMessage;

    public ChatPostMessage mBingReplyPostMessage;


    public SearchBingItem setBingPostMessage(BingPostMessage bingPostMessage) {
        this.mBingPostMessage = bingPostMessage;
        return this;
    }

    public SearchBingItem setBingReplyPostMessage(ChatPostMessage bingReplyPostMessage) {
        this.mBingReplyPostMessage = bingReplyPostMessage;
        return this;
    }

    /**
     * For a reply, the recipient field "to" holds the bing id.
     */
    public String getBingId() {
        if (null != mBingPostMessage) {
            return mBingPostMessage.mBingId;

        } else {
            return mBingReplyPostMessage.to;
        }
    }


    /**
     * 回复消息只有发往讨论组时才有讨论组 id, 否则为 ""
     */
    public String getDiscussionId() {
        if (null != mBingPostMessage) {
            return mBingPostMessage.getDiscussionId();

        } else {
            // A reply carries a discussion id only when it was sent to a discussion, in which case
            // "to" is that discussion.
            if (ParticipantType.Discussion == mBingReplyPostMessage.mToType) {
                return mBingReplyPostMessage.to;
            }

            return "";
        }
    }

    public long getTime() {
        // Delivery time of whichever message is used, with the bing post taking priority.
        if (null != mBingPostMessage) {
            return mBingPostMessage.deliveryTime;

        } else {
            return mBingReplyPostMessage.deliveryTime;
        }
    }

    @Override
    public String getTitle() {
        // A text bing shows its content and a voice bing shows the placeholder "[语音]". Any other
        // bing type, or a null bing, falls through to the reply's searchable string.
        if (null != mBingPostMessage) {
            if (mBingPostMessage instanceof BingTextMessage) {
                return ((BingTextMessage) mBingPostMessage).mContent;

            } else if (mBingPostMessage instanceof BingVoiceMessage) {
                return "[语音]";
            }

        }

        return mBingReplyPostMessage.getSearchAbleString();
    }

    @Override
    public String getTitlePinyin() {
        // Uses the raw title, so pinyin matching runs against the same text as the title.
        return getTitle();
    }

    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return "";
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSelect() {
        return false;
    }

    @Override
    public void select(boolean isSelect) {

    }


    @Override
    public String getId() {
        // The id is the sender, not the bing id; getBingId gives the bing id.
        if (null != mBingPostMessage) {
            return mBingPostMessage.from;

        } else {
            return mBingReplyPostMessage.from;
        }
    }

    @Override
    public String getDomainId() {
        // Sender's domain, taken from the same message that getId uses.
        if (null != mBingPostMessage) {
            return mBingPostMessage.mFromDomain;

        } else {
            return mBingReplyPostMessage.mFromDomain;
        }
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are written even when null, in this order, and the Parcel constructor casts
        // them back in the same order.
        dest.writeSerializable(this.mBingPostMessage);
        dest.writeSerializable(this.mBingReplyPostMessage);
    }

    public SearchBingItem() {
    }

    protected SearchBingItem(Parcel in) {
        this.mBingPostMessage = (BingPostMessage) in.readSerializable();
        this.mBingReplyPostMessage = (ChatPostMessage) in.readSerializable();
    }

    public static final Parcelable.Creator<SearchBingItem> CREATOR = new Parcelable.Creator<SearchBingItem>() {
        @Override
        public SearchBingItem createFromParcel(Parcel source) {
            return new SearchBingItem(source);
        }

        @Override
        public SearchBingItem[] newArray(int size) {
            return new SearchBingItem[size];
        }
    };
}
