/*
 * Turns a calendar notify message into a receiver-side text notice: newMessage copies the
 * addressing fields and member lists and builds readable content with getContent, which picks a
 * sentence by the notify operation. The result counts toward unread totals but raises no
 * notification, and its content doubles as the session title. It cannot be turned back into a chat
 * body.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarTextMessage extends ChatPostMessage {
    //notify message
    public List<CalendarNotifyMessage.Members> quitMembers = new ArrayList<>();
    public List<CalendarNotifyMessage.Members> updateMembers = new ArrayList<>();

    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("content")
    public String content;

    /**
     * The current time in milliseconds is appended, e.g. "abc" becomes "abc" followed by that
     * number, so converting the same notice twice yields distinct ids.
     */
    public static CalendarTextMessage newMessage(CalendarNotifyMessage notifyMessage) {
        CalendarTextMessage calendarMessage = new CalendarTextMessage();

        calendarMessage.deliveryId = notifyMessage.deliveryId + System.currentTimeMillis();
        calendarMessage.deliveryTime = notifyMessage.deliveryTime;
        calendarMessage.content = getContent(notifyMessage);
        calendarMessage.mBodyType = BodyType.CalendarText;

        calendarMessage.from = notifyMessage.from;
        calendarMessage.mToType = notifyMessage.mToType;
        calendarMessage.to = notifyMessage.to;
        calendarMessage.chatSendType = ChatSendType.RECEIVER;
        calendarMessage.chatStatus = ChatStatus.Sended;
        calendarMessage.mFromDomain = notifyMessage.mFromDomain;
        calendarMessage.mToDomain = notifyMessage.mToDomain;

        // Assigned by reference, so this message and the notify message share the same list
        // objects.
        calendarMessage.quitMembers = notifyMessage.quitMembers;
        calendarMessage.updateMembers = notifyMessage.updateMembers;

        return calendarMessage;
    }

    /**
     * Returns an empty string for an unknown operation or for an update with no updated members.
     */
    private static String getContent(CalendarNotifyMessage notifyMessage) {
        String content = "";
        switch (notifyMessage.mOperation) {
            case "calendar_update":
                if (notifyMessage.updateMembers.isEmpty()) return content;

                // The content is rebuilt on each pass, so with several updated members only the
                // last one's role decides the text; a role outside the three listed leaves the
                // sentence without a permission suffix.
                for (CalendarNotifyMessage.Members updateMember : notifyMessage.updateMembers) {
                    content = notifyMessage.owner.name + "将日历“" + notifyMessage.calendarSummary + "”共享给你的权限修改为";
                    switch (updateMember.role) {
                        case "admin":
                            content += "“可编辑”";
                            break;
                        case "viewer":
                            content += "“可查看”";
                            break;
                        case "anonymous":
                            content += "“仅查看闲忙状态”";
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "calendar_quit":
                if (!notifyMessage.quitMembers.isEmpty()) {
                    // Only the first quitting member is named.
                    content = notifyMessage.quitMembers.get(0).name + "退出日历“" + notifyMessage.calendarSummary + "”";
                    break;
                }
                // no quitting member: shown as a removal
            case "calendar_remove":
                content = notifyMessage.owner.name + "将你从日历“" + notifyMessage.calendarSummary + "”中移除";
                break;
            case "calendar_delete":
                content = notifyMessage.owner.name + "将日历“" + notifyMessage.calendarSummary + "”删除";
                break;
            // Falls into default, which only breaks, so the share text is kept.
            case "calendar_share":
                content = notifyMessage.owner.name + "将日历“" + notifyMessage.calendarSummary + "”共享给你，你可以在该日历下查看日程详情，可前往日程查看。";
            default:
                break;
        }

        return content;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.CALENDAR_TEXT_NOTICE;
    }

    /**
     * Shows the generated content, which is empty when getContent matched nothing.
     */
    @Override
    public String getSessionShowTitle() {
        return this.content;
    }


    /**
     * Callers must not ask this notice for a chat body; it always throws.
     */
    @Override
    public Map<String, Object> getChatBody() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

}
