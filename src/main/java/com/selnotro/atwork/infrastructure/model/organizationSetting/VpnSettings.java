/*
 * Models one VPN entry of an organization's settings, which Gson fills from JSON and Android
 * passes between components as a Parcelable. The nested VpnCredentials is parcelled inside it
 * through writeParcelable, so the field order of both classes matters. canEdit decides, from the
 * credential type read without regard to case and from the stored login secret, whether the user
 * supplies the credentials. In both classes the parcel constructor must read fields in the order
 * writeToParcel writes them, or every later field is shifted.
 */
package com.selnotro.atwork.infrastructure.model.organizationSetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.w6s.W6sKt;

import java.util.List;

/**
 * One VPN route of an organization's settings: where it connects, which credentials it uses, the
 * internal networks that need no VPN and the apps that need it.
 */
public class VpnSettings implements Parcelable {

    @SerializedName("id")
    public String mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("type")
    public String mType;

    @SerializedName("host")
    public String mHost;

    @SerializedName("port")
    public int mPort;

    @SerializedName("chief")
    public boolean mChief;

    @SerializedName("credentials")
    public VpnCredentials mVpnCredentials;

    @SerializedName("white_lists")
    public List<String> mWhiteLists;

    @SerializedName("apps")
    public List<String> mApps;

    /**
     * Compares by id with mId as the receiver, so mId must be non-null; a null selectedVpnId gives
     * false.
     */
    public boolean isSelected(String selectedVpnId) {
        return mId.equals(selectedVpnId);
    }

    /**
     * The user's own credentials are used (and can be edited) for OTHER, and for USER while no login
     * secret is stored.
     */
    public boolean canEdit() {
        // Without credentials there is nothing to edit, whatever the type.
        if (null == mVpnCredentials) {
            return false;
        }
        if (VpnCredentialType.OTHER.toString().equalsIgnoreCase(mVpnCredentials.mType)) {
            return true;
        }
        // Example: type "user" with an empty stored login secret gives true; the same type with a
        // secret stored, or type "GLOBAL", gives false.
        return VpnCredentialType.USER.toString().equalsIgnoreCase(mVpnCredentials.mType)
                && StringUtils.isEmpty(LoginUserInfo.getInstance().getLoginSecret(W6sKt.getCtxApp()));
    }

    public static class VpnCredentials implements Parcelable {

        @SerializedName("type")
        public String mType;

        @SerializedName("username")
        public String mUsername;

        @SerializedName("password")
        public String mPassword;

        public VpnCredentials() {
        }

        /**
         * Reads type, username and password in the same order writeToParcel writes them.
         */
        protected VpnCredentials(Parcel in) {
            mType = in.readString();
            mUsername = in.readString();
            mPassword = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mType);
            dest.writeString(mUsername);
            dest.writeString(mPassword);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VpnCredentials> CREATOR = new Creator<VpnCredentials>() {
            @Override
            public VpnCredentials createFromParcel(Parcel source) {
                return new VpnCredentials(source);
            }

            @Override
            public VpnCredentials[] newArray(int size) {
                return new VpnCredentials[size];
            }
        };
    }

    public VpnSettings() {
    }

    protected VpnSettings(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mType = in.readString();
        mHost = in.readString();
        mPort = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        mChief = in.readByte() != 0;
        // Uses the nested class's class loader so its CREATOR can rebuild the credentials;
        // credentials written as null by writeParcelable read back as null.
        mVpnCredentials = in.readParcelable(VpnCredentials.class.getClassLoader());
        // Both string lists are read back in write order, the white list before the apps.
        mWhiteLists = in.createStringArrayList();
        mApps = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mType);
        dest.writeString(mHost);
        dest.writeInt(mPort);
        dest.writeByte(mChief ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mVpnCredentials, flags);
        dest.writeStringList(mWhiteLists);
        dest.writeStringList(mApps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VpnSettings> CREATOR = new Creator<VpnSettings>() {
        @Override
        public VpnSettings createFromParcel(Parcel source) {
            return new VpnSettings(source);
        }

        @Override
        public VpnSettings[] newArray(int size) {
            return new VpnSettings[size];
        }
    };
}
