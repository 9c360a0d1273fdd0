/*
 * Describes a chat session for lists and screens, and carries its identity across Parcels. Enum
 * fields are written as ordinals, with -1 for null, and read back through values(). Adding or
 * reordering SessionType or EntryType constants therefore changes what an earlier parcel reads.
 * Only identifier, type, name, domain id, org id, entry type and avatar are written, so unread,
 * lastMessage and lastTime come back as 0, null and 0.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A conversation: with a user, a discussion, a service or a light app.
 */
public class Session implements Parcelable {

    public enum EntryType {
        To_K9Email
    }

    public String identifier;

    public SessionType type;

    public String name;

    public String mDomainId;

    public String orgId;

    public EntryType entryType;

    /** messages not read yet, in this run of the app */
    public int unread;

    /** the newest message's text and delivery time, for the chat list */
    public String lastMessage;

    public long lastTime;

    public Session() {
    }

    protected Session(Parcel in) {
        identifier = in.readString();
        int typeIndex = in.readInt();
        // A -1 index means the type was null when written. Any other number indexes
        // SessionType.values(), so 1 gives Discussion.
        type = -1 == typeIndex ? null : SessionType.values()[typeIndex];
        name = in.readString();
        mDomainId = in.readString();
        orgId = in.readString();
        int entryTypeIndex = in.readInt();
        entryType = -1 == entryTypeIndex ? null : EntryType.values()[entryTypeIndex];
        mAvatar = in.readString();
    }

    public boolean isDiscussionType() {
        return SessionType.Discussion == type;
    }

    public boolean isAppType() {
        // Service and LightApp both count as app sessions; User and Discussion do not.
        return SessionType.Service == type || SessionType.LightApp == type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeInt(null == type ? -1 : type.ordinal());
        dest.writeString(name);
        dest.writeString(mDomainId);
        dest.writeString(orgId);
        dest.writeInt(null == entryType ? -1 : entryType.ordinal());
        dest.writeString(mAvatar);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public String mAvatar;
}
