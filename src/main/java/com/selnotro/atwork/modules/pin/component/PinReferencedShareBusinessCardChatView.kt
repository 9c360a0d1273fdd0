/*
 * Shows a pinned reply that quotes a shared business card, with cover, name, gender icon, job
 * title, signature, author name and reply text. Tapping the card opens PersonalInfoActivity for
 * the shared user. The Context constructor inflates the layout, creates
 * BusinessCardChatViewRefreshUIPresenter with this view and registers the click. setData stores
 * the message and asks the presenter to fill the card fields, which it reaches through the
 * IBusinessCardChatView getters. The click handler then reads the message that setData stored.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.chat.definition.IBusinessCardChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.BusinessCardChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinReferencedShareBusinessCardChatView : RelativeLayout, IBusinessCardChatView {

    /**
     * Null until setData runs. The click handler depends on it being set.
     */
    private var message: ReferenceMessage? = null
    private lateinit var mCoverView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mIvGender: ImageView
    private lateinit var mTvJobTitle: TextView
    private lateinit var mTvSignature: TextView
    private var mTvReply: TextView? = null
    private lateinit var mTvAuthorName: TextView
    private lateinit var mContentView: LinearLayout
    private var mChatViewRefreshUIPresenter: BusinessCardChatViewRefreshUIPresenter? = null
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.view_pin_referenced_business_card_chat, this, true)
        // The tv_title id holds the pin author's name; the card's person name goes to
        // chat_left_share_name_card.
        mTvAuthorName = v.findViewById(R.id.tv_title)
        mIvGender = v.findViewById(R.id.iv_gender)
        mCoverView = v.findViewById(R.id.chat_left_share_cover_card)
        mTitleView = v.findViewById(R.id.chat_left_share_name_card)
        mTvJobTitle = v.findViewById(R.id.tv_job_title)
        mTvSignature = v.findViewById(R.id.tv_signature)
        mTvReply = v.findViewById(R.id.tv_reply)
        mContentView = v.findViewById(R.id.content_view)
        // Created last so the presenter can reach every view that the getters return.
        mChatViewRefreshUIPresenter = BusinessCardChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        mContentView.setOnClickListener {
            // The cast to the non-null ShareChatMessage type throws if setData has not run or if
            // the quoted message is of another type.
            val businessCardChatMessage = message?.referencingMessage as ShareChatMessage
            // A card with no shared user id, as judged by StringUtils.isEmpty, ignores the tap.
            if (StringUtils.isEmpty(businessCardChatMessage.content?.mShareUserId)) return@setOnClickListener
            // A locally known user takes precedence over the details carried in the card.
            var user = UserManager.getInstance().queryLocalUser(businessCardChatMessage.content?.mShareUserId)
            // not known locally: build the user from the shared card
            if (null == user) {
                // Only the id, avatar, name and domain are copied from the card. Every other User
                // field keeps its default value.
                user = User().apply {
                    mUserId = businessCardChatMessage.content?.mShareUserId
                    mAvatar = businessCardChatMessage.content?.mShareUserAvatar
                    mName = businessCardChatMessage.content?.businessCardName
                    mDomainId = businessCardChatMessage.content?.mShareDomainId
                }
            }

            // Either the local user or the one built from the card is passed, so the profile
            // screen always gets a non-null user.
            mContext.startActivity(PersonalInfoActivity.getIntent(mContext, user))
        }
    }

    fun setData(message: ReferenceMessage) {
        this.message = message
        // The cast throws ClassCastException for any quoted message that is not a
        // ShareChatMessage. The refresh is skipped if the presenter was never created.
        mChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as ShareChatMessage)
        // mTvReply is null when the AttributeSet constructor was used, and in that case the reply
        // text is skipped.
        mTvReply?.text = message.reply
        PinHelper.setAuthorNameView(mTvAuthorName, message)
    }

    /**
     * This getter and the ones below are called by the presenter to reach the card views it fills.
     */
    override fun coverView(): ImageView {
        return mCoverView
    }

    override fun titleView(): TextView {
        return mTitleView
    }

    override fun genderView(): ImageView {
        return mIvGender
    }

    override fun jobTitleView(): TextView {
        return mTvJobTitle
    }

    override fun signatureView(): TextView {
        return mTvSignature
    }

}
