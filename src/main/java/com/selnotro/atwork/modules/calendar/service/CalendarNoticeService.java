package com.selnotro.atwork.modules.calendar.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.utils.ChatMessageHelper;

/**
 * The calendar helper's notices as they arrive: a schedule reminder pops its notification and
 * overlay; an invite or a change becomes an invite card, the other schedule and calendar notices a
 * text, in the chat with the calendar helper. Those sent before the connection opened (not from
 * online) become the chat's rows alike, and no reminder pops for them.
 */
public class CalendarNoticeService {

    public static void receiveSchedulesNotify(SchedulesNotifyMessage notifyMessage, boolean isCameFromOnline) {
        if (SchedulesNotifyMessage.SCHEDULES_REMIND.equals(notifyMessage.mOperation)) {
            if (isCameFromOnline) {
                CalendarNotifyManager.Companion.getInstance().popNewWindowAndShowNotification(true, notifyMessage);
            }
            return;
        }
        if (SchedulesNotifyMessage.SCHEDULES_INVITE.equals(notifyMessage.mOperation) || SchedulesNotifyMessage.SCHEDULES_UPDATE.equals(notifyMessage.mOperation)) {
            receive(SchedulesInviteMessage.newMessage(notifyMessage), isCameFromOnline);
            return;
        }
        receive(SchedulesTextMessage.newMessage(notifyMessage), isCameFromOnline);
    }

    public static void receiveCalendarNotify(CalendarNotifyMessage notifyMessage, boolean isCameFromOnline) {
        receive(CalendarTextMessage.newMessage(notifyMessage), isCameFromOnline);
    }

    private static void receive(ChatPostMessage chatPostMessage, boolean isCameFromOnline) {
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(chatPostMessage, isCameFromOnline);
        ChatMessageHelper.notifyMessageReceived(chatPostMessage);
    }
}
