/*
 * A list row for a section's "more" entry, carrying its label and the SearchContent it leads to,
 * and able to travel in a Parcel. Its label serves as the title, localised title and participant
 * title, the content's constant name serves as the id, and the other getters return null or false
 * while select does nothing.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * The "more" row closing a section of the "all" page; a tap shows the tab of its search content.
 */
public class SearchMoreItem implements ShowListItem {

    public String titleText;

    public SearchContent searchContent;

    public SearchMoreItem(String titleText, SearchContent searchContent) {
        this.titleText = titleText;
        this.searchContent = searchContent;
    }

    protected SearchMoreItem(Parcel in) {
        this.titleText = in.readString();
        // Reads in the order writeToParcel wrote. The content comes back by ordinal: SEARCH_APP is
        // written as 4 and read back as values()[4]. Both sides therefore need the same enum
        // order, and an index past the end throws.
        this.searchContent = SearchContent.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleText);
        // searchContent must be non-null here, since ordinal() is called on it.
        dest.writeInt(this.searchContent.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchMoreItem> CREATOR = new Parcelable.Creator<SearchMoreItem>() {
        @Override
        public SearchMoreItem createFromParcel(Parcel source) {
            return new SearchMoreItem(source);
        }

        @Override
        public SearchMoreItem[] newArray(int size) {
            return new SearchMoreItem[size];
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
        // Gives e.g. "SEARCH_USER", so two more rows for the same content share an id.
        return searchContent.name();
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
