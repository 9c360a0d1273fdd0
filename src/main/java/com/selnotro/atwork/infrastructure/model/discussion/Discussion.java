/*
 * Models a group chat that Gson fills by its JSON names and that Android passes between components
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order: id,
 * domain, name, avatar, org code, members. As a ShowListItem, the title, pinyin and participant
 * title all return the raw name. Info, status, online and selection are fixed defaults.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat.
 */
public class Discussion implements ShowListItem {

    @SerializedName("id")
    public String mDiscussionId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    /** the organization the group belongs to, empty for a plain group */
    @SerializedName("org_code")
    public String mOrgCode;

    /** ids of the members */
    @SerializedName("members")
    public List<String> mMemberList = new ArrayList<>();

    public Discussion() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering one side
     * alone shifts every later field.
     */
    protected Discussion(Parcel in) {
        mDiscussionId = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
        mAvatar = in.readString();
        mOrgCode = in.readString();
        // Replaces the initial empty list. If a null list was written, this reads back as null.
        mMemberList = in.createStringArrayList();
    }

    public String getOrgCodeCompatible() {
        return mOrgCode;
    }

    /** an organization's group shows its members as employees */
    public boolean showEmployeeInfo() {
        // For example, an org code of null or "" gives false, and any non-empty code gives true.
        return !TextUtils.isEmpty(getOrgCodeCompatible());
    }

    /**
     * Returns the plain name, with no translation applied here.
     */
    public String getTitleI18n(Context context) {
        return mName;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getTitlePinyin() {
        return mName;
    }

    @Override
    public String getParticipantTitle() {
        return mName;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mDiscussionId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSelect() {
        // Selection is not stored: select ignores its argument and this always returns false.
        return false;
    }

    @Override
    public void select(boolean isSelect) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDiscussionId);
        dest.writeString(mDomainId);
        dest.writeString(mName);
        dest.writeString(mAvatar);
        dest.writeString(mOrgCode);
        dest.writeStringList(mMemberList);
    }

    /**
     * Android looks up this CREATOR when unparcelling, and it rebuilds each instance through the
     * Parcel constructor.
     */
    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel in) {
            return new Discussion(in);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };
}
