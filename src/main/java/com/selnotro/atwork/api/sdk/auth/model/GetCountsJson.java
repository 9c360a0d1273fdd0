package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * The member count of an organisation, as the counts request returns it.
 */
public class GetCountsJson {

    @SerializedName("employee_count")
    private int mEmployeeCount;

    public int getmEmployeeCount() {
        return mEmployeeCount;
    }
}
