/*
 * Converts a schedule notify message into a receiver-side invite or change notice, and can map it
 * back to a schedule list entry. newMessage copies the addressing and schedule fields and sets
 * showInvite from checkShowInvite, then calls getTitle, which builds the title and may overwrite
 * showInvite, so the title step must stay after that assignment. The notice counts toward unread
 * totals without notifying, and getChatBody is unsupported. fullTime is stored inverted and read
 * back through getFullTime.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchedulesInviteMessage extends ChatPostMessage {

    /**
     * Infix placed between the schedule id and the timestamp when newMessage builds a delivery id.
     */
    public static String SCHEDULE_INVITE = "SCHEDULE_INVITE";

    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("summary")
    public String summary;
    @Expose
    @SerializedName("id")
    public String scheduleId;
    @Expose
    @SerializedName("begin_date")
    public long beginDate;
    @Expose
    @SerializedName("end_date")
    public long endDate;
    @Expose
    @SerializedName("begin_time")
    public long beginTime;
    @Expose
    @SerializedName("end_time")
    public long endTime;
    @Expose
    @SerializedName("span_days")
    public int spanDays = 0;
    /**
     * Stays an empty list unless the notify message carries at least one change.
     */
    @Expose
    @SerializedName("changes")
    public List<String> scheduleChanges = new ArrayList<>();
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("full_time")
    public int fullTime;
    @Expose
    @SerializedName("owner_id")
    public String ownerId;
    @Expose
    @SerializedName("owner_name")
    public String ownerName;
    @Expose
    @SerializedName("repeat_type")
    public String repeatType;
    @Expose
    @SerializedName("attachments")
    public List<String> attachments = new ArrayList<>();
    /**
     * True by default; newMessage recomputes it, and getTitle may then set it either way.
     */
    @Expose
    @SerializedName("show_invite")
    public boolean showInvite = true;
    @Expose
    @SerializedName("schedule_notice_date")
    public long noticeDate;
    @Expose
    @SerializedName("schedule_remind_before_seconds")
    public long scheduleRemindSeconds;

    /**
     * message.owner is dereferenced while copying, so it must be non-null. scheduleRemindSeconds
     * stays 0 when there is no reminder.
     */
    public static SchedulesInviteMessage newMessage(SchedulesNotifyMessage message) {

        SchedulesInviteMessage inviteMessage = new SchedulesInviteMessage();

        inviteMessage.deliveryTime = message.deliveryTime;
        inviteMessage.mBodyType = BodyType.ScheduleInvite;

        inviteMessage.from = message.from;
        inviteMessage.mToType = message.mToType;
        inviteMessage.to = message.to;
        inviteMessage.chatSendType = ChatSendType.RECEIVER;
        inviteMessage.chatStatus = ChatStatus.Sended;
        inviteMessage.mFromDomain = message.mFromDomain;
        inviteMessage.mToDomain = message.mToDomain;

        inviteMessage.summary = message.scheduleSummary;
        inviteMessage.beginDate = message.scheduleBeginDate;
        inviteMessage.endDate = message.scheduleEndDate;
        inviteMessage.beginTime = message.scheduleBeginTime;
        inviteMessage.endTime = message.scheduleEndTime;
        inviteMessage.location = message.scheduleLocation;
        inviteMessage.description = message.scheduleDescription;
        inviteMessage.scheduleId = message.ownerScheduleId;
        // New notices start in the init status.
        inviteMessage.status = "init";
        inviteMessage.spanDays = message.spanDays;
        inviteMessage.ownerId = message.owner.userId;
        inviteMessage.ownerName = message.owner.name;
        inviteMessage.repeatType = message.repeatType;
        inviteMessage.showInvite = checkShowInvite(message);
        inviteMessage.attachments = message.attachments;
        inviteMessage.noticeDate = message.schedulesNoticeDate;
        if (message.reminder != null) {
            inviteMessage.scheduleRemindSeconds = message.reminder.remindBeforeSeconds;
        }
        inviteMessage.title = getTitle(inviteMessage, message);
        // E.g. schedule id s1 gives s1SCHEDULE_INVITE followed by the current milliseconds, so
        // repeated notices for one schedule get distinct ids.
        inviteMessage.deliveryId = message.ownerScheduleId + SCHEDULE_INVITE + System.currentTimeMillis();
        if (message.scheduleChanges != null && !message.scheduleChanges.isEmpty()) {
            inviteMessage.scheduleChanges = message.scheduleChanges;
        }

        // Inverted encoding: an all-day schedule is stored as 0 and a timed one as 1; getFullTime
        // reverses it.
        if (message.scheduleFullTime) {
            inviteMessage.fullTime = 0;
        } else {
            inviteMessage.fullTime = 1;
        }

        return inviteMessage;
    }

    /**
     * Copies only the schedule id, summary, dates, times, location, description, repeat type and
     * owner. Title, status, changes, attachments, span days, full time and reminder fields are not
     * carried over.
     */
    public static SchedulesListData ToSchedulesListData(SchedulesInviteMessage message) {
        SchedulesListData schedulesListData = new SchedulesListData();
        schedulesListData.summary = message.summary;
        schedulesListData.scheduleId = message.scheduleId;
        schedulesListData.beginDate = message.beginDate;
        schedulesListData.endDate = message.endDate;
        schedulesListData.beginTime = message.beginTime;
        schedulesListData.endTime = message.endTime;
        schedulesListData.location = message.location;
        schedulesListData.description = message.description;
        schedulesListData.repeatType = message.repeatType;
        SchedulesOwnerData schedulesOwnerData = new SchedulesOwnerData();
        schedulesOwnerData.userId = message.ownerId;
        schedulesOwnerData.name = message.ownerName;
        schedulesListData.ownerData = schedulesOwnerData;
        return schedulesListData;
    }

    /**
     * True when the notify message has no change list at all or is an invitation. An empty but
     * non-null list yields false unless the operation is schedule_invite, and mOperation must be
     * non-null once a change list is present.
     */
    private static boolean checkShowInvite(SchedulesNotifyMessage notifyMessage) {
        if (notifyMessage.scheduleChanges == null) return true;
        if (notifyMessage.mOperation.equals("schedule_invite")) return true;
        return false;
    }

    /**
     * Builds the title in stages and may set showInvite to true or false as a side effect. The
     * login user id decides whether the reader owns the calendar.
     */
    private static String getTitle(SchedulesInviteMessage inviteMessage, SchedulesNotifyMessage notifyMessage) {
        String named = notifyMessage.scheduleOperator.name;
        String ownerId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        String title;
        // Invites are titled after the owner, or after the operator when owner is null, e.g. owner
        // A gives A的日程邀请. An invite always shows the invite.
        if (notifyMessage.mOperation.equals("schedule_invite")) {
            title = named;
            if (notifyMessage.owner != null) {
                title = notifyMessage.owner.name;
            }
            inviteMessage.showInvite = true;
            title += "的日程邀请";
            return title;
        }
        // For an add by someone else into the reader's own calendar, the title names the operator
        // as a calendar sharer and hides the invite. Otherwise named keeps the creator's name for
        // the change title below.
        if ("add".equals(notifyMessage.opsType) && notifyMessage.scheduleCreator != null) {
            named = notifyMessage.scheduleCreator.name;
            if (notifyMessage.owner.userId.equals(ownerId) && !notifyMessage.scheduleCreator.userId.equals(notifyMessage.owner.userId)) {
                title = "日历共享人" + notifyMessage.scheduleOperator.name;
                inviteMessage.showInvite = false;
                return title + "发起了一个新的日程";
            }
        }
        title = "";
        SchedulesNotifyMessage.ScheduleMember scheduleCreator = notifyMessage.scheduleCreator;
        if (scheduleCreator != null) {
            // When the creator is not the operator, a reader who doesn't own the calendar sees the
            // operator as a schedule sharer acting on the creator's schedule, while the owner sees
            // the operator as a calendar sharer; both cases hide the invite.
            if (!ownerId.equals(notifyMessage.owner.userId) && !notifyMessage.scheduleCreator.userId.equals(notifyMessage.scheduleOperator.userId)) {
                named = "日程共享人" + notifyMessage.scheduleOperator.name;
                title = notifyMessage.scheduleCreator.name + "的";
                inviteMessage.showInvite = false;
            } else if (LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()).equals(notifyMessage.owner.userId) && !notifyMessage.scheduleCreator.userId.equals(notifyMessage.scheduleOperator.userId)) {
                named = "日历共享人" + notifyMessage.scheduleOperator.name;
                inviteMessage.showInvite = false;
            }
        }
        // No changes, or more than one, give the generic wording; only a single change picks a
        // specific suffix.
        if (notifyMessage.scheduleChanges == null || notifyMessage.scheduleChanges.isEmpty()) {
            return named + "修改了" + title + "日程";
        }
        if (notifyMessage.scheduleChanges.size() > 1) {
            return named + "修改了" + title + "日程";
        }

        // Example: operator B, creator C, a reader who is not the owner, and changes [location]
        // give 日程共享人B修改了C的日程地点. An unknown key falls back to the generic wording.
        switch (notifyMessage.scheduleChanges.get(0)) {
            case "schedule_member":
                return named + "修改了" + title + "日程参与者";
            case "summary":
                return named + "修改了" + title + "日程标题";
            case "schedule_reminder":
                return named + "修改了" + title + "日程提醒";
            case "schedule_discussion":
                return named + "修改了" + title + "日程群";
            case "schedule_time":
                return named + "修改了" + title + "日程时间";
            case "schedule_date":
                return named + "修改了" + title + "日程日期";
            case "attachments":
                return named + "修改了" + title + "日程附件";
            case "location":
                return named + "修改了" + title + "日程地点";
            case "description":
                return named + "修改了" + title + "日程备注";
            case "repeat_type":
                return named + "修改了" + title + "日程重复类型";
            default:
                return named + "修改了" + title + "日程";
        }


    }


    @Override
    public ChatType getChatType() {
        return ChatType.SCHEDULE_INVITE_NOTICE;
    }

    @Override
    public String getSessionShowTitle() {
        return this.title;
    }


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

    /**
     * Reverses the encoding from newMessage: 0 means all day, and any other value means timed.
     */
    public static boolean getFullTime(int fullTime) {
        if (fullTime == 0) {
            return true;
        } else {
            return false;
        }

    }

}
