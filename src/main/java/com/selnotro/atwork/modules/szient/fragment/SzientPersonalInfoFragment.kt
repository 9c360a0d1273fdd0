/*
 * Shows a user's personal details, taken from the host activity's intent, with the ID card and
 * mobile number partly masked. It also lets the user change the avatar or open a personal QR code
 * screen. Tapping the avatar row hands the current avatar to startChangeAvatarByBottom from
 * ChangeAvatarFragment. The overridden changeAvatar sends a media id to UserManager; on success it
 * updates the in-memory user, saves it locally and reloads the image. The user field is filled
 * once in initDatas, and both click handlers read it.
 */
package com.selnotro.atwork.modules.szient.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.aboutme.activity.PersonalQrcodeActivity
import com.selnotro.atwork.modules.common.fragment.ChangeAvatarFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper

class SzientPersonalInfoFragment : ChangeAvatarFragment() {
    private var title: TextView? = null
    private var szientBack: ImageView? = null
    private var tvUsername: TextView? = null
    private var tvIdCard: TextView? = null
    private var tvPhoneNum: TextView? = null
    private var user: User? = null
    private var personalInfoAvatar: ImageView? = null
    private var ivQrcode: ImageView? = null
    private var tvTelephoneNum: TextView? = null
    private var tvEmail: TextView? = null
    private var rlAvatar: RelativeLayout? = null
    /**
     * Holds the last media id the server accepted; it is written only in the success branch of
     * changeAvatar.
     */
    private var mNewAvatarMediaId: String? = null
    private var rlQrcode: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_szient_personal_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        title = view?.findViewById(R.id.szient_title)
        szientBack = view?.findViewById(R.id.szient_back)
        tvUsername = view?.findViewById(R.id.tv_username)
        tvIdCard = view?.findViewById(R.id.tv_id_card)
        tvPhoneNum = view?.findViewById(R.id.tv_phone_num)
        personalInfoAvatar = view?.findViewById(R.id.personal_info_avatar)
        ivQrcode = view?.findViewById(R.id.iv_qrcode)
        tvTelephoneNum = view?.findViewById(R.id.tv_telephone_num)
        tvEmail = view?.findViewById(R.id.tv_email)
        rlAvatar = view?.findViewById(R.id.rl_avatar)
        rlQrcode = view?.findViewById(R.id.rl_qrcode)
    }

    override fun changeAvatar(mediaId: String?) {
        // Completion comes back through a listener, and both branches end with
        // dismissUpdatingHelper, so the updating indicator closes on success and on failure.
        UserManager.getInstance().modifyUserAvatar(activity, mediaId, object : UserAsyncNetService.OnHandleUserInfoListener {
            override fun success() {
                mNewAvatarMediaId = mediaId
                // The cached user is changed before asyncAddUserToLocal, so the locally stored
                // copy carries the new avatar id.
                user?.mAvatar = mediaId
                UserManager.getInstance().asyncAddUserToLocal(user)
                // The response can arrive after the fragment is detached; isAdded guards the
                // context!! used by Glide.
                if (personalInfoAvatar != null && isAdded()) {
                    val url = ImageCacheHelper.getMediaUrl(mediaId)
                    Glide.with(context!!)
                            .load(url)
                            .placeholder(R.mipmap.icon_szient_default_header)
                            .error(R.mipmap.icon_szient_default_header)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(personalInfoAvatar!!)
                }
                toastOver(R.string.update_avatar_success)
                dismissUpdatingHelper()
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                // The generic failure toast appears only when handleBaseError returns false,
                // meaning it did not handle this error code itself.
                if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                    toastOver(R.string.update_avatar_fail)
                }
                dismissUpdatingHelper()
            }
        })
    }

    private fun initDatas() {
        title?.text = "个人信息"
        // If the activity or the extra is missing, the method returns early with user null, and
        // the avatar row click then does nothing.
        val user = activity?.intent?.getParcelableExtra<User>("SZIENT_PERSONAL_INFO_USER")
        this.user = user
        if(user == null) return

        tvUsername?.text = user.showName

        if(!TextUtils.isEmpty(user.idCard)) {
            // This keeps the first 6 and last 4 characters around eight asterisks and needs at
            // least 6 characters. An 18-character value stays 18 characters long, with positions 7
            // to 14 masked.
            val idCard = user.idCard.substring(0, 6) + "********" + user.idCard.substring(user.idCard.length - 4, user.idCard.length)
            tvIdCard?.text = idCard
        }

        if(!TextUtils.isEmpty(user.mPhone)) {
            // Characters at indices 3 to 6 become four asterisks and the value needs at least 7
            // characters; for example, 13812345678 shows as 138****5678.
            val mPhone = user.mPhone.substring(0, 3) + "****" + user.mPhone.substring(7, user.mPhone.length)
            tvPhoneNum?.text = mPhone
        }

        tvEmail?.text = user.mEmail

        tvTelephoneNum?.text = user.mTelephone

        // The first load uses round_default_photo only on error and has no placeholder, unlike the
        // reload in changeAvatar, which uses the default header for both.
        if (personalInfoAvatar != null && isAdded()) {
            val url = ImageCacheHelper.getMediaUrl(user.mAvatar)
            Glide.with(context!!)
                    .load(url)
                    .error(R.mipmap.round_default_photo)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(personalInfoAvatar!!)
        }
    }

    private fun registerListener() {
        szientBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        rlAvatar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(user == null) return
                // The !! holds because of the null check just above, since user is only written in
                // initDatas.
                startChangeAvatarByBottom(user!!.mAvatar)
            }
        })

        rlQrcode?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the user field as is, so the QR screen gets null when the intent had no
                // user.
                val intent = PersonalQrcodeActivity.getIntent(mActivity, user)
                startActivity(intent)
            }
        })
    }
}
