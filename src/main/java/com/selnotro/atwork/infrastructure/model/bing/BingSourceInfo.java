/*
 * Carries a SourceType plus an id, a domain id and an org code so they can travel in an Android
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.SourceType;

public class BingSourceInfo implements Parcelable {

    public SourceType mSourceType;
    public String mDomainId;
    public String mId;
    public String mOrgCode;

    /**
     * Leaves the three string fields null.
     */
    public BingSourceInfo(SourceType sourceType) {
        mSourceType = sourceType;
    }

    public BingSourceInfo(SourceType sourceType, String id, String domainId, String orgCode) {
        this.mSourceType = sourceType;
        this.mId = id;
        this.mDomainId = domainId;
        this.mOrgCode = orgCode;
    }


    public BingSourceInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored as its ordinal, with -1 marking a null type. The reader indexes
        // SourceType.values() with that number, so both sides need the same SourceType constant
        // order.
        dest.writeInt(this.mSourceType == null ? -1 : this.mSourceType.ordinal());
        dest.writeString(this.mDomainId);
        dest.writeString(this.mId);
        dest.writeString(this.mOrgCode);
    }

    protected BingSourceInfo(Parcel in) {
        int tmpMSourceType = in.readInt();
        this.mSourceType = tmpMSourceType == -1 ? null : SourceType.values()[tmpMSourceType];
        // Reads in exactly the write order: domain id, id, then org code.
        this.mDomainId = in.readString();
        this.mId = in.readString();
        this.mOrgCode = in.readString();
    }

    public static final Creator<BingSourceInfo> CREATOR = new Creator<BingSourceInfo>() {
        @Override
        public BingSourceInfo createFromParcel(Parcel source) {
            return new BingSourceInfo(source);
        }

        @Override
        public BingSourceInfo[] newArray(int size) {
            return new BingSourceInfo[size];
        }
    };
}
