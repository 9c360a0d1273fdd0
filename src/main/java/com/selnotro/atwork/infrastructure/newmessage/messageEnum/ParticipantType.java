/*
 * Kinds of sender or target of a message, each with its lowercase string value.
 */
package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

public enum ParticipantType {

    User("user"), Discussion("discussion"), App("app"), Bing("bing"), System("system");

    private final String mValue;

    ParticipantType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    /**
     * Matching ignores case; an unknown or null value gives User.
     */
    public static ParticipantType toParticipantType(String value) {
        // E.g. "Discussion" gives Discussion; "group" or null gives User, so callers never get
        // null.
        for (ParticipantType type : values()) {
            if (type.mValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return User;
    }
}
