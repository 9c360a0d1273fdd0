package com.w6s;

/**
 * Favorite categories, each matching the body type stored in favorites_.type_.
 */
public enum FavoriteType {

    CHAT_RECODE("MULTIPART"), FILE("FILE"), ANNO_FILE("ANNO_FILE"), IMAGE("IMAGE"), VIDEO("VIDEO"), VOICE("VOICE"), LINK("SHARE");

    private final String mValue;

    FavoriteType(String value) {
        mValue = value;
    }

    public String StringValueOf() {
        return mValue;
    }

    /**
     * The right side of "type_ = ..."; files and images also take their annotated kinds.
     */
    public String sqlString() {
        if (this == FILE) {
            return "'FILE' OR type_ = 'ANNO_FILE'";
        }
        if (this == IMAGE) {
            return "'IMAGE' OR type_ = 'ANNO_IMAGE'";
        }
        return "'" + mValue + "'";
    }
}
