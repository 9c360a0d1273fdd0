package com.selnotro.atwork.infrastructure.model.umeeting;

import android.content.Context;

/**
 * What joining a meeting of the meeting SDK takes: where from, the meeting number and the name shown.
 */
public class UmeetingJoinRequest {

    public Context context;

    public String meetingNo;

    public String displayName;

    public static UmeetingJoinRequest newInstance() {
        return new UmeetingJoinRequest();
    }

    public UmeetingJoinRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public UmeetingJoinRequest setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
        return this;
    }

    public UmeetingJoinRequest setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }
}
