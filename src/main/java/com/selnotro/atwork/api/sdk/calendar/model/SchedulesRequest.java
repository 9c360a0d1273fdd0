/*
 * Paging, refresh-time and calendar id parameters for a schedules query.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

public class SchedulesRequest {

    public int skip;

    public int limit;

    public long refreshTime;

    public String calendarId;
}
