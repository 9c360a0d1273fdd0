/*
 * Top-level JSON for creating a bing: sender and recipient with their types and domains, the bing
 * type, the nested PostBingBody, and lists of members, attachments and hyperlinks. postBing
 * serializes it with a Gson that writes only @Expose fields, and that rule also applies inside the
 * nested body and the list elements. Fields left unset stay null and are left out of the JSON.
 * Every setter returns this, so a request is built in one chain starting from newPostBingRequest.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostBingRequest {

    @Expose
    @SerializedName("from_type")
    public String mFromType;

    @Expose
    @SerializedName("from")
    public String mFromUserId;

    @Expose
    @SerializedName("from_domain")
    public String mFromDomainId;

    @Expose
    @SerializedName("to_type")
    public String mToType;

    @Expose
    @SerializedName("to")
    public String mToId;

    @Expose
    @SerializedName("to_domain")
    public String mToDomainId;

    @Expose
    @SerializedName("body")
    public PostBingBody mBody;

    @Expose
    @SerializedName("type")
    public String mBingType;

    public boolean mIsTextInputMode;

    /**
     * Each list is written as a JSON array under members, attachments or hyperlinks. A null list
     * is omitted, while an empty list is sent as [].
     */
    @Expose
    @SerializedName("members")
    public List<BingMember> mBingMembers;

    @Expose
    @SerializedName("attachments")
    public List<BingAttachment> mAttachs;

    @Expose
    @SerializedName("hyperlinks")
    public List<BingHyperlink> mLinks;


    /**
     * Returns a request with every reference field null and mIsTextInputMode false, ready for the
     * setter chain.
     */
    public static PostBingRequest newPostBingRequest() {
        return new PostBingRequest();
    }

    public PostBingRequest setBingType(String bingType) {
        this.mBingType = bingType;
        return this;
    }

    public PostBingRequest setTextInputMode(boolean textInputMode) {
        this.mIsTextInputMode = textInputMode;
        return this;
    }

    public PostBingRequest setBingMembers(List<BingMember> bingMembers) {
        this.mBingMembers = bingMembers;
        return this;
    }

    public PostBingRequest setAttachs(List<BingAttachment> attachs) {
        this.mAttachs = attachs;
        return this;
    }

    public PostBingRequest setLinks(List<BingHyperlink> links) {
        this.mLinks = links;
        return this;
    }

    public PostBingRequest setFromType(String fromType) {
        this.mFromType = fromType;
        return this;
    }

    public PostBingRequest setFromUserId(String fromUserId) {
        this.mFromUserId = fromUserId;
        return this;
    }

    public PostBingRequest setFromDomainId(String fromDomainId) {
        this.mFromDomainId = fromDomainId;
        return this;
    }

    public PostBingRequest setToType(String toType) {
        this.mToType = toType;
        return this;
    }

    public PostBingRequest setToId(String toId) {
        this.mToId = toId;
        return this;
    }

    public PostBingRequest setToDomainId(String toDomainId) {
        this.mToDomainId = toDomainId;
        return this;
    }

    public PostBingRequest setBody(PostBingBody body) {
        this.mBody = body;
        return this;
    }


}
