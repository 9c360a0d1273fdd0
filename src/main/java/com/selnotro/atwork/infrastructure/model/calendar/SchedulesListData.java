/*
 * Represents one schedule entry returned as JSON, parsed by Gson into public fields, and also
 * passed between Android components as a Parcel. Time fields are longs kept as the server sends
 * them, and the static valueOf pair converts between booleans and 1/0 integers. The copy
 * constructor makes a shallow copy, and the parcel carries only a subset of the fields, so both
 * paths drop some state.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 返回的日程json
 */
public class SchedulesListData implements Parcelable {

    @SerializedName("creator")
    public SchedulesOwnerData creator;

    public String scheduleTypeId;

    @SerializedName("id")
    public String id  = "";

    /** 日程id  （id为记录id，用于修改时的作为更新的唯一id，而不是用schedule_id作为唯一id）**/
    @SerializedName("schedule_id")
    public String scheduleId  = "";

    /** 日历id **/
    @SerializedName("calendar_id")
    public String calendarId  = "";

    /** 日程所有者信息 **/
    @SerializedName("owner")
    public SchedulesOwnerData ownerData;


    public String scheduleItemId;


    @SerializedName("domain_id")
    public String domainId  = "";


    @SerializedName("user_id")
    public String userId  = "";

    @SerializedName("username")
    public String username  = "";

    @SerializedName("name")
    public String name  = "";

    /** 状态 **/
    @SerializedName("status")
    public String status  = "";


    /**
     * 是否全天
     */
    @SerializedName("full_time")
    public boolean fullTime = false;


    /**
     * 概览
     */
    @SerializedName("summary")
    public String summary = "";
    /**
     * 日程描述
     */
    @SerializedName("description")
    public String description = "";

    /**
     * 地址
     */
    @SerializedName("location")
    public String location = "";

    /** 日程开始时间  值为UTC时间  如果是全天 则为YMD00：00：00以后    如果是迭代日程  则该值随看起来是固定值   但实际上随着筛选周期改变而改变   以符合日程进度 **/
    @SerializedName("begin_time")
    public long beginTime = 0;
    /**
     * 日程结束日期
     */
    @SerializedName("end_time")
    public long endTime = 0;

    @SerializedName("span_days")
    public int spanDays = 0;

    /** 日程开始时间  值为UTC时间  如果是全天 则为YMD00：00：00以后  是真实日程创建起始日期**/
    @SerializedName("begin_date")
    public long beginDate = 0;
    /**
     * 日程结束日期
     */
    @SerializedName("end_date")
    public long endDate = 0;

    /** 日程确认时间 **/
    @SerializedName("accepted_date")
    public long acceptedDate = 0;

    @SerializedName("repeat_type")
    public String repeatType = "";

    /**
     *  关联的群组discussionId，如果无，不关联
     */
    @SerializedName("discussion_id")
    public String discussionId;

    @SerializedName("disabled")
    public boolean disabled = false;

    @SerializedName("create_time")
    public long createTime = 0;
    @SerializedName("modify_time")
    public long modifyTime = 0;


    /** 日程角色  creator 主持人  attendee 参会人  **/
    @SerializedName("schedule_role")
    public String scheduleRole = "";

    /** 日程提醒设置信息 **/
    @SerializedName("reminder")
    public SchedulesReminderData reminder;

    /** 延期日程  被删除的日期列表 **/
    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();

    /** 日程中的附件数据 **/
    @SerializedName("attachments")
    public ArrayList<SchedulesAttachmentsData> attachments;

    /** 日程中的attendes数据 **/
    @SerializedName("attendees")
    public ArrayList<SchedulesAttendeesData> attendees;

    @SerializedName("refresh_time")
    public long refreshTime;

    /** 日程开始时间的记录  原真实开始时间 **/
    @SerializedName("url_begin_time")
    public long urlBeginTime = -1;

    /**
     * 日程某次提醒的日期
     */
    public long notifyDate = 0;

    /**
     * Maps true to 1 and false to 0, the inverse of valueOf(int).
     */
    public static int valueOf(boolean isUnReadBoolean) {
        if(isUnReadBoolean){
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only exactly 1 maps to true; 0, 2 or -1 all give false. So valueOf(valueOf(b)) always
     * returns b, but an int such as 2 does not round-trip.
     */
    public static boolean valueOf(int isUnreadInt) {
        if(isUnreadInt == 1){
            return true;
        } else {
            return false;
        }
    }

    public SchedulesListData(){

    }

    /**
     * Shallow copy: ownerData, reminder and the three lists are shared with the source, so adding
     * an attachment through one object shows in the other. creator, scheduleTypeId and notifyDate
     * are not copied and keep their defaults.
     */
    public SchedulesListData(SchedulesListData data){
        this.id = data.id;
        this.scheduleId = data.scheduleId ;
        this.calendarId = data.calendarId  ;
        this.ownerData = data.ownerData;
        this.domainId  = data.domainId    ;
        this.userId = data.userId  ;
        this.username = data.username  ;
        this.name = data.name  ;
        this.status = data.status  ;
        this.fullTime = data.fullTime   ;
        this.summary = data.summary  ;
        this.description = data.description ;
        this.location = data.location ;
        this.beginTime= data.beginTime ;
        this.endTime = data.endTime ;
        this.spanDays = data.spanDays ;
        this.beginDate= data.beginDate ;
        this.endDate = data.endDate ;
        this.acceptedDate = data.acceptedDate ;
        this.repeatType = data.repeatType  ;
        this.discussionId = data.discussionId ;
        this.disabled = data.disabled ;
        this.createTime = data.createTime ;
        this.modifyTime = data.modifyTime ;
        this.scheduleRole = data.scheduleRole ;
        this.reminder = data.reminder ;
        this.excludes = data.excludes ;
        this.attachments = data.attachments ;
        this.attendees = data.attendees  ;
        this.refreshTime = data.refreshTime  ;
        this.urlBeginTime = data.urlBeginTime ;
        this.scheduleItemId = data.scheduleItemId  ;
    }


    /**
     * Reads fields in the exact order writeToParcel writes them; any change to one must be
     * mirrored in the other. The lists, creator, scheduleTypeId, scheduleItemId and notifyDate are
     * not parceled, so excludes comes back empty and attachments and attendees come back null.
     */
    protected SchedulesListData(Parcel in) {
        id = in.readString();
        scheduleId = in.readString();
        calendarId = in.readString();
        // Nested objects use their own class loader; a null written by writeParcelable is read
        // back as null.
        ownerData = in.readParcelable(SchedulesOwnerData.class.getClassLoader());
        domainId = in.readString();
        userId = in.readString();
        username = in.readString();
        name = in.readString();
        status = in.readString();
        // Booleans travel as one byte, with 1 for true and 0 for false, and any nonzero byte reads
        // as true.
        fullTime = in.readByte() != 0;
        summary = in.readString();
        description = in.readString();
        location = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        spanDays = in.readInt();
        beginDate = in.readLong();
        endDate = in.readLong();
        acceptedDate = in.readLong();
        repeatType = in.readString();
        disabled = in.readByte() != 0;
        createTime = in.readLong();
        modifyTime = in.readLong();
        scheduleRole = in.readString();
        reminder = in.readParcelable(SchedulesReminderData.class.getClassLoader());
        refreshTime = in.readLong();
        urlBeginTime = in.readLong();
        // discussionId comes last in the stream, after the time fields, even though it is declared
        // earlier in the class.
        discussionId = in.readString();
    }

    public static final Creator<SchedulesListData> CREATOR = new Creator<SchedulesListData>() {
        @Override
        public SchedulesListData createFromParcel(Parcel in) {
            return new SchedulesListData(in);
        }

        @Override
        public SchedulesListData[] newArray(int size) {
            return new SchedulesListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(scheduleId);
        dest.writeString(calendarId);
        dest.writeParcelable(ownerData, flags);
        dest.writeString(domainId);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeByte((byte) (fullTime ? 1 : 0));
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(spanDays);
        dest.writeLong(beginDate);
        dest.writeLong(endDate);
        dest.writeLong(acceptedDate);
        dest.writeString(repeatType);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(scheduleRole);
        dest.writeParcelable(reminder, flags);
        dest.writeLong(refreshTime);
        dest.writeLong(urlBeginTime);
        dest.writeString(discussionId);
    }
}
