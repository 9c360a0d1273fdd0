/*
 * Carries one link preview (url, title, cover image url, summary) for a bing message. It is built
 * from an ArticleItem, from Gson's untyped map output, or from a parcel. getTitle and getContent
 * expose the title and summary through BingMediaFollow.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 链接结构数据
 */
public class BingHyperlink implements Parcelable, BingMediaFollow {

    @Expose
    @SerializedName("url")
    public String mUrl;

    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("cover_url")
    public String mCoverUrl;

    @Expose
    @SerializedName("summary")
    public String mSummary;


    /**
     * Copies the four matching fields of an ArticleItem; a null articleItem throws
     * NullPointerException.
     */
    public static BingHyperlink getBingHyperlink(ArticleItem articleItem){
        BingHyperlink bingHyperlink = new BingHyperlink();
        bingHyperlink.mUrl = articleItem.url;
        bingHyperlink.mCoverUrl = articleItem.mCoverUrl;
        bingHyperlink.mTitle = articleItem.title;
        bingHyperlink.mSummary = articleItem.summary;

        return bingHyperlink;
    }


    /**
     * Body must be a List of LinkedTreeMap or null; null gives an empty list. Because fieldMap's
     * static type is LinkedTreeMap, each call resolves to the Object overload of getBingHyperlink,
     * not the ArticleItem one.
     */
    public static List<BingHyperlink> getBingHyperlinkList(Object body) {
        List<BingHyperlink> list = new ArrayList<>();

        if (null == body) {
            return list;
        }

        for (LinkedTreeMap<String, Object> fieldMap : (List<LinkedTreeMap<String, Object>>) body) {
            list.add(getBingHyperlink(fieldMap));
        }


        return list;
    }



    /**
     * Reads each field by its JSON key. Missing keys leave nulls, and a non-string value makes the
     * cast throw.
     */
    public static BingHyperlink getBingHyperlink(Object object) {
        LinkedTreeMap<String, Object> bingHyperlinkMap = (LinkedTreeMap<String, Object>) object;

        BingHyperlink bingHyperlink = new BingHyperlink();
        bingHyperlink.mUrl = (String) bingHyperlinkMap.get("url");
        bingHyperlink.mTitle = (String) bingHyperlinkMap.get("title");
        bingHyperlink.mCoverUrl = (String) bingHyperlinkMap.get("cover_url");
        bingHyperlink.mSummary = (String) bingHyperlinkMap.get("summary");

        return bingHyperlink;
    }

    /**
     * Writes the four strings in a fixed order that the Parcel constructor reads back in the same
     * order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mCoverUrl);
        dest.writeString(this.mSummary);
    }

    public BingHyperlink() {
    }

    protected BingHyperlink(Parcel in) {
        this.mUrl = in.readString();
        this.mTitle = in.readString();
        this.mCoverUrl = in.readString();
        this.mSummary = in.readString();
    }

    public static final Parcelable.Creator<BingHyperlink> CREATOR = new Parcelable.Creator<BingHyperlink>() {
        @Override
        public BingHyperlink createFromParcel(Parcel source) {
            return new BingHyperlink(source);
        }

        @Override
        public BingHyperlink[] newArray(int size) {
            return new BingHyperlink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getContent() {
        return mSummary;
    }
}
