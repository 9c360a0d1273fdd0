// Stand-in for the meeting module's invite screen: the app's ZoomMeetingInviteBasicActivity, opened with the meeting's number as "meetingId".
package com.selnotro.zoom;

import com.selnotro.atwork.modules.meeting.activity.ZoomMeetingInviteBasicActivity;

public class ZoomMeetingInviteActivity extends ZoomMeetingInviteBasicActivity {
}
