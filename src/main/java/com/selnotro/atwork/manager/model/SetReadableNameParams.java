package com.selnotro.atwork.manager.model;

import android.widget.TextView;

/**
 * What ContactShowNameHelper needs to show a user's readable name: the user, the discussion it
 * speaks in, the text view and the holder ("%s" stands for the name).
 */
public class SetReadableNameParams {

    public TextView mTextView;

    public String mUserId;

    public String mDomainId;

    public String mDiscussionId;

    public String mTitleHolder;

    /** show the holder with an empty name while the name loads */
    public boolean mLoadingHolder;

    /** color resource of the name inside the holder, 0 for none */
    public int mHighlightColor;

    public static SetReadableNameParams newSetReadableNameParams() {
        return new SetReadableNameParams();
    }

    public SetReadableNameParams setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    public SetReadableNameParams setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public SetReadableNameParams setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public SetReadableNameParams setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
        return this;
    }

    public SetReadableNameParams setTitleHolder(String titleHolder) {
        mTitleHolder = titleHolder;
        return this;
    }

    public SetReadableNameParams setLoadingHolder(boolean loadingHolder) {
        mLoadingHolder = loadingHolder;
        return this;
    }

    public SetReadableNameParams setHighlightColor(int highlightColor) {
        mHighlightColor = highlightColor;
        return this;
    }
}
