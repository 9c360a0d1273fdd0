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
 * text, in the chat with the calendar helper.
 */
public class CalendarNoticeService {

    public static void receiveSchedulesNotify(SchedulesNotifyMessage notifyMessage) {
        if (SchedulesNotifyMessage.SCHEDULES_REMIND.equals(notifyMessage.mOperation)) {
            CalendarNotifyManager.Companion.getInstance().popNewWindowAndShowNotification(true, notifyMessage);
            return;
        }
        if (SchedulesNotifyMessage.SCHEDULES_INVITE.equals(notifyMessage.mOperation) || SchedulesNotifyMessage.SCHEDULES_UPDATE.equals(notifyMessage.mOperation)) {
            receive(SchedulesInviteMessage.newMessage(notifyMessage));
            return;
        }
        receive(SchedulesTextMessage.newMessage(notifyMessage));
    }

    public static void receiveCalendarNotify(CalendarNotifyMessage notifyMessage) {
        receive(CalendarTextMessage.newMessage(notifyMessage));
    }

    private static void receive(ChatPostMessage chatPostMessage) {
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(chatPostMessage, true);
        ChatMessageHelper.notifyMessageReceived(chatPostMessage);
    }
}
