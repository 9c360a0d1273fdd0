/*
 * Represents a member referenced by a bing message. It builds on UserHandleInfo and implements
 * ShowListItem so it can be shown and picked in member lists. Instances come from Gson's untyped
 * map output or from a parcel. mSelect holds the list selection state, which the two select
 * methods set or toggle.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingMember extends UserHandleInfo implements Parcelable, ShowListItem {

    @SerializedName("name")
    @Expose
    public String mShowName;

    /**
     * Not exposed to Gson and not written to the parcel, so parsed or restored members start
     * unselected.
     */
    public boolean mSelect = false;

    /**
     * Body must be a List of LinkedTreeMap or null; null yields an empty list, and any other shape
     * fails with ClassCastException.
     */
    public static List<BingMember> getBingMemberList(Object body) {

        List<BingMember> list = new ArrayList<>();

        if (null == body) {
            return list;
        }

        for (LinkedTreeMap<String, Object> bingMemberMap : (List<LinkedTreeMap<String, Object>>) body) {
            list.add(getBingMember(bingMemberMap));
        }

        return list;
    }
    /**
     * Only user_id, domain_id, name and avatar are read, and mStatus is left unset. Missing keys
     * leave nulls, and non-string values make the casts throw.
     */
    public static BingMember getBingMember(Object object){
        LinkedTreeMap<String, Object> bingMemberMap = (LinkedTreeMap<String, Object>)object;
        BingMember bingMember = new BingMember();

        bingMember.mUserId = (String)bingMemberMap.get("user_id");
        bingMember.mDomainId = (String) bingMemberMap.get("domain_id");
        bingMember.mShowName = (String) bingMemberMap.get("name");
        bingMember.mAvatar = (String) bingMemberMap.get("avatar");

        return bingMember;
    }

    public BingMember() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first, and the Parcel constructor calls super(in) first,
        // so both sides consume the same prefix before the fields below. The writes here and the
        // reads in the constructor must stay in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mShowName);
        dest.writeString(this.mShowName);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mStatus);
        dest.writeString(this.mUserId);
        dest.writeString(this.mDomainId);
    }

    protected BingMember(Parcel in) {
        super(in);
        this.mShowName = in.readString();
        this.mShowName = in.readString();
        this.mAvatar = in.readString();
        this.mStatus = in.readString();
        this.mUserId = in.readString();
        this.mDomainId = in.readString();
    }

    public static final Parcelable.Creator<BingMember> CREATOR = new Parcelable.Creator<BingMember>() {
        @Override
        public BingMember createFromParcel(Parcel source) {
            return new BingMember(source);
        }

        @Override
        public BingMember[] newArray(int size) {
            return new BingMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTitle() {
        return mShowName;
    }

    @Override
    public String getTitlePinyin() {
        // Returns an empty pinyin string, and getTitleI18n returns null, whatever mShowName holds.
        return "";
    }

    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return mShowName;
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
    public String getInfo() {
        return null;
    }

    /**
     * Returns null, and isOnline returns false, whatever mStatus or the other fields hold.
     */
    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public void select(boolean isSelect) {
        this.mSelect = isSelect;
    }

    /**
     * Flips the current selection, unlike select(boolean), which sets it directly.
     */
    public void select() {
        this.mSelect = !this.mSelect;
    }
}
