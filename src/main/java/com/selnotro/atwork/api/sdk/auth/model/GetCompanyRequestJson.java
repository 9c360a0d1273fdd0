/*
 * Describes a company lookup request in which query and time are set by chainable setters and the
 * paging values are assigned directly.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class GetCompanyRequestJson {

    @SerializedName("query")
    public String mQuery;

    @SerializedName("time")
    public String mTime;

    /**
     * limit and skip have no setters, and as primitives they are always present, defaulting to 0
     * when left unset.
     */
    @SerializedName("limit")
    public int limit;

    @SerializedName("skip")
    public int skip;

    public GetCompanyRequestJson setQuery(String query) {
        this.mQuery = query;
        return this;
    }

    public GetCompanyRequestJson setTime(String time) {
        this.mTime = time;
        return this;
    }
}
