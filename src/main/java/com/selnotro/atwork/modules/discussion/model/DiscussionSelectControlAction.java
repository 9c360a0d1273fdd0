/*
 * Carries the discussion picker's settings across the intent as a Parcelable, writing the field
 * values and reading them back in one fixed order.
 */
package com.selnotro.atwork.modules.discussion.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the discussion picker shows and limits a choice: its title, at most mMax discussions, mMaxTip told when more are picked.
 */
public class DiscussionSelectControlAction implements Parcelable {

    public int mMax = Integer.MAX_VALUE;

    public String mMaxTip;

    public String mViewTitle;

    public DiscussionSelectControlAction() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, an int and then two strings;
     * changing one side without the other would mix up the values.
     */
    protected DiscussionSelectControlAction(Parcel in) {
        mMax = in.readInt();
        mMaxTip = in.readString();
        mViewTitle = in.readString();
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setMaxTip(String maxTip) {
        mMaxTip = maxTip;
    }

    public void setViewTitle(String viewTitle) {
        mViewTitle = viewTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMax);
        dest.writeString(mMaxTip);
        dest.writeString(mViewTitle);
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild the object, here through the Parcel
     * constructor.
     */
    public static final Creator<DiscussionSelectControlAction> CREATOR = new Creator<DiscussionSelectControlAction>() {
        @Override
        public DiscussionSelectControlAction createFromParcel(Parcel in) {
            return new DiscussionSelectControlAction(in);
        }

        @Override
        public DiscussionSelectControlAction[] newArray(int size) {
            return new DiscussionSelectControlAction[size];
        }
    };
}
