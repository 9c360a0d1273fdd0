package com.selnotro.atwork.api.sdk.faceBio.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * Whether an account logs in with its face, and whether it has signed the face login agreement
 * (the ticket names that signing).
 */
public class IsFaceBioAuthResult extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {

        @SerializedName("enabled")
        private boolean enabled;

        @SerializedName("biological_auth_enable")
        private boolean biologicalAuthEnable;

        @SerializedName("ticket")
        private String ticket;

        public boolean getEnabled() {
            return enabled;
        }

        public boolean getBiologicalAuthEnable() {
            return biologicalAuthEnable;
        }

        public String getTicket() {
            return ticket;
        }
    }
}
