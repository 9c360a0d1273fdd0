/*
 * Shows a pinned share message that invites the user to an organization: the org icon, an invite
 * title built from the org name, and a digest line. A tap hands the message to
 * ShareMsgHelper.jumpOrgInvite. Only the one-argument constructor inflates the layout and
 * registers the click. setData then fills the views from the message's content.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper
import com.selnotro.atwork.utils.AvatarHelper

class PinOrgInviteChatView : RelativeLayout {

    private lateinit var mContext: Context
    private var mTitleView: TextView? = null
    private var mContentView: LinearLayout? = null
    private var mDigestView: TextView? = null
    private var mCoverView: ImageView? = null

    private var message: ShareChatMessage? = null

    /**
     * Only records the context. No layout is inflated and no listener is set, so every view field
     * stays null and setData's safe-call writes are skipped.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }


    constructor(context: Context) : super(context) {
        this.mContext = context
        findView()
        registerListener()
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_org_invite_chat, this)

        mTitleView = view.findViewById(R.id.chat_left_share_title_org) as TextView
        mContentView = view.findViewById(R.id.chat_left_share_content_org) as LinearLayout
        mDigestView = view.findViewById(R.id.chat_left_share_digest_org) as TextView
        mCoverView = view.findViewById(R.id.chat_left_share_cover_org) as ImageView
    }

    private fun registerListener() {
        mContentView!!.setOnClickListener { ShareMsgHelper.jumpOrgInvite(mContext, message) }
    }

    fun setData(message: ShareChatMessage) {

        this.message = message

        AvatarHelper.setOrgIconrByOrgId(message.content.mOrgAvatar, mCoverView, false, false)

        // With an empty or null org name, neither the digest nor the title is changed, so both
        // keep their previous text.
        if (!TextUtils.isEmpty(message.content.mOrgName)) {
            mDigestView?.text = message.content.mOrgName
        }


        if (!TextUtils.isEmpty(message.content.mOrgName)) {
            mTitleView?.text = mContext.getString(R.string.invite_you, message.content.mOrgName)
        }

        // Runs last and receives the same digest view the org name was just written to.
        EmployeeManager.getInstance().setEmployeeNameForShareMsg(message, mDigestView)
    }


}
