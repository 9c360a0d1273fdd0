package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;

import java.util.ArrayList;

public class SchedulesListResponse extends BasicResponseJSON {

    /**
     * The schedules changed since the asked refresh time, each with its own refresh time.
     */
    @SerializedName("result")
    public ArrayList<SchedulesListData> result = new ArrayList<>();
}
