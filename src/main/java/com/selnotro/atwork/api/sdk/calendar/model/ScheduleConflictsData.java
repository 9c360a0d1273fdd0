/*
 * Gson model of one schedule's timing: a begin date, begin and end times as longs, and a repeat
 * type string, all under snake_case JSON keys.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

public class ScheduleConflictsData {

    @SerializedName("begin_date")
    public long beginDate;

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("repeat_type")
    public String repeatType;
}
