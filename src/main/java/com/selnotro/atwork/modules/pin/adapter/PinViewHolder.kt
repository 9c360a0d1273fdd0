/*
 * Holds the views of one pinned-message row, each looked up by id once when the holder is built,
 * so an adapter can bind them without searching again.
 */
package com.selnotro.atwork.modules.pin.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R

class PinViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The fields follow two layers: a back layer with the username and action buttons, and a front
     * content layer with the message itself.
     */
    var flRoot: FrameLayout = view.findViewById(R.id.fl_root);

    /**
     * Views under behind_views: the username and the jump, repeat and unpin buttons.
     */
    var mBehindViews: RelativeLayout = view.findViewById(R.id.behind_views);
    var mTvUsername: TextView = view.findViewById(R.id.tv_username);
    var llButton: LinearLayout = view.findViewById(R.id.ll_button);
    var mJump: TextView = view.findViewById(R.id.bt_jump);
    var mRepeat: TextView = view.findViewById(R.id.bt_repeat);
    var mUnPin: TextView = view.findViewById(R.id.bt_un_pin);

    /**
     * Views of the content layer: the message container, avatar, times and more icon.
     */
    var flContent: FrameLayout = view.findViewById(R.id.fl_content);
    var mContainer: FrameLayout = view.findViewById(R.id.container);
    /**
     * The avatar id comes from the com.velbevan.szient resource class, not this module's R.
     */
    var mAvatar: ImageView = view.findViewById(com.velbevan.szient.R.id.iv_avatar);
    var mMsgTime: TextView = view.findViewById(R.id.tv_msg_time);
    var mIvMore: ImageView = view.findViewById(R.id.iv_more);
    var mPinTime: TextView = view.findViewById(R.id.tv_pin_time);
}
