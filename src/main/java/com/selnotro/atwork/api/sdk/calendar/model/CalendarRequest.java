/*
 * Paging and refresh-time parameters for a calendar list query.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

public class CalendarRequest {

    public int skip;

    public int limit;

    public long refreshTime;
}
