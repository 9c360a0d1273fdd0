/*
 * Turns a schedule notice from the calendar helper, given as a parsed JSON map, into a
 * SchedulesNotifyMessage, and also converts part of its state to and from a flat form.
 * getSchedulesNotifyMessageFromJson has the inherited initPostTypeMessageValue fill the common
 * post fields, then reads the nested "body" map: scalar schedule fields, an optional reminder, the
 * owner, attendees, attachment names, and an optional creator and operator.
 * getMessageFromNotifyMessageData copies the schedule id, dates, times, summary, description and
 * reminder seconds from a NotifyMessageData into a fresh message. toJsonString writes those fields
 * plus location as a JSON object whose keys match the NotifyMessageData field names read there.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields with initializers keep their defaults when the factory skips a block. Without a
 * "reminder" map, reminder keeps remind false and -1 seconds. Without creator or operator maps,
 * scheduleCreator and scheduleOperator stay empty ScheduleMember objects with null fields.
 */
public class SchedulesNotifyMessage extends NotifyPostMessage {

    /**
     * FROM, BODY_TYPE and SCHEDULE_REMIND_NOTIFY are static but not final, so a reassignment
     * anywhere changes the value every reader sees.
     */
    public static String FROM = "CALENDAR_HELPER";
    public static String BODY_TYPE = "SCHEDULE_NOTICE";

    public static String SCHEDULE_REMIND_NOTIFY = "SCHEDULE_REMIND_NOTIFY";

    // Key
    // 操作
    public static final String OPERATION = "operation";
    // 作者
    public static final String SCHEDULE_OWNER = "owner";
    // 通知时间
    public static final String SCHEDULES_NOTICE_DATE = "notice_date";
    // 是否全天
    public static final String SCHEDULES_FULL_TIME = "full_time";
    // 开始日期
    public static final String SCHEDULES_BEGIN_DATE = "begin_date";
    // 结束日期
    public static final String SCHEDULES_END_DATE = "end_date";
    // 开始时间
    public static final String SCHEDULES_BEGIN_TIME = "begin_time";
    // 结束时间
    public static final String SCHEDULES_END_TIME = "end_time";
    // span_days
    public static final String SCHEDULES_SPAN_DAYS = "span_days";
    // 主题
    public static final String SCHEDULES_SUMMARY = "summary";
    // 位置
    public static final String SCHEDULES_LOCATION = "location";
    // 描述
    public static final String SCHEDULES_DESCRIPTION = "description";
    // 参与者
    public static final String MEMBERS = "attendees";
    // 附件
    public static final String SCHEDULES_ATTACHMENTS = "attachments";
    // 重复类型
    public static final String SCHEDULES_REPEAT_TYPE = "repeat_type";

    // 操作的数据类型
    public static final String OPS_TYPE = "ops_type";
    // 增加日程
    public static final String OPS_TYPE_ADD = "add";
    public static final String OPS_TYPE_UPDATE = "update";
    public static final String OPS_TYPE_DELETE = "delete";
    public static final String OPS_TYPE_REJECT = "reject";

    //操作
    public String opsType;
    // 日程id
    public String ownerScheduleId;
    // 操作
    public String mOperation;
    // 通知时间
    public long schedulesNoticeDate = 0;
    // 是否整天
    public boolean scheduleFullTime = false;
    // 开始日期
    public long scheduleBeginDate = 0;
    // 结束日期
    public long scheduleEndDate = 0;
    // 开始时间
    public long scheduleBeginTime = 0;
    // 结束时间
    public long scheduleEndTime = 0;
    // span_days
    public int spanDays = 0;
    // 主题
    public String scheduleSummary = "";
    // 位置
    public String scheduleLocation = "";
    // 备注
    public String scheduleDescription = "";
    // 参会人
    public List<Members> members = new ArrayList<>();
    // 附件名称
    public List<String> attachments = new ArrayList<>();
    // 重复类型
    public String repeatType;
    // 日程修改内容
    public List<String> scheduleChanges = new ArrayList<>();


    /**
     * Keeps only name, domain and user id; the creator and operator maps are read with the general
     * NAME, DOMAIN_ID and USER_ID keys, so any avatar or username in them is dropped.
     */
    public static class ScheduleMember {
        // 名字
        public String name;
        // 域名
        public String domainId;
        // 用户ID
        public String userId;
    }

    // 创建人
    public ScheduleMember scheduleCreator = new ScheduleMember();

    // 操作人
    public ScheduleMember scheduleOperator = new ScheduleMember();

    // 提醒
    public static final String SCHEDULES_REMINDER = "reminder";
    public static final String SCHEDULES_REMIND_BOOL = "remind";
    public static final String SCHEDULES_REMIND_SECONDS = "remind_before_seconds";

    /**
     * The -1 default survives only when the body has no reminder map; otherwise both fields come
     * from ChatPostMessage.getBoolean and getLong.
     */
    public static class ScheduleReminder {
        // 是否提醒
        public boolean remind;
        // 提前提醒的秒数
        public long remindBeforeSeconds = -1;
    }
    public ScheduleReminder reminder = new ScheduleReminder();

    // Key
    // 域名
    public static final String OWNER_DOMAIN = "domain_id";
    // 头像
    public static final String OWNER_AVATAR = "avatar";
    // 用户ID
    public static final String OWNER_ID = "user_id";
    // 用户名
    public static final String OWNER_USERNAME = "username";
    // 名称
    public static final String OWNER_NAME = "name";
    // 日程id
    public static final String OWNER_SCHEDULE_ID = "schedule_id";

    /**
     * Filled from the body's "owner" map through the OWNER_ keys; that map is dereferenced without
     * a null check, so a body lacking it makes the factory throw NullPointerException.
     */
    public static class Owner {
        // 头像
        public String avatar;
        // 域名
        public String domainId;
        // 名称
        public String name;
        // 用户ID
        public String userId;
        // 用户名
        public String username;
    }

    /**
     * Unlike scheduleCreator and scheduleOperator, owner has no initializer, so it stays null on
     * messages built by getMessageFromNotifyMessageData.
     */
    public Owner owner;

    // 成员 Key
    // 用户名
    public static final String USERNAME = "username";
    // 状态
    public static final String STATUS = "status";
    // 头像
    public static final String AVATAR = "avatar";
    // 用户ID
    public static final String USER_ID = "user_id";
    // 域名
    public static final String DOMAIN_ID = "domain_id";

    // 拒绝
    public static final String STATUS_REFUSE = "rejected";
    // 允许
    public static final String STATUS_ACCEPT = "accepted";
    // 等待
    public static final String STATUS_PENDING = "pending";
    // 所有均同意
    public static final String STATUS_ALL_ACCEPT = "all_accepted";
    // 初始化
    public static final String STATUS_INIT = "init";

    /**
     * The status string is stored as sent, with no check against the STATUS_ constants above.
     */
    public static class Members {
        // 姓名
        public String name;
        // 用户头像
        public String avatar;
        // 用户域名 ID
        public String domainId;
        // 用户ID
        public String userId;
        // 用户名
        public String username;
        // 状态
        public String status;
    }

    // 日程修改项目
    public static final String SCHEDULES_CHANGES = "changes";
    // 日程修改类型 - 修改时间
    public static final String SCHEDULES_CHANGES_SCHEDULE_TIME = "schedule_time";
    // 日程修改类型 - 修改日期
    public static final String SCHEDULES_CHANGES_SCHEDULE_DATE = "schedule_date";
    // 日程修改类型 - 重复类型
    public static final String SCHEDULES_CHANGES_REPEAT_TYPE = "repeat_type"; // 重复类型
    // 日程修改类型 - 修改描述
    public static final String SCHEDULES_CHANGES_DESCRIPTION = "description";
    // 日程修改类型 - 修改地点
    public static final String SCHEDULES_CHANGES_LOCATION = "location";
    // 日程修改类型 - 修改主题
    public static final String SCHEDULES_CHANGES_SUMMARY = "summary";
    // 日程修改类型 - 修改成员，成员增加
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER = "schedule_member";
    /**
     * These member change kinds sit beside "schedule_member"; the factory keeps the "changes"
     * entries as plain strings in scheduleChanges without interpreting them.
     */
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_ADD = "member_add";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_DEL = "member_del";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_UPDATE = "member_update";
    // 日程修改类型 日程附件
    public static final String SCHEDULES_CHANGES_ATTACHMENTS = "attachments";
    // 日程修改类型 日程讨论
    public static final String SCHEDULES_CHANGES_DISCUSSION = "schedule_discussion";
    // 日程修改类型 修改提醒
    public static final String SCHEDULES_CHANGES_SCHEDULE_REMINDER = "schedule_reminder";


    // 日程邀请
    public static final String SCHEDULES_INVITE = "schedule_invite";
    // 日程更新
    public static final String SCHEDULES_UPDATE = "schedule_update";
    // 日程删除
    public static final String SCHEDULES_DELETE = "schedule_delete";
    // 日程退出
    public static final String SCHEDULES_REMOVE = "schedule_remove";
    // 日程拒绝
    public static final String SCHEDULES_REJECT = "schedule_reject";
    // 修改提醒
    public static final String SCHEDULES_REMIND  = "schedule_remind";
    // 日程评论
    public static final String SCHEDULES_REVIEW = "schedule_review";

    // Attachments
    public static final String NAME = "name";
    /**
     * The factory reads only NAME from each attachment map, while the Attachments class below
     * binds all five keys.
     */
    public static final String SIZE = "size";
    public static final String FILE_TYPE = "file_type";
    public static final String MEDIA_ID = "media_id";
    public static final String THUMBNAIL = "thumbnail";

    // 操作人
    public static final String SCHEDULES_OPERATOR = "operator";
    // 创建人
    public static final String SCHEDULES_CREATOR = "creator";


    /**
     * Not produced by getSchedulesNotifyMessageFromJson, which keeps only names; its Gson
     * SerializedName annotations bind each field to the JSON key held in the matching constant.
     */
    public static class Attachments {

        // 名称
        @SerializedName(NAME)
        public String name;
        // 大小
        @SerializedName(SIZE)
        public int size ;
        // 后缀
        @SerializedName(FILE_TYPE)
        public String fileType;
        // 资源ID
        @SerializedName(MEDIA_ID)
        public String mediaId ;
        // 缩略图
        @SerializedName(THUMBNAIL)
        public String thumbnail;
    }

    /**
     * Expects a "body" map, since the first body.get would throw without it. Strings are cast
     * directly, so a missing summary, location or description replaces the "" default with null,
     * while numbers, flags and the changes list go through ChatPostMessage helpers.
     */
    public static SchedulesNotifyMessage getSchedulesNotifyMessageFromJson(Map<String, Object> json) {

        SchedulesNotifyMessage calendarNotifyMessage = new SchedulesNotifyMessage();
        calendarNotifyMessage.initPostTypeMessageValue(json);
        Map<String, Object> body = (Map<String, Object>)json.get("body");

        calendarNotifyMessage.opsType = (String) body.get(OPS_TYPE);
        // The schedule id is read from the body itself under "schedule_id", not from the owner
        // map, despite the OWNER_ prefix on the key name.
        calendarNotifyMessage.ownerScheduleId = (String) body.get(OWNER_SCHEDULE_ID);
        calendarNotifyMessage.mOperation = (String) body.get(OPERATION);
        calendarNotifyMessage.scheduleFullTime = ChatPostMessage.getBoolean(body, SCHEDULES_FULL_TIME);
        calendarNotifyMessage.scheduleBeginDate = ChatPostMessage.getLong(body, SCHEDULES_BEGIN_DATE);
        calendarNotifyMessage.scheduleEndDate = ChatPostMessage.getLong(body, SCHEDULES_END_DATE);
        calendarNotifyMessage.scheduleBeginTime = ChatPostMessage.getLong(body, SCHEDULES_BEGIN_TIME);
        calendarNotifyMessage.scheduleEndTime = ChatPostMessage.getLong(body, SCHEDULES_END_TIME);
        calendarNotifyMessage.spanDays = ChatPostMessage.getInt(body, SCHEDULES_SPAN_DAYS);
        calendarNotifyMessage.scheduleSummary = (String)body.get(SCHEDULES_SUMMARY);
        calendarNotifyMessage.scheduleLocation = (String)body.get(SCHEDULES_LOCATION);
        calendarNotifyMessage.scheduleDescription = (String)body.get(SCHEDULES_DESCRIPTION);
        calendarNotifyMessage.repeatType = (String)body.get(SCHEDULES_REPEAT_TYPE);
        calendarNotifyMessage.scheduleChanges = ChatPostMessage.getStringList(body, SCHEDULES_CHANGES);
        calendarNotifyMessage.schedulesNoticeDate = ChatPostMessage.getLong(body, SCHEDULES_NOTICE_DATE);


        // When no reminder map is sent, the field keeps its default instance rather than becoming
        // null, so toJsonString can still read reminder.remindBeforeSeconds.
        Map<String, Object> reminder =  (Map<String, Object>) body.get(SCHEDULES_REMINDER);

        if (reminder != null) {
            ScheduleReminder reminderNew = new ScheduleReminder();
            reminderNew.remind = ChatPostMessage.getBoolean(reminder, SCHEDULES_REMIND_BOOL);
            reminderNew.remindBeforeSeconds = ChatPostMessage.getLong(reminder, SCHEDULES_REMIND_SECONDS);
            calendarNotifyMessage.reminder = reminderNew;
        }


        Map<String, Object> owner =  (Map<String, Object>) body.get(SCHEDULE_OWNER);
        Owner ownerNew = new Owner();
        ownerNew.name = (String)owner.get(OWNER_NAME);
        ownerNew.avatar = (String)owner.get(OWNER_AVATAR);
        ownerNew.userId = (String)owner.get(OWNER_ID);
        ownerNew.domainId = (String)owner.get(OWNER_DOMAIN);
        ownerNew.username = (String)owner.get(OWNER_USERNAME);
        calendarNotifyMessage.owner = ownerNew;

        // Attendees arrive under "attendees" (the MEMBERS constant), and each element must be a
        // map. For example, two attendee maps with statuses "accepted" and "pending" give two
        // Members in that order; a missing list leaves members empty.
        if (body.get(MEMBERS) != null) {
            List<Object> members =  (List<Object>) body.get(MEMBERS);
            for (int iii = 0, len = members.size(); iii < len; iii++) {
                Members membersNew = new Members();
                membersNew.name = (String)((Map<String, Object>)members.get(iii)).get(NAME);
                membersNew.avatar = (String)((Map<String, Object>)members.get(iii)).get(AVATAR);
                membersNew.userId = (String)((Map<String, Object>)members.get(iii)).get(USER_ID);
                membersNew.domainId = (String)((Map<String, Object>)members.get(iii)).get(DOMAIN_ID);
                membersNew.username = (String)((Map<String, Object>)members.get(iii)).get(USERNAME);
                membersNew.status = (String)((Map<String, Object>)members.get(iii)).get(STATUS);
                calendarNotifyMessage.members.add(membersNew);
            }
        }
        // Only each attachment's name is kept: for [{"name":"a.pdf","size":10}], the attachments
        // list becomes ["a.pdf"].
        if (body.get(SCHEDULES_ATTACHMENTS) != null) {
            List<Object> attachments =  (List<Object>) body.get(SCHEDULES_ATTACHMENTS);
            for (int iii = 0, len = attachments.size(); iii < len; iii++) {
                String attachmentsNew = (String)((Map<String, Object>)attachments.get(iii)).get(NAME);
                calendarNotifyMessage.attachments.add(attachmentsNew);
            }
        }


        // Creator and operator are optional; when a map is present, a new ScheduleMember replaces
        // the default instance.
        if (body.get(SCHEDULES_CREATOR) != null) {
            Map<String, Object> creator =  (Map<String, Object>) body.get(SCHEDULES_CREATOR);
            ScheduleMember creatorNew = new ScheduleMember();
            creatorNew.name = (String)creator.get(NAME);
            creatorNew.domainId = (String)creator.get(DOMAIN_ID);
            creatorNew.userId = (String)creator.get(USER_ID);
            calendarNotifyMessage.scheduleCreator = creatorNew;
        }

        if (body.get(SCHEDULES_OPERATOR) != null) {
            Map<String, Object> operator =  (Map<String, Object>) body.get(SCHEDULES_OPERATOR);
            ScheduleMember operatorNew = new ScheduleMember();
            operatorNew.name = (String)operator.get(NAME);
            operatorNew.domainId = (String)operator.get(DOMAIN_ID);
            operatorNew.userId = (String)operator.get(USER_ID);
            calendarNotifyMessage.scheduleOperator = operatorNew;
        }

        return calendarNotifyMessage;
    }

    /**
     * Builds a message from the flat NotifyMessageData form without calling
     * initPostTypeMessageValue. Fields it does not copy keep their initial values: location "",
     * owner null, opsType null, and empty members, attachments and changes lists.
     */
    public static SchedulesNotifyMessage getMessageFromNotifyMessageData(NotifyMessageData jsonMessage) {
        SchedulesNotifyMessage schedulesNotifyMessage = new SchedulesNotifyMessage();
        schedulesNotifyMessage.ownerScheduleId = jsonMessage.ownerScheduleId;
        schedulesNotifyMessage.schedulesNoticeDate = jsonMessage.schedulesNoticeDate;
        schedulesNotifyMessage.scheduleFullTime = jsonMessage.scheduleFullTime;
        schedulesNotifyMessage.scheduleBeginDate = jsonMessage.scheduleBeginDate;
        schedulesNotifyMessage.scheduleEndDate = jsonMessage.scheduleEndDate;
        schedulesNotifyMessage.scheduleBeginTime = jsonMessage.scheduleBeginTime;
        schedulesNotifyMessage.scheduleEndTime = jsonMessage.scheduleEndTime;
        schedulesNotifyMessage.scheduleSummary = jsonMessage.scheduleSummary;
        schedulesNotifyMessage.scheduleDescription = jsonMessage.scheduleDescription;

        // reminder gets a new instance at construction, so for this fresh message the check
        // passes. The copied seconds replace the -1 default while remind stays false.
        if (null != schedulesNotifyMessage.reminder) {
            schedulesNotifyMessage.reminder.remindBeforeSeconds = jsonMessage.remindSeconds;
        }

        return schedulesNotifyMessage;
    }

    /**
     * Keys come in a fixed order separated by comma and space, e.g. {"ownerScheduleId":"s1",
     * "schedulesNoticeDate":0, "scheduleFullTime":false, ...}. Numbers and booleans use Java's
     * string conversion, and every string value passes through escapeJson.
     */
    public String toJsonString() {

        StringBuilder jsonString = new StringBuilder();
        jsonString.append("{");
        jsonString.append("\"ownerScheduleId\":" + "\"" + escapeJson(ownerScheduleId) + "\"");
        jsonString.append(", ");
        jsonString.append("\"schedulesNoticeDate\":" + schedulesNoticeDate);
        jsonString.append(", ");
        jsonString.append("\"scheduleFullTime\":" + scheduleFullTime);
        jsonString.append(", ");
        jsonString.append("\"scheduleBeginDate\":" + scheduleBeginDate);
        jsonString.append(", ");
        jsonString.append("\"scheduleEndDate\":" + scheduleEndDate);
        jsonString.append(", ");
        jsonString.append("\"scheduleBeginTime\":" + scheduleBeginTime);
        jsonString.append(", ");
        jsonString.append("\"scheduleEndTime\":" + scheduleEndTime);
        jsonString.append(", ");
        jsonString.append("\"scheduleSummary\":" + "\"" + escapeJson(scheduleSummary) + "\"");
        jsonString.append(", ");
        jsonString.append("\"scheduleLocation\":" + "\"" + escapeJson(scheduleLocation) + "\"");
        jsonString.append(", ");
        jsonString.append("\"scheduleDescription\":" + "\"" + escapeJson(scheduleDescription) + "\"");
        jsonString.append(", ");
        // Reads through reminder, so that public field must not have been set to null before this
        // call.
        jsonString.append("\"remindSeconds\":" + reminder.remindBeforeSeconds);
        jsonString.append("}");

        return jsonString.toString();
    }

    // 转义 JSON 字符串值中的特殊字符，null 写作空串
    private static String escapeJson(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled before quotes are escaped, because the reverse order would
        // double the backslash added for each quote; for example, a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
