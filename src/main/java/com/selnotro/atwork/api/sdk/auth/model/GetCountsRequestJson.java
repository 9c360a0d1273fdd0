/*
 * Builds a counts request that carries an id and a rec_fetch flag, each stored by a setter that
 * returns this for chaining.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class GetCountsRequestJson {

    @SerializedName("id")
    public String mId;

    @SerializedName("rec_fetch")
    public boolean mRecFetch;


    public GetCountsRequestJson setId(String id) {
        this.mId = id;
        return this;
    }

    /**
     * Despite its name, this method sets the rec_fetch flag. The Boolean is unboxed into a
     * primitive, so passing null throws a NullPointerException.
     */
    public GetCountsRequestJson setDomainId(Boolean rec_fetch) {
        this.mRecFetch = rec_fetch;
        return this;
    }
}
