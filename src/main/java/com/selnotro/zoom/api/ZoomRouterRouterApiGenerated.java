/*
 * Implements each ZoomRouter method by building a Router request with host "zoom" and the method's
 * name as the path. The type goes in as a string extra and the meeting objects as parcelable
 * extras, under their parameter names. The request then navigates with the caller's callback.
 */
package com.selnotro.zoom.api;

import android.content.Context;
import android.content.Intent;

import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.RouterMeetingInfo;
import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Router;

/**
 * What the router's code generator makes of ZoomRouter: each method navigates to its route with
 * the arguments as extras under their names.
 */
public final class ZoomRouterRouterApiGenerated implements ZoomRouter {
    @Override
    public void createMeet(Context context, String type, MeetingUser meetingUser, BiCallback<Intent> callback) {
        // The extra keys are the names the target screen reads, so a key renamed here has to be
        // renamed there too.
        Router.with(context).host("zoom").path("createMeet").putString("type", type).putParcelable("meetingUser", meetingUser).navigate(callback);
    }

    @Override
    public void joinMeet(Context context, String type, MeetingUser meetingUser, BiCallback<Intent> callback) {
        Router.with(context).host("zoom").path("joinMeet").putString("type", type).putParcelable("meetingUser", meetingUser).navigate(callback);
    }

    @Override
    public void reservationMeet(Context context, String type, MeetingUser meetingUser, BiCallback<Intent> callback) {
        Router.with(context).host("zoom").path("reservationMeet").putString("type", type).putParcelable("meetingUser", meetingUser).navigate(callback);
    }

    @Override
    public void reservationMeet(Context context, String type, RouterMeetingInfo routerMeetingInfo, MeetingUser meetingUser, BiCallback<Intent> callback) {
        // Shares its path with the three-argument overload, so the same screen opens, and it finds
        // routerMeetingInfo only when this overload was used.
        Router.with(context).host("zoom").path("reservationMeet").putString("type", type).putParcelable("routerMeetingInfo", routerMeetingInfo)
                .putParcelable("meetingUser", meetingUser).navigate(callback);
    }
}
