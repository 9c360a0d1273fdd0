/*
 * Wraps another ShowListItem together with a count so it can appear in a list. Identity comes from
 * the wrapped contact, while the display getters return null, "" or false and select does nothing.
 * The contact and the count pass through a Parcel in a fixed order.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

public class BingWithContactSearch implements ShowListItem {


    /**
     * Must be set before getId or getDomainId is called, since both call into it directly.
     */
    public ShowListItem mContact;

    /**
     * Written and read as a plain int after the contact.
     */
    public int mCount;




    @Override
    public String getId() {
        return mContact.getId();

    }

    @Override
    public String getDomainId() {
        return mContact.getDomainId();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTitlePinyin() {
        return "";
    }

    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return null;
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
        // The contact goes first and the count second; the Parcel constructor reads them in this
        // same order.
        dest.writeParcelable(this.mContact, flags);
        dest.writeInt(this.mCount);
    }

    public BingWithContactSearch() {
    }

    protected BingWithContactSearch(Parcel in) {
        // Loads the nested item with the ShowListItem class loader so its concrete Parcelable
        // class can be resolved.
        this.mContact = in.readParcelable(ShowListItem.class.getClassLoader());
        this.mCount = in.readInt();
    }

    public static final Parcelable.Creator<BingWithContactSearch> CREATOR = new Parcelable.Creator<BingWithContactSearch>() {
        @Override
        public BingWithContactSearch createFromParcel(Parcel source) {
            return new BingWithContactSearch(source);
        }

        @Override
        public BingWithContactSearch[] newArray(int size) {
            return new BingWithContactSearch[size];
        }
    };
}
