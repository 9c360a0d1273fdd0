/*
 * Gson fills the fields from the login response by @SerializedName. The parcel constructor and
 * writeToParcel carry all nine fields in one fixed order, so the token can move between Android
 * components.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The token the server gives at login; with no bound phone it carries the mobile and pin id to bind.
 */
public class LoginToken implements Parcelable {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("issued_time")
    public long issuedTime;

    /**
     * Both times are carried exactly as received; nothing here compares them with the clock.
     */
    @SerializedName("expire_time")
    public long expireTime;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("pin_id")
    public String pinId;

    /** The account's password is still to be set (the server set none yet). */
    @SerializedName("need_init_pwd")
    public boolean needInitPwd;

    public LoginToken() {
    }

    /**
     * Reads in writeToParcel's order: four strings, two longs, two strings and a byte. Changing
     * one side alone shifts every later field.
     */
    protected LoginToken(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        clientId = in.readString();
        domainId = in.readString();
        issuedTime = in.readLong();
        expireTime = in.readLong();
        mobile = in.readString();
        pinId = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        needInitPwd = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(clientId);
        dest.writeString(domainId);
        dest.writeLong(issuedTime);
        dest.writeLong(expireTime);
        dest.writeString(mobile);
        dest.writeString(pinId);
        dest.writeByte((byte) (needInitPwd ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild tokens, and arrays of tokens, from a parcel.
     */
    public static final Creator<LoginToken> CREATOR = new Creator<LoginToken>() {
        @Override
        public LoginToken createFromParcel(Parcel in) {
            return new LoginToken(in);
        }

        @Override
        public LoginToken[] newArray(int size) {
            return new LoginToken[size];
        }
    };
}
