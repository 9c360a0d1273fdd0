/*
 * Turns a calendar-helper notice, given as a parsed JSON map, into a CalendarNotifyMessage holding
 * the calendar's operation, summary, color, description, owner and affected members. The static
 * factory first has the inherited initPostTypeMessageValue fill the common post fields from the
 * whole map. It then reads everything else from the nested "body" map, using the key constants
 * declared here. Members go into one of two lists depending on the operation, so the operation is
 * read before the member list is walked.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one parsed calendar notice; both member lists start empty and are filled only by
 * getCalendarNotifyMessageFromJson, and only for quit and update operations.
 */
public class CalendarNotifyMessage extends NotifyPostMessage {

    /**
     * FROM and BODY_TYPE are static but not final, so an assignment anywhere changes the value
     * every reader sees.
     */
    public static String FROM = "CALENDAR_HELPER";
    public static String BODY_TYPE = "CALENDAR_NOTICE";
//    operation

    // 群日历分享
    public static final String CALENDAR_SHARE = "calendar_share";
    // 群日历成员主动退出
    public static final String CALENDAR_QUIT = "calendar_quit";
    // 群日历移除成员
    public static final String CALENDAR_REMOVE = "calendar_remove";
    // 群日历删除
    public static final String CALENDAR_DELETE = "calendar_delete";
    // 群日历 更新
    public static final String CALENDAR_UPDATE = "calendar_update";
    // 操作
    public static final String OPERATION = "operation";
    // 颜色值
    public static final String CALENDAR_COLOR = "color";
    // 日历摘要
    public static final String CALENDAR_SUMMARY = "summary";
    // 日历描述
    public static final String CALENDAR_DESCRIPTION = "description";
    // 创建人
    public static final String CALENDAR_OWNER = "owner";
    // 头像
    public static final String AVATAR = "avatar";
    // 名称
    public static final String NAME = "name";
    // 用户ID
    public static final String USER_ID = "user_id";
    // 域名ID
    public static final String DOMAIN_ID = "domain_id";
    // 用户名
    public static final String USERNAME = "username";
    // 创建时间
    public static final String CREATE_TIME = "create_time";
    // 修改时间
    public static final String MODIFY_TIME = "modify_time";
    // 是否禁用
    public static final String DISABLED = "disabled";
    // 成员
    public static final String MEMBERS = "members";
    // 更新成员
    public static final String UPDATE_MEMBERS = "update_members";
    // 退出成员
    public static final String QUIT_MEMBERS = "quit_members";
    // 用户角色
    public static final String ROLE = "role";
    // 角色 admin
    public static final String ROLE_ADMIN = "admin";
    // 角色owner
    public static final String ROLE_OWNER = "owner";
    // 角色 attendee
    public static final String ROLE_ATTENDEE = "attendee";
    // 角色 sharer
    public static final String ROLE_SHARER = "sharer";
    // 角色 viewer
    public static final String ROLE_VIEWER = "viewer";
    // 角色 anonymous
    public static final String ROLE_ANONYMOUS = "anonymous";
    // 角色 attendee_admin
    public static final String ROLE_ATTENDEE_ADMIN = "attendee_admin";
    // 角色 attendee_viewer
    public static final String ROLE_ATTENDEE_VIEWER = "attendee_viewer";
    // 角色 attendee_anonymous
    public static final String ROLE_ATTENDEE_ANONYMOUS = "attendee_anonymous";


    // 操作
    public String mOperation;
    // 颜色值
    public String calendarColor;
    // 日历摘要
    public String calendarSummary;
    // 日历描述
    public String calendarDescription;
    // 创建人
    public Owner owner;

    // 退出群组的成员
    public List<Members> quitMembers = new ArrayList<>();
    // 改变角色的成员
    public List<Members> updateMembers = new ArrayList<>();

    /**
     * Filled from the body's "owner" map, which the factory reads without a null check, so a body
     * lacking that map makes the factory throw NullPointerException.
     */
    public static class Owner {
        // 名字
        public String name;
        // 头像
        public String avatar;
        // 用户ID
        public String userId;
        // 域名
        public String domainId;
        // 用户名
        public String username;
    }

    /**
     * One type serves both lists: quit entries get only the identity fields and disabled, so their
     * role stays null and their times stay 0, while update entries also get role, create_time and
     * modify_time.
     */
    public static class Members {
        // 名字
        public String name;
        // 头像
        public String avatar;
        // 用户ID
        public String userId;
        // 域名
        public String domainId;
        // 用户名
        public String username;
        // 角色
        public String role;
        // 创建时间
        public long createTime;
        // 修改时间
        public long modifyTime;
        // 是否被禁用
        public boolean disabled;

    }

    /**
     * Expects json to hold a "body" map, since the first body.get would throw without it; the
     * simple fields are cast straight to String, so a non-string value there raises
     * ClassCastException.
     */
    public static CalendarNotifyMessage getCalendarNotifyMessageFromJson(Map<String, Object> json) {

        CalendarNotifyMessage calendarNotifyMessage = new CalendarNotifyMessage();
        calendarNotifyMessage.initPostTypeMessageValue(json);
        Map<String, Object> body = (Map<String, Object>)json.get("body");


        calendarNotifyMessage.mOperation = (String) body.get(OPERATION);
        calendarNotifyMessage.calendarSummary = (String) body.get(CALENDAR_SUMMARY);
        calendarNotifyMessage.calendarColor = (String) body.get(CALENDAR_COLOR);
        calendarNotifyMessage.calendarDescription = (String) body.get(CALENDAR_DESCRIPTION);

        // The key "owner" is also ROLE_OWNER's value, but here it names the body's owner object
        // rather than a role.
        Map<String, Object> owner =  (Map<String, Object>) body.get(CALENDAR_OWNER);
        Owner ownerNew = new Owner();
        ownerNew.name = (String)owner.get(NAME);
        ownerNew.avatar = (String)owner.get(AVATAR);
        ownerNew.userId = (String)owner.get(USER_ID);
        ownerNew.domainId = (String)owner.get(DOMAIN_ID);
        ownerNew.username = (String)owner.get(USERNAME);
        calendarNotifyMessage.owner = ownerNew;


        // Both lists are fed from the single "members" key, not from the quit_members or
        // update_members keys. For example, operation "calendar_quit" with two member maps gives
        // two quitMembers entries and an empty updateMembers, while "calendar_share" leaves both
        // lists empty even when members are present.
        if (body.get(MEMBERS) != null) {
            // The constant is the receiver of equals, so a null operation matches neither branch
            // and no members are parsed.
            if (CALENDAR_QUIT.equals(calendarNotifyMessage.mOperation)) {

                // The value is cast to ArrayList rather than List, so a members value of another
                // List implementation raises ClassCastException; each element must be a map.
                ArrayList<Object> members =  (ArrayList<Object>) body.get(MEMBERS);
                for (int iii = 0, len = members.size(); iii < len; iii++) {
                    Members objMember = new Members();
                    objMember.avatar = (String)((Map<String, Object>)members.get(iii)).get(AVATAR);
                    objMember.domainId = (String)((Map<String, Object>)members.get(iii)).get(DOMAIN_ID);
                    objMember.userId = (String)((Map<String, Object>)members.get(iii)).get(USER_ID);
                    objMember.username = (String)((Map<String, Object>)members.get(iii)).get(USERNAME);
                    objMember.name = (String)((Map<String, Object>)members.get(iii)).get(NAME);
                    objMember.disabled = ChatPostMessage.getBoolean((Map<String, Object>)members.get(iii), DISABLED);

                    calendarNotifyMessage.quitMembers.add(objMember);
                }
            } else if (CALENDAR_UPDATE.equals(calendarNotifyMessage.mOperation)) {

                ArrayList<Object> members =  (ArrayList<Object>) body.get(MEMBERS);
                for (int iii = 0, len = members.size(); iii < len; iii++) {
                    Members objMember = new Members();

                    objMember.avatar = (String)((Map<String, Object>)members.get(iii)).get(AVATAR);
                    objMember.domainId = (String)((Map<String, Object>)members.get(iii)).get(DOMAIN_ID);
                    objMember.userId = (String)((Map<String, Object>)members.get(iii)).get(USER_ID);
                    objMember.username = (String)((Map<String, Object>)members.get(iii)).get(USERNAME);
                    objMember.name = (String)((Map<String, Object>)members.get(iii)).get(NAME);
                    objMember.role = (String)((Map<String, Object>)members.get(iii)).get(ROLE);
                    // The two times are read through ChatPostMessage.getLong instead of the direct
                    // casts used for the string fields.
                    objMember.createTime = ChatPostMessage.getLong((Map<String, Object>)members.get(iii), CREATE_TIME);
                    objMember.modifyTime = ChatPostMessage.getLong((Map<String, Object>)members.get(iii), MODIFY_TIME);
                    objMember.disabled = ChatPostMessage.getBoolean((Map<String, Object>)members.get(iii), DISABLED);
                    calendarNotifyMessage.updateMembers.add(objMember);
                }
            }
        }




        return calendarNotifyMessage;
    }


}
