/*
 * Request body for the behavior log upload: one list of log items serialized under the key logs,
 * set through a single-field builder.
 */
package com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson;

import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BehaviorLogRequestJson {

    @SerializedName("logs")
    @Expose
    public List<LogItem> mLogItemList;

    /**
     * The builder's list reference is stored as is, so later changes to that list still show in
     * the request, and a list never set stays null.
     */
    private BehaviorLogRequestJson(Builder builder) {
        mLogItemList = builder.mLogItemList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<LogItem> mLogItemList;

        private Builder() {
        }

        public Builder setLogItemList(List<LogItem> val) {
            mLogItemList = val;
            return this;
        }

        public BehaviorLogRequestJson build() {
            return new BehaviorLogRequestJson(this);
        }
    }
}
