/*
 * Request body for an action on an existing bing, built through chained setters that return the
 * same instance. The bing id set here also fills the action URL in handleBing.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class HandleBingRequest {

    @SerializedName("ops")
    public String mOps;

    @SerializedName("bing_id")
    public String mBingId;

    @SerializedName("bing_domain_id")
    public String mBingDomainId;

    @SerializedName("my_avatar")
    public String mMyAvatar;

    @SerializedName("my_name")
    public String mMyName;

    /**
     * Starts as an empty string rather than null, unlike the other fields, which stay null until
     * their setter runs.
     */
    @SerializedName("my_name_in_discussion")
    public String mMyNameInDiscussion = "";

    @SerializedName("org_id")
    public String mOrgCode;

    public static HandleBingRequest newHandleBingRequest() {
        return new HandleBingRequest();
    }

    public HandleBingRequest setOps(BingHandleType ops) {
        // The enum name is lowercased with Locale.ROOT so the result does not change with device
        // language; for example, UN_STICK becomes un_stick.
        mOps = ops.toString().toLowerCase(Locale.ROOT);
        return this;
    }

    public HandleBingRequest setBingId(String bingId) {
        this.mBingId = bingId;
        return this;
    }

    public HandleBingRequest setBingDomainId(String bingDomainId) {
        this.mBingDomainId = bingDomainId;
        return this;
    }

    public HandleBingRequest setMyAvatar(String myAvatar) {
        this.mMyAvatar = myAvatar;
        return this;
    }

    public HandleBingRequest setMyName(String myName) {
        this.mMyName = myName;
        return this;
    }

    public HandleBingRequest setMyNameInDiscussion(String myNameInDiscussion) {
        this.mMyNameInDiscussion = myNameInDiscussion;
        return this;
    }

    public HandleBingRequest setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
        return this;
    }


    /**
     * Values for the ops field. setOps sends each one as its lowercased name: completed, stick or
     * un_stick.
     */
    public enum BingHandleType {
        COMPLETED, STICK, UN_STICK
    }
}
