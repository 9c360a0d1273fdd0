/*
 * A search-list title row that also carries a BingWithContactSearch and implements Parcelable, so
 * Android can pass it between components. After the superclass data, the Parcel constructor must
 * read the extra fields in the same order that writeToParcel writes them.
 */
package com.selnotro.atwork.modules.bing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

public class SearchBingTextTitleItem extends SearchTextTitleItem {

    public BingWithContactSearch mBingWithContactSearch;

    public SearchBingTextTitleItem(String titleText) {
        super(titleText);
    }

    /**
     * Writes the bing search object, then titleText, then center as one byte (1 for true). The
     * Parcel constructor must read them in exactly this order, or every later field is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mBingWithContactSearch, flags);
        dest.writeString(this.titleText);
        dest.writeByte(this.center ? (byte) 1 : (byte) 0);
    }

    protected SearchBingTextTitleItem(Parcel in) {
        super(in);
        this.mBingWithContactSearch = in.readParcelable(BingWithContactSearch.class.getClassLoader());
        this.titleText = in.readString();
        this.center = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<SearchBingTextTitleItem> CREATOR = new Parcelable.Creator<SearchBingTextTitleItem>() {
        @Override
        public SearchBingTextTitleItem createFromParcel(Parcel source) {
            return new SearchBingTextTitleItem(source);
        }

        @Override
        public SearchBingTextTitleItem[] newArray(int size) {
            return new SearchBingTextTitleItem[size];
        }
    };
}
