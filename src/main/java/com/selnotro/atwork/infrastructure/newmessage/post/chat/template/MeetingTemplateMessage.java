/*
 * A chat template message for a meeting: its meeting fields travel as a list of single key/value
 * metadata entries inside the "body" map. getTemplateMessageFromJson creates an instance and runs
 * parseChatBody, which lets the parent parse first, then fixes the body type and walks the
 * metadata list. getChatBody does the reverse on top of the parent's body. The status checks
 * derive meeting state from the timestamps, where zero or less means unset, and the nested Builder
 * copies its values onto a new instance after the parent's assemble.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.Metadata;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LongUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingTemplateMessage extends TemplateMessage {

    /**
     * Metadata keys used both when parsing and in getChatBody; they are not final, so reassigning
     * one changes both directions at once.
     */
    public static String MEETING_ID = "meeting_id";
    public static String MEETING_TYPE = "meeting_type";
    public static String MEETING_START_TIME = "meeting_start_time";
    public static String MEETING_NUM = "meeting_num";
    public static String MEETING_NAME = "meeting_name";

    //预定会议开始时间
    public static String MEETING_RESERVE_START_TIME = "meeting_reserve_start_time";
    //预定会议结束时间
    public static String MEETING_RESERVE_END_TIME = "meeting_reserve_end_time";


    @Expose
    public String meetingId;
    @Expose
    public String meetingName;
    @Expose
    public String meetingNum;
    @Expose
    public String meetingType;
    //会议开始时间, 默认为0, 表示尚未开始
    @Expose
    public long meetingStartTime;

    //会议结束时间
    @Expose
    public long meetingEndTime = -1;

    //会议预定开始时间
    @Expose
    public long meetingReserveStartTime;
    //会议预定结束时间
    @Expose
    public long meetingReserveEndTime;
    //会议是否已取消
    @Expose
    public boolean cancel = false;

    /**
     * The map must hold a "body" map, because parseChatBody reads it without a null check.
     */
    public static MeetingTemplateMessage getTemplateMessageFromJson(Map<String, Object> map) {
        MeetingTemplateMessage meetingMessage = new MeetingTemplateMessage();
        meetingMessage.parseChatBody(map);
        return meetingMessage;
    }

    @Override
    public ChatPostMessage.ChatType getChatType() {
        return ChatPostMessage.ChatType.TEMPLATE_MEETING;
    }

    @Override
    protected void parseChatBody(Map<String, Object> objectMap) {
        super.parseChatBody(objectMap);
        // A missing "body" entry gives null here, and parseMetaData would then throw
        // NullPointerException on containsKey.
        Map<String, Object> bodyMap = (Map<String, Object>) objectMap.get("body");
        initChatTypeMessageValue(bodyMap);
        mBodyType = BodyType.TemplateMeeting;
        parseMetaData(bodyMap);
    }

    private void parseMetaData(Map<String, Object> bodyMap) {
        // Without a "metadata" entry the meeting fields keep their defaults: null strings, zero
        // times and an end time of -1.
        if (!bodyMap.containsKey("metadata")) {
            return;
        }

        parseMetaData((List<Map<String, Object>>)bodyMap.get("metadata"));
    }

    private void parseMetaData(List<Map<String, Object>> metaDataList) {
        // Each entry is matched against the keys in turn, and continue stops at the first match;
        // unknown keys are skipped, and a repeated key overwrites the earlier value.
        for (Map<String, Object> metaData : metaDataList) {


            if (Metadata.containsKey(metaData, MEETING_ID)) {
                meetingId = Metadata.getValue(metaData);
                continue;
            }

            if (Metadata.containsKey(metaData, MEETING_TYPE)) {
                meetingType = Metadata.getValue(metaData);
                continue;
            }

            if (Metadata.containsKey(metaData, MEETING_START_TIME)) {
                // Long.parseLong throws NumberFormatException for non-numeric or null text, so a
                // bad start time aborts the whole parse.
                meetingStartTime = Long.parseLong(Metadata.getValue(metaData));
                continue;
            }

            if (Metadata.containsKey(metaData, MEETING_NUM)) {
                meetingNum = Metadata.getValue(metaData);
                continue;

            }
            if (Metadata.containsKey(metaData, MEETING_NAME)) {
                meetingName = Metadata.getValue(metaData);
                continue;
            }

            if (Metadata.containsKey(metaData, MEETING_RESERVE_START_TIME)) {
                meetingReserveStartTime = LongUtil.parseLong(Metadata.getValue(metaData));
                continue;
            }

            if (Metadata.containsKey(metaData, MEETING_RESERVE_END_TIME)) {
                meetingReserveEndTime = LongUtil.parseLong(Metadata.getValue(metaData));
                continue;
            }


        }
    }

    @Override
    public Map<String, Object> getChatBody() {
        // Numeric fields are written as decimal strings via "" + value, so a start time of 0
        // becomes "0" and parses back to 0. meetingEndTime and cancel are not written, so a parse
        // of this body leaves them at -1 and false.
        Map<String, Object> body = super.getChatBody();
        List<Map<String, String>> metaData = new ArrayList();
        metaData.add(Metadata.singleDataMap(MEETING_TYPE, meetingType));
        metaData.add(Metadata.singleDataMap(MEETING_ID, meetingId));
        metaData.add(Metadata.singleDataMap(MEETING_START_TIME, "" + meetingStartTime));
        metaData.add(Metadata.singleDataMap(MEETING_NUM, meetingNum));
        metaData.add(Metadata.singleDataMap(MEETING_NAME, meetingName));
        metaData.add(Metadata.singleDataMap(MEETING_RESERVE_START_TIME, "" + meetingReserveStartTime));
        metaData.add(Metadata.singleDataMap(MEETING_RESERVE_END_TIME, "" + meetingReserveEndTime));

        body.put("metadata", metaData);
        return body;
    }


    public static MeetingTemplateMessage.Builder newBuilder() {
        return new MeetingTemplateMessage.Builder();
    }

    /**
     * Each row holds one content whose {{key.DATA}} placeholder is filled from the data entry with
     * the same key, as built by meetingTemplateDataList.
     */
    public static List<List<TemplateMessage.TemplateContent>> meetingTemplateContents() {
        TemplateMessage.TemplateContent contentFirst = new TemplateMessage.TemplateContent();
        contentFirst.align = "left";
        contentFirst.content = "{{meetingName.DATA}}";

        TemplateMessage.TemplateContent contentSecond = new TemplateMessage.TemplateContent();
        contentSecond.align = "left";
        contentSecond.content = "会议号: {{meetingNo.DATA}}";

        TemplateMessage.TemplateContent contentThird = new TemplateMessage.TemplateContent();
        contentThird.align = "left";
        contentThird.content = "会议状态: {{meetingStatus.DATA}}";


        List<List<TemplateMessage.TemplateContent>> listList = new ArrayList();
        listList.add(ListUtil.makeSingleList(contentFirst));
        listList.add(ListUtil.makeSingleList(contentSecond));
        return listList;
    }

    /**
     * The keys match the placeholders in meetingTemplateContents; the meetingId argument fills
     * "meetingNo".
     */
    public static List<TemplateMessage.TemplateData> meetingTemplateDataList(String name, String meetingId) {
        TemplateMessage.TemplateData data1 = new TemplateMessage.TemplateData();
        data1.key = "meetingName";
        data1.value = name;

        TemplateMessage.TemplateData data2 = new TemplateMessage.TemplateData();
        data2.key = "meetingNo";
        data2.value = meetingId;

        List<TemplateMessage.TemplateData> dataList = new ArrayList();
        dataList.add(data1);
        dataList.add(data2);
        return dataList;
    }

    /**
     * An ended meeting never counts as started, even if its start time is set.
     */
    public boolean isMeetingStarting() {
        if(isMeetingEnd()) {
            return false;
        }

        boolean isStarting = 0 < meetingStartTime;
        return isStarting;
    }

    /**
     * Waiting only needs a positive reserved start, so a reserved meeting that has already started
     * is still reported as waiting.
     */
    public boolean isMeetingWaitToStart() {
        if(isMeetingEnd()) {
            return false;
        }

        boolean isWaiting = 0 < meetingReserveStartTime;
        return isWaiting;
    }

    /**
     * meetingEndTime starts at -1, so a meeting counts as ended only once a positive end time is
     * stored.
     */
    public boolean isMeetingEnd() {
        boolean isEnd =  0 < meetingEndTime;
        return isEnd;
    }

    /**
     * getMeetingDuration returns -1 when there is no positive start time, which is the case this
     * rejects.
     */
    public boolean isMeetingDurationValid() {
        boolean valid = -1 != getMeetingDuration();
        return valid;
    }


    /**
     * Example: start 1,000 and end 61,000 give 60,000 ms; before the meeting ends, the current
     * time replaces the end, so the duration keeps growing.
     */
    public long getMeetingDuration() {
        if( 0 >= meetingStartTime) {
            return -1;
        }

        long currentOrEnd = isMeetingEnd() ? meetingEndTime : TimeUtil.getCurrentTimeInMillis();
        long duration =  currentOrEnd - meetingStartTime;
        return duration;
    }

    /**
     * Both reserved times must be positive; a message with only one of them counts as instant.
     */
    public boolean isReserveType() {
        return (0 < meetingReserveStartTime) && (0 < meetingReserveEndTime);
    }

    /**
     * 预定会议模式下, 开始会议的按钮是否可以点击
     *
     * 开始前 一天外 都不可点击
     */
    public boolean isReserveMeetingCanEnter() {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in int arithmetic. The difference is
        // negative once the reserved start has passed, or when it is 0, so both cases allow entry.
        // Example: a start two days ahead gives 172,800,000, which is over one day, so entry waits
        // unless the meeting is already started.
        long oneDay = 24 * 60 * 60 * 1000;
        boolean beforeOneDay = oneDay >= (meetingReserveStartTime - TimeUtil.getCurrentTimeInMillis());
        boolean canEnter = isMeetingStarting() || beforeOneDay;
        return canEnter;
    }

    /**
     * The exact opposite of isReserveType.
     */
    public boolean isInstant() {
        return !isReserveType();
    }


    /**
     * Holds meeting values until build; end time and cancel have no setters here, so built
     * messages keep -1 and false.
     */
    static public class Builder extends TemplateMessage.Builder<MeetingTemplateMessage.Builder> {
        private String mMeetingId;
        private String mMeetingNum;
        private String mMeetingName;
        private String mMeetingType;
        private long mMeetingStartTime;
        private long mMeetingReserveStartTime;
        private long mMeetingReserveEndTime;


        public MeetingTemplateMessage.Builder setMeetingId(String id) {
            mMeetingId = id;
            return this;
        }

        public MeetingTemplateMessage.Builder setMeetingNum(String meetingNum) {
            mMeetingNum = meetingNum;
            return this;
        }

        public MeetingTemplateMessage.Builder setMeetingName(String meetingName) {
            mMeetingName = meetingName;
            return this;
        }

        public MeetingTemplateMessage.Builder setMeetingType(String type) {
            mMeetingType = type;
            return this;
        }

        public MeetingTemplateMessage.Builder setMeetingStartTime(long startTime) {
            mMeetingStartTime = startTime;
            return this;
        }

        public MeetingTemplateMessage.Builder setMeetingReserveStartTime(long startTime) {
            mMeetingReserveStartTime = startTime;
            return this;
        }

        public MeetingTemplateMessage.Builder setMeetingReserveEndTime(long endTime) {
            mMeetingReserveEndTime = endTime;
            return this;
        }

        @Override
        protected BodyType getBodyType() {
            return BodyType.TemplateMeeting;
        }


        /**
         * The parent assemble runs first for the shared template fields, then the meeting fields
         * are copied.
         */
        public void assemble(MeetingTemplateMessage message) {
            super.assemble(message);
            message.meetingId = mMeetingId;
            message.meetingNum = mMeetingNum;
            message.meetingName = mMeetingName;
            message.meetingType = mMeetingType;
            message.meetingStartTime = mMeetingStartTime;
            message.meetingReserveStartTime = mMeetingReserveStartTime;
            message.meetingReserveEndTime = mMeetingReserveEndTime;
        }

        @Override
        public MeetingTemplateMessage build() {

            // Each build call returns a new message, so one builder can produce several
            // independent copies.
            MeetingTemplateMessage meetingTemplateMessage = new MeetingTemplateMessage();

            assemble(meetingTemplateMessage);

            return meetingTemplateMessage;
        }
        
    }
}
