package com.selnotro.zoom.api;

import android.content.Context;
import android.content.Intent;

import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.RouterMeetingInfo;
import com.xiaojinzi.component.impl.BiCallback;

/**
 * The meeting module's screens (host "zoom"): a meeting started at once, joined by number, or
 * reserved; the callback hears whether the screen opened.
 */
public interface ZoomRouter {

    void createMeet(Context context, String type, MeetingUser meetingUser, BiCallback<Intent> callback);

    void joinMeet(Context context, String type, MeetingUser meetingUser, BiCallback<Intent> callback);

    void reservationMeet(Context context, String type, MeetingUser meetingUser, BiCallback<Intent> callback);

    void reservationMeet(Context context, String type, RouterMeetingInfo routerMeetingInfo, MeetingUser meetingUser, BiCallback<Intent> callback);
}
