package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;

import java.util.ArrayList;

public class CalendarListResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    /**
     * The calendars changed since the asked refresh time, and the server's time they are stored under.
     */
    public static class Result {

        @SerializedName("refresh_time")
        public long refreshTime;

        @SerializedName("calendars")
        public ArrayList<CalendarDetailData> calendars = new ArrayList<>();
    }
}
