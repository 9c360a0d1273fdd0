/*
 * Represents a user as the contact lists show one. Gson fills the exposed fields from JSON, the
 * ShowListItem methods give lists a title, avatar, status and selection, and the Parcelable
 * methods carry the user between Android components. Every title method falls back from name to
 * username through getShowName. Online state is not stored here but asked of OnlineManager on each
 * call, and selection is a local flag that is parcelled but not exposed to JSON.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.OnlineManager;

public class User implements ShowListItem {

    @Expose
    @SerializedName("user_id")
    public String mUserId;
    @Expose
    @SerializedName("domain_id")
    public String mDomainId;
    @Expose
    @SerializedName("username")
    public String mUsername;
    @Expose
    @SerializedName("name")
    public String mName;
    @Expose
    @SerializedName("avatar")
    public String mAvatar;
    @Expose
    @SerializedName("phone")
    public String mPhone;
    @Expose
    @SerializedName("email")
    public String mEmail;
    @Expose
    @SerializedName("id_card")
    public String idCard;
    @Expose
    @SerializedName("tel")
    public String mTelephone;
    @Expose
    @SerializedName("signature")
    public String mSignature;
    @Expose
    @SerializedName("status")
    public String mStatus;

    public boolean mSelect;

    /**
     * Time the user confirmed a bing, shown in the confirmed list.
     */
    public long readTime;

    public User() {
    }

    /**
     * Returns false for a null id. Otherwise it compares with the stored login user id, so a null
     * stored id also gives false.
     */
    public static boolean isYou(Context context, String userId) {
        return null != userId && userId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public String getShowName() {
        // Example: name "" and username "u1" gives "u1", and so does a null name; name "Ann" gives
        // "Ann". If both are missing the result is null.
        return null == mName || mName.isEmpty() ? mUsername : mName;
    }

    /**
     * True only for a status string that is non-null and non-empty.
     */
    public boolean isStatusInitialized() {
        return null != mStatus && !mStatus.isEmpty();
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        // No pinyin is computed; sorting by this uses the show name itself.
        return getShowName();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getInfo() {
        return mSignature;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }

    /**
     * As OnlineManager keeps it.
     */
    @Override
    public boolean isOnline() {
        // Nothing is cached on the user, so the answer can change between calls.
        return OnlineManager.getInstance().isOnline(mUserId);
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    /**
     * Reads in exactly writeToParcel's order. idCard and mAccountName come after readTime although
     * they are declared elsewhere, and any new field must be added at the same place on both
     * sides.
     */
    protected User(Parcel in) {
        this.mUserId = in.readString();
        this.mDomainId = in.readString();
        this.mUsername = in.readString();
        this.mName = in.readString();
        this.mAvatar = in.readString();
        this.mPhone = in.readString();
        this.mEmail = in.readString();
        this.mTelephone = in.readString();
        this.mSignature = in.readString();
        this.mStatus = in.readString();
        // A non-zero byte means selected; writeToParcel writes 1 or 0.
        this.mSelect = in.readByte() != 0;
        this.readTime = in.readLong();
        this.idCard = in.readString();
        this.mAccountName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUserId);
        dest.writeString(this.mDomainId);
        dest.writeString(this.mUsername);
        dest.writeString(this.mName);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mPhone);
        dest.writeString(this.mEmail);
        dest.writeString(this.mTelephone);
        dest.writeString(this.mSignature);
        dest.writeString(this.mStatus);
        dest.writeByte(this.mSelect ? (byte) 1 : (byte) 0);
        dest.writeLong(this.readTime);
        dest.writeString(this.idCard);
        dest.writeString(this.mAccountName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The account name the H5 apps read; the same as the username.
     */
    @SerializedName("account_name")
    public String mAccountName;

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
