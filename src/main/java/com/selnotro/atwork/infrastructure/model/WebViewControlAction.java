/*
 * Collects the options for opening a web page. Callers start from newAction() and chain setters,
 * each of which changes one field and returns the same instance. The result is put in a Parcel for
 * the web view screen. writeToParcel and the Parcel constructor must list the fields in one order,
 * with booleans as single bytes and the article as a Serializable. A new field must be added at
 * the same place in both.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

/**
 * What WebViewActivity opens and how: built with newAction() and the chained setters.
 */
public class WebViewControlAction implements Parcelable {

    public String mUrl;

    public String mTitle;

    public boolean mNeedShare;

    public boolean mHideTitle;

    public boolean mBackHome;

    public boolean mNeedClose;

    public int mFrom;

    /** the unpacked widget release that "local://" urls point into */
    public String mLocalReleaseDataPath;

    public boolean mNeedChangeStatusBar;

    /** The link shown, as an article (for sharing it on). */
    public ArticleItem mArticleItem;

    /**
     * Returns a new instance on each call, like the public constructor, so no state is shared
     * between actions.
     */
    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    /**
     * Every setter returns this, so calls chain. For example,
     * newAction().setUrl(url).setTitle(title).setNeedShare(true) gives one object with all three
     * values set.
     */
    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        mTitle = title;
        return this;
    }

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }

    public WebViewControlAction setHideTitle(boolean hideTitle) {
        mHideTitle = hideTitle;
        return this;
    }

    public WebViewControlAction setBackHome(boolean backHome) {
        mBackHome = backHome;
        return this;
    }

    public WebViewControlAction setNeedClose(boolean needClose) {
        mNeedClose = needClose;
        return this;
    }

    public WebViewControlAction setFrom(int from) {
        mFrom = from;
        return this;
    }

    public WebViewControlAction setLocalReleaseDataPath(String localReleaseDataPath) {
        mLocalReleaseDataPath = localReleaseDataPath;
        return this;
    }

    public WebViewControlAction setNeedChangeStatusBar(boolean needChangeStatusBar) {
        mNeedChangeStatusBar = needChangeStatusBar;
        return this;
    }

    public WebViewControlAction setArticleItem(ArticleItem articleItem) {
        this.mArticleItem = articleItem;
        return this;
    }

    public WebViewControlAction() {
    }

    /**
     * Reads in the exact order writeToParcel writes: two strings, four flag bytes, the int, the
     * release path, one more flag byte, then the article.
     */
    protected WebViewControlAction(Parcel in) {
        this.mUrl = in.readString();
        this.mTitle = in.readString();
        this.mNeedShare = in.readByte() != 0;
        this.mHideTitle = in.readByte() != 0;
        this.mBackHome = in.readByte() != 0;
        this.mNeedClose = in.readByte() != 0;
        this.mFrom = in.readInt();
        this.mLocalReleaseDataPath = in.readString();
        this.mNeedChangeStatusBar = in.readByte() != 0;
        // readSerializable gives null when null was written, so an action without an article comes
        // back without one.
        this.mArticleItem = (ArticleItem) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrl);
        dest.writeString(this.mTitle);
        // A boolean is stored as one byte, 1 for true and 0 for false. It is read back as true for
        // any non-zero byte.
        dest.writeByte(this.mNeedShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mHideTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mBackHome ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mNeedClose ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mFrom);
        dest.writeString(this.mLocalReleaseDataPath);
        dest.writeByte(this.mNeedChangeStatusBar ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.mArticleItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WebViewControlAction> CREATOR = new Parcelable.Creator<WebViewControlAction>() {
        @Override
        public WebViewControlAction createFromParcel(Parcel source) {
            return new WebViewControlAction(source);
        }

        @Override
        public WebViewControlAction[] newArray(int size) {
            return new WebViewControlAction[size];
        }
    };
}
