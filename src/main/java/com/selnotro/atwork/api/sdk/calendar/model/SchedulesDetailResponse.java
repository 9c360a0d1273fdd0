/*
 * Server answer whose JSON "result" object Gson reads into one SchedulesListData, next to the
 * inherited status and message.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;

public class SchedulesDetailResponse extends BasicResponseJSON {

    @SerializedName("result")
    public SchedulesListData result;
}
