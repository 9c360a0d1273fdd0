package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user handle with what is shown for it: name, avatar and status.
 */
public class UserHandleInfo extends UserHandleBasic {

    // BingMember keeps its own mShowName as "name"; one name may not stand for two fields.
    @Expose
    public String mShowName;

    @Expose
    @SerializedName("avatar")
    public String mAvatar;

    @Expose
    @SerializedName("status")
    public String mStatus;

    public UserHandleInfo() {
    }

    protected UserHandleInfo(Parcel in) {
        super(in);
        this.mShowName = in.readString();
        this.mAvatar = in.readString();
        this.mStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mShowName);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mStatus);
    }

    public static final Creator<UserHandleInfo> CREATOR = new Creator<UserHandleInfo>() {
        @Override
        public UserHandleInfo createFromParcel(Parcel source) {
            return new UserHandleInfo(source);
        }

        @Override
        public UserHandleInfo[] newArray(int size) {
            return new UserHandleInfo[size];
        }
    };
}
