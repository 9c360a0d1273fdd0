/*
 * Holds one calendar schedule entry together with its nested owner and creator, and can be filled
 * in two ways: by Gson using the @SerializedName keys, or by hand from a generic map through
 * getScheduleItemFromMap. The map reader fills the identity, owner, creator, text and time fields.
 * It leaves excludes, attendees, attachments, reminder, disabled and createTime at their defaults.
 * ScheduleItem, Owner and Creator all implement Serializable.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.util.Log;

import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesReminderData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ScheduleItem implements Serializable {

    /**
     * Dates and times are held as longs, and the map reader fills them through
     * ChatPostMessage.getLong rather than a direct cast.
     */
    @Expose
    @SerializedName("begin_date")
    public long beginDate;

    @Expose
    @SerializedName("begin_time")
    public long beginTime;

    @Expose
    @SerializedName("calendar_id")
    public String calendarId;

    @Expose
    @SerializedName("creator")
    public Creator creator;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("domain_id")
    public String domainId;

    @Expose
    @SerializedName("end_date")
    public long endDate;

    @Expose
    @SerializedName("end_time")
    public long endTime;

    @Expose
    @SerializedName("excludes")
    public ExcludeBaseData excludes;

    @Expose
    @SerializedName("full_time")
    public boolean fullTime;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("owner")
    public Owner owner;

    @Expose
    @SerializedName("repeat_type")
    public String repeatType;

    @Expose
    @SerializedName("schedule_id")
    public String scheduleId;

    @Expose
    @SerializedName("schedule_role")
    public String scheduleRole;

    @Expose
    @SerializedName("span_days")
    public long spanDays;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("summary")
    public String summary;

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("username")
    public String username;

    @SerializedName("attendees")
    public ArrayList<SchedulesAttendeesData> attendees;

    @SerializedName("attachments")
    public ArrayList<SchedulesAttachmentsData> attachments;

    /**
     * disabled defaults to false and createTime to 0, and getScheduleItemFromMap never changes
     * either of them.
     */
    @SerializedName("disabled")
    public boolean disabled = false;

    @SerializedName("reminder")
    public SchedulesReminderData reminder;

    @SerializedName("create_time")
    public long createTime = 0;


    /**
     * Each string field is read with a direct cast, so a value of another type, such as a number
     * under "name", throws ClassCastException. The catch then logs the whole map and still returns
     * the item, filled only up to the field that failed, with all later fields at their defaults.
     */
    public static ScheduleItem getScheduleItemFromMap(Map<String, Object> valueMap) {
        ScheduleItem scheduleItem = new ScheduleItem();
        try {
            scheduleItem.id = (String) valueMap.get("id");
            scheduleItem.calendarId = (String) valueMap.get("calendar_id");
            scheduleItem.scheduleId = (String) valueMap.get("schedule_id");
            // Owner and creator are built only when their nested map is present; otherwise those
            // fields stay null.
            Map<String, Object> ownerValues = (Map<String, Object>) valueMap.get("owner");
            if (ownerValues != null) {
                Owner owner = new Owner();
                owner.scheduleId = (String) ownerValues.get("schedule_id");
                owner.domainId = (String) ownerValues.get("domain_id");
                owner.userId = (String) ownerValues.get("user_id");
                owner.username = (String) ownerValues.get("username");
                owner.name = (String) ownerValues.get("name");
                owner.operator = (String) ownerValues.get("operator");
                scheduleItem.owner = owner;
            }
            Map<String, Object> creatorValues = (Map<String, Object>) valueMap.get("creator");
            if (creatorValues != null) {
                Creator creator = new Creator();
                creator.domainId = (String) creatorValues.get("domain_id");
                creator.userId = (String) creatorValues.get("user_id");
                creator.name = (String) creatorValues.get("name");
                scheduleItem.creator = creator;
            }
            scheduleItem.domainId = (String) valueMap.get("domain_id");
            scheduleItem.userId = (String) valueMap.get("user_id");
            scheduleItem.username = (String) valueMap.get("username");
            scheduleItem.name = (String) valueMap.get("name");
            scheduleItem.status = (String) valueMap.get("status");
            scheduleItem.scheduleRole = (String) valueMap.get("schedule_role");
            // Booleans and longs are read through the ChatPostMessage helpers instead of casts,
            // unlike the string fields above.
            scheduleItem.fullTime = ChatPostMessage.getBoolean(valueMap, "full_time");
            scheduleItem.summary = (String) valueMap.get("summary");
            scheduleItem.description = (String) valueMap.get("description");
            scheduleItem.location = (String) valueMap.get("location");
            scheduleItem.beginTime = ChatPostMessage.getLong(valueMap, "begin_time");
            scheduleItem.endTime = ChatPostMessage.getLong(valueMap, "end_time");
            scheduleItem.spanDays = ChatPostMessage.getLong(valueMap, "span_days");
            scheduleItem.beginDate = ChatPostMessage.getLong(valueMap, "begin_date");
            scheduleItem.endDate = ChatPostMessage.getLong(valueMap, "end_date");
        } catch (Exception e) {
            Log.d("ARTICLE", "解析消息错误" + valueMap.toString());
        }
        return scheduleItem;
    }

    /**
     * Creator holds only the domain id, name and user id, which are the three keys the map reader
     * copies for it.
     */
    public static class Creator implements Serializable {

        @Expose
        @SerializedName("domain_id")
        public String domainId;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("user_id")
        public String userId;
    }

    /**
     * Owner also holds a schedule id, username and operator, and the map reader copies all six of
     * its keys.
     */
    public static class Owner implements Serializable {

        @Expose
        @SerializedName("domain_id")
        public String domainId;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("operator")
        public String operator;

        @Expose
        @SerializedName("schedule_id")
        public String scheduleId;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("username")
        public String username;
    }
}
