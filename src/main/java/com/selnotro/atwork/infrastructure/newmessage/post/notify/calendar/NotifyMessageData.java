package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

/**
 * The JSON that SchedulesNotifyMessage.toJsonString writes, keyed by the same field names.
 */
public class NotifyMessageData {

    public String ownerScheduleId;
    public long schedulesNoticeDate;
    public boolean scheduleFullTime;
    public long scheduleBeginDate;
    public long scheduleEndDate;
    public long scheduleBeginTime;
    public long scheduleEndTime;
    public String scheduleSummary;
    public String scheduleLocation;
    public String scheduleDescription;
    public long remindSeconds;
}
