package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

/**
 * The send time shown inside a bubble after its text, with its views as a row hands them in.
 */
public class SomeStatusView {

    private ViewGroup mVgSomeStatusWrapperParent;

    private TextView mTvContentShow;

    private ImageView mIvStatus;

    private TextView mTvTime;

    private View mLlSomeStatusInfo;

    private int mContentTintColor;

    public static SomeStatusView newSomeStatusView() {
        return new SomeStatusView();
    }

    public SomeStatusView setVgSomeStatusWrapperParent(ViewGroup vgSomeStatusWrapperParent) {
        mVgSomeStatusWrapperParent = vgSomeStatusWrapperParent;
        return this;
    }

    public SomeStatusView setTvContentShow(TextView tvContentShow) {
        mTvContentShow = tvContentShow;
        return this;
    }

    public SomeStatusView setIvStatus(ImageView ivStatus) {
        mIvStatus = ivStatus;
        return this;
    }

    public SomeStatusView setTvTime(TextView tvTime) {
        mTvTime = tvTime;
        return this;
    }

    public SomeStatusView setContentTintColor(int contentTintColor) {
        mContentTintColor = contentTintColor;
        return this;
    }

    /**
     * The content text may take the width of the base less that of the status info.
     */
    public SomeStatusView setMaxTvContentWidthBaseOn(View base, View statusInfo) {
        if (null != mTvContentShow && 0 < base.getWidth()) {
            mTvContentShow.setMaxWidth(base.getWidth() - statusInfo.getWidth());
        }
        return this;
    }

    public SomeStatusView setLlSomeStatusInfo(View llSomeStatusInfo) {
        mLlSomeStatusInfo = llSomeStatusInfo;
        return this;
    }

    /**
     * Shows the message's send time; the status mark stays for the sender's own rows.
     */
    public void refresh(ChatPostMessage message) {
        if (null != mTvTime) {
            mTvTime.setText(TimeUtil.getStringForMillis(message.deliveryTime, "HH:mm"));
            mTvTime.setTextColor(mContentTintColor);
        }
        if (null != mIvStatus) {
            mIvStatus.setVisibility(View.GONE);
        }
        if (null != mLlSomeStatusInfo) {
            mLlSomeStatusInfo.setVisibility(View.VISIBLE);
        }
        if (null != mVgSomeStatusWrapperParent) {
            mVgSomeStatusWrapperParent.setVisibility(View.VISIBLE);
        }
    }
}
