/*
 * Request body that Gson writes as a single "status" string field.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

public class StatusScheduleRequest {

    @SerializedName("status")
    public String status;
}
