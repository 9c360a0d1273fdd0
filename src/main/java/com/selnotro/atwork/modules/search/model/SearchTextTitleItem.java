/*
 * A section heading row that fills ShowListItem with its text and can travel in a Parcel. The text
 * serves as the title, localised title, participant title and id, the other getters return null or
 * false, and select does nothing. The center flag starts false from the public constructor and is
 * set on the field directly.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A section title row in a search result list, left-aligned or centered.
 */
public class SearchTextTitleItem implements ShowListItem {

    public String titleText;

    public boolean center;

    public SearchTextTitleItem(String titleText) {
        this.titleText = titleText;
    }

    protected SearchTextTitleItem(Parcel in) {
        this.titleText = in.readString();
        // Reads the fields in the order writeToParcel writes them; any nonzero byte counts as
        // centered.
        this.center = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleText);
        // The field order here must match the reads in the parcel constructor.
        dest.writeByte(this.center ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchTextTitleItem> CREATOR = new Parcelable.Creator<SearchTextTitleItem>() {
        @Override
        public SearchTextTitleItem createFromParcel(Parcel source) {
            return new SearchTextTitleItem(source);
        }

        @Override
        public SearchTextTitleItem[] newArray(int size) {
            return new SearchTextTitleItem[size];
        }
    };

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public String getTitlePinyin() {
        return null;
    }

    @Override
    public String getTitleI18n(Context context) {
        return titleText;
    }

    @Override
    public String getParticipantTitle() {
        return titleText;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getId() {
        // Two headings with the same text get the same id, and a null text gives a null id.
        return titleText;
    }

    @Override
    public String getDomainId() {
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
}
