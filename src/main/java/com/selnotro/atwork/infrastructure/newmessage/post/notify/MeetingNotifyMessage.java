package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/**
 * A meeting state notice for the meeting meetingId of the given type.
 */
public class MeetingNotifyMessage extends NotifyPostMessage {

    @Expose
    public String meetingId;
    @Expose
    public Type type = Type.ZOOM;

    public enum Type {
        ZOOM
    }
}
