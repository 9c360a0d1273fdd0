/*
 * Names each body kind of a chat message by its string value, and toBodyType maps such a string
 * back.
 */
package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

public enum BodyType {

    Text("TEXT"), Image("IMAGE"), Voice("VOICE"), File("FILE"), Video("VIDEO"), Share("SHARE"),
    Sticker("STICKER"), Multipart("MULTIPART"), Quoted("QUOTED"), Article("ARTICLE"), Doc("DOC"),
    AnnoImage("ANNO_IMAGE"), AnnoFile("ANNO_FILE"), Template("TEMPLATE"), TemplateMeeting("TEMPLATE_MEETING"),
    RedEnvelop("RED_ENVELOP"), RedEnvelopGrabNotice("RED_ENVELOP_GRAB_NOTICE"), RedEnvelopRollbackNotice("RED_ENVELOP_ROLLBACK_NOTICE"),
    CalendarText("CALENDAR_TEXT"), ScheduleText("SCHEDULE_TEXT"), ScheduleInvite("SCHEDULE_INVITE"),
    /**
     * BingConfirm's value differs in case from the rest; toBodyType still matches "BING_CONFIRM"
     * because it ignores case.
     */
    BingText("BING_TEXT"), BingVoice("BING_VOICE"), BingConfirm("Bing_Confirm"),
    Voip("VOIP"), Meeting("MEETING"), System("SYSTEM"), Unknown("UNKNOWN");

    private final String mValue;

    BodyType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    /**
     * Matching ignores case; an unknown or null value gives Unknown.
     */
    public static BodyType toBodyType(String value) {
        // Linear scan in declaration order; "image" returns Image, "gif" falls through to Unknown.
        for (BodyType type : values()) {
            if (type.mValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return Unknown;
    }
}
