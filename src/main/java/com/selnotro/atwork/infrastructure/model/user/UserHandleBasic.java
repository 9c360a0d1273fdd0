/*
 * Holds a user id and a domain id that Gson maps from JSON and Android can parcel; UserHandleInfo
 * extends it and runs this parcel code first.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Identifies a user: id and domain.
 */
public class UserHandleBasic implements Parcelable {

    @Expose
    @SerializedName("user_id")
    public String mUserId;

    @Expose
    @SerializedName("domain_id")
    public String mDomainId;

    public UserHandleBasic() {
    }

    /**
     * UserHandleInfo's parcel constructor calls this before reading its own fields, so these two
     * strings must stay first, in this order, on both sides.
     */
    protected UserHandleBasic(Parcel in) {
        this.mUserId = in.readString();
        this.mDomainId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUserId);
        dest.writeString(this.mDomainId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates only base handles; UserHandleInfo has its own CREATOR.
     */
    public static final Creator<UserHandleBasic> CREATOR = new Creator<UserHandleBasic>() {
        @Override
        public UserHandleBasic createFromParcel(Parcel source) {
            return new UserHandleBasic(source);
        }

        @Override
        public UserHandleBasic[] newArray(int size) {
            return new UserHandleBasic[size];
        }
    };
}
