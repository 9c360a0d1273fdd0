/*
 * Records the user or discussion a screen was opened from, and passes it between components as a
 * Parcel. The source type goes first as its ordinal, with -1 standing for null. Id, domain id and
 * name follow, in the same order on both sides.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chat a screen was opened from: a user or a discussion.
 */
public class SourceInfo implements Parcelable {

    public SourceType mSourceType;

    public String mSourceId;

    public String mDomainId;

    public String mName;

    public SourceInfo() {
    }

    protected SourceInfo(Parcel in) {
        int typeIndex = in.readInt();
        // -1 restores a null type. 0 gives USER and 1 gives DISCUSSION, in the order SourceType
        // declares them.
        mSourceType = -1 == typeIndex ? null : SourceType.values()[typeIndex];
        mSourceId = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(null == mSourceType ? -1 : mSourceType.ordinal());
        dest.writeString(mSourceId);
        dest.writeString(mDomainId);
        dest.writeString(mName);
    }

    public static final Creator<SourceInfo> CREATOR = new Creator<SourceInfo>() {
        @Override
        public SourceInfo createFromParcel(Parcel in) {
            return new SourceInfo(in);
        }

        @Override
        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };
}
