/*
 * Renders a shared personal business card in a pinned-message list and opens the sharer's profile
 * when tapped. The one-argument constructor inflates the card layout and attaches the click
 * listener. setData then stores the message, loads the avatar, and fills the name, gender icon,
 * job title, signature and source label. The click handler reads the message stored by setData,
 * preferring a locally known user and otherwise building one from the share fields. mCoverAvatar
 * keeps the last avatar id so that binding the same id again skips the loading placeholder.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceV2View
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions

class PinBusinessCardShareChatView : RelativeLayout {
    private var mContentView: RelativeLayout? = null
    private var mCoverView: ImageView? = null
    private var mTitleView: TextView? = null
    private var mIvGender: ImageView? = null
    private var mTvJobTitle: TextView? = null
    private var mTvSignature: TextView? = null
    private var mSourceView: MessageSourceV2View? = null
    private var message: ShareChatMessage? = null
    /**
     * Media id of the avatar from the previous bind. It is null until the first setData and
     * decides whether the loading placeholder is shown.
     */
    private var mCoverAvatar: String? = null
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        findView()

        registerListener()
    }

    /**
     * Stores the context only; the views and the click listener are created just by the
     * one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_share_message_businesscard_new, this)
        mContentView = view.findViewById(R.id.content_view)
        mContentView?.background = resources.getDrawable(R.drawable.skin_shape_surface_background1_normal)
        mCoverView = view.findViewById(R.id.chat_left_share_cover_card)
        mTitleView = view.findViewById(R.id.chat_left_share_name_card)
        mIvGender = view.findViewById(R.id.iv_gender)
        mTvJobTitle = view.findViewById(R.id.tv_job_title)
        mTvSignature = view.findViewById(R.id.tv_signature)

        mSourceView = view.findViewById(R.id.message_srouce_from)
    }

    private fun registerListener() {
        // Taps do nothing until setData has stored a message with a non-empty share user id.
        mContentView!!.setOnClickListener {
            if (!StringUtils.isEmpty(message?.content?.mShareUserId)) {

                var user = UserManager.getInstance().queryLocalUser(message?.content?.mShareUserId!!)

                // When no local record exists, a minimal User with only the id, avatar, name and
                // domain from the shared card is passed to the profile screen.
                if (null == user) {
                    user = User()
                    user.mUserId = message?.content?.mShareUserId
                    user.mAvatar = message?.content?.mShareUserAvatar
                    user.mName = message?.content?.businessCardName
                    user.mDomainId = message?.content?.mShareDomainId
                }

                mContext.startActivity(PersonalInfoActivity.getIntent(mContext, user))
            }

        }
    }

    fun setData(message: ShareChatMessage) {
        this.message = message
        // The avatar is loaded before the text fields; the asserted avatar value must be non-null
        // here or the call throws.
        setCardAvatarByAvaId(mCoverView!!, message.content.mShareUserAvatar!!)

        message.content.run {
            if (!StringUtils.isEmpty(businessCardName)) {
                mTitleView?.text = businessCardName
            }

            // Tracks whether a known gender matched. "Male" also matches because the comparison
            // ignores case. An empty gender leaves the icon from any earlier bind, while another
            // non-empty value such as "unknown" clears it through resource 0.
            var setGender = false

            if (!StringUtils.isEmpty(message.content.mShareUserGender)) {
                if ("male".equals(message.content.mShareUserGender, ignoreCase = true)) {
                    mIvGender?.setImageResource(R.mipmap.icon_gender_male)
                    setGender = true
                }
                if ("female".equals(message.content.mShareUserGender, ignoreCase = true)) {
                    mIvGender?.setImageResource(R.mipmap.icon_gender_female)
                    setGender = true
                }

                if (!setGender) {
                    mIvGender?.setImageResource(0)
                }
            }

            // Job title and signature use GONE when empty, so they take no space in the card.
            if (!StringUtils.isEmpty(message.content.mShareUserJobTitle)) {
                mTvJobTitle?.text = message.content.mShareUserJobTitle
                mTvJobTitle?.visibility = View.VISIBLE
            } else {
                mTvJobTitle?.visibility = View.GONE
            }

            if (!StringUtils.isEmpty(message.content.mShareUserSignature)) {
                mTvSignature?.text = message.content.mShareUserSignature
                mTvSignature?.visibility = View.VISIBLE
            } else {
                mTvSignature?.visibility = View.GONE
            }

            mSourceView?.refreshSourceFlag(R.string.personal_card, R.mipmap.icon_business_card_gray)
        }
    }

    private fun setCardAvatarByAvaId(avatarView: ImageView, avatar: String) {
        // Computed before mCoverAvatar is overwritten. A first bind of "a" gives true, a second
        // bind of "a" gives false, and a later "b" gives true again.
        val viewNeedReset = this.isViewNeedReset(avatar)
        this.mCoverAvatar = avatar

        if (StringUtils.isEmpty(avatar)) {
            ImageCacheHelper.setImageResource(avatarView, R.mipmap.icon_default_photo)
        } else {
            // Passes -1 as the loading id when the avatar is unchanged, so getRectOptions sets no
            // loading placeholder and the current picture is not swapped for the default photo
            // during the reload.
            ImageCacheHelper.displayImageByMediaId(avatar, avatarView, this.getRectOptions(R.mipmap.icon_default_photo, if (viewNeedReset) R.mipmap.icon_default_photo else -1))
        }

    }

    private fun isViewNeedReset(avatar: String): Boolean {
        return mCoverAvatar == null || mCoverAvatar != avatar
    }

    /**
     * -1 means "none" for both ids: a loadingId of -1 sets a null loading image, and a resId of -1
     * skips the empty-URI and failure images.
     */
    private fun getRectOptions(resId: Int, loadingId: Int): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        builder.cacheOnDisk(true)
        builder.cacheInMemory(true)
        if (-1 == loadingId) {
            builder.showImageOnLoading(null)
        } else {
            builder.showImageOnLoading(loadingId)
        }
        if (-1 != resId) {
            builder.showImageForEmptyUri(resId)
            builder.showImageOnFail(resId)
        }
        // Rounded-corner settings are applied by the shared helper just before the options are
        // built.
        ImageCacheHelper.buildRadiusConsiderMultiBehavior(builder)
        return builder.build()
    }
}
