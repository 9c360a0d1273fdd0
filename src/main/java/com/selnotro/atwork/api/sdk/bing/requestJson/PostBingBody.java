/*
 * Content and sender details of a new bing, nested as the body of PostBingRequest. It holds the
 * display name and avatar, the sender's name and avatar both in general and within the discussion,
 * text or voice content, and the org id. Fields are filled through chained setters that each
 * return the same instance, starting from newPostBingBody.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostBingBody {

    @Expose
    @SerializedName("display_name")
    public String mDisplayName;

    @Expose
    @SerializedName("display_avatar")
    public String mDisplayAvatar;

    /**
     * The discussion-specific name and avatar below start as empty strings, so postBing sends them
     * as "" when unset. mMyName and mMyAvatar are instead left out of the JSON while null.
     */
    @Expose
    @SerializedName("my_name")
    public String mMyName;

    /**
     * 记录我在当前群中的名字
     * */
    @Expose
    @SerializedName("my_name_in_discussion")
    public String mMyNameInDiscussion = "";

    @Expose
    @SerializedName("my_avatar")
    public String mMyAvatar;

    /**
     * 记录我在当前群中的头像
     * */
    @Expose
    @SerializedName("my_avatar_in_discussion")
    public String mMyAvatarInDiscussion = "";

    @Expose
    @SerializedName("content")
    public String mTextContent;

    @Expose
    @SerializedName("media_id")
    public String mVoiceMediaId;

    /**
     * A primitive int, so it is always written and is sent as 0 when no duration was set, unlike
     * the String fields, which are dropped when null.
     */
    @Expose
    @SerializedName("duration")
    public int mVoiceDuration;

    @Expose
    @SerializedName("org_id")
    public String mOrgCode;

    public String mVoicePath;

    public static PostBingBody newPostBingBody() {
        PostBingBody body = new PostBingBody();
        return body;
    }

    public PostBingBody setVoicePath(String voicePath) {
        mVoicePath = voicePath;
        return this;
    }

    public PostBingBody setTextContent(String content) {
        this.mTextContent = content;
        return this;
    }

    public PostBingBody setVoiceDuration(int voiceDuration) {
        this.mVoiceDuration = voiceDuration;
        return this;
    }

    public PostBingBody setVoiceMediaId(String mediaId) {
        this.mVoiceMediaId = mediaId;
        return this;
    }

    public PostBingBody setMyAvatar(String myAvatar) {
        this.mMyAvatar = myAvatar;
        return this;
    }

    public PostBingBody setMyName(String myName) {
        this.mMyName = myName;
        return this;
    }

    public PostBingBody setDisplayName(String displayName) {
        this.mDisplayName = displayName;
        return this;
    }

    public PostBingBody setDisplayAvatar(String displayAvatar) {
        this.mDisplayAvatar = displayAvatar;
        return this;
    }

    public PostBingBody setMyNameInDiscussion(String myNameInDiscussion) {
        this.mMyNameInDiscussion = myNameInDiscussion;
        return this;
    }

    public PostBingBody setMyAvatarInDiscussion(String myAvatarInDiscussion) {
        this.mMyAvatarInDiscussion = myAvatarInDiscussion;
        return this;
    }

    public PostBingBody setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
        return this;
    }
}
