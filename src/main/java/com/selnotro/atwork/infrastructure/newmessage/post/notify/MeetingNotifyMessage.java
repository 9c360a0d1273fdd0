package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * A meeting state notice for the meeting meetingId of the given type.
 */
public class MeetingNotifyMessage extends NotifyPostMessage {

    @Expose
    public String meetingId;
    @Expose
    public Type type = Type.ZOOM;

    /** A MEETING notice: its body names the meeting. */
    @SuppressWarnings("unchecked")
    public static MeetingNotifyMessage getMeetingNotifyMessageFromJson(Map<String, Object> map) {
        MeetingNotifyMessage meetingNotifyMessage = new MeetingNotifyMessage();
        meetingNotifyMessage.initPostTypeMessageValue(map);
        meetingNotifyMessage.meetingId = ChatPostMessage.getString((Map<String, Object>) map.get("body"), "meeting_id");
        return meetingNotifyMessage;
    }

    public enum Type {
        ZOOM
    }
}
