/*
 * Shows the current user's personal QR code card in an ImageView. onViewCreated reads the user
 * from the arguments, then initUI sets the title and hint text and asks QrcodeAsyncNetService for
 * the QR bitmap. The ImageView is tagged with a random request id, so only the callback for the
 * latest request paints it, and only while the view still exists. A second path loads an avatar on
 * the IO dispatcher, centres it over the QR code at one fifth of the code's width, and shows the
 * result on the main thread. The title-bar back icon closes the host through finish.
 */
package com.selnotro.atwork.modules.szient.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.qrcode.QrcodeAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper

import java.util.UUID

import kotlinx.android.synthetic.main.fragment_personal_qrcode_szient.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SzientPersonalQrcodeFragment : BackHandledFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    /**
     * Set by initData from the "intent_data" argument; while it is null, initUI starts no QR
     * request.
     */
    private var user: User? = null

    private var personalInfoAvatar: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_qrcode_szient, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initData must run before initUI, because initUI reads user to decide whether to fetch.
        initData()
        initUI()
        registerListener()
    }

    override fun findViews(view: View) {
        ivBack = vTitleBar.findViewById(R.id.title_bar_common_back)
        tvTitle = vTitleBar.findViewById(R.id.title_bar_common_title)

        personalInfoAvatar = view.findViewById(R.id.personal_info_avatar)
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
    }

    private fun initUI() {
        tvTitle.setText(R.string.qr_postcard)
        tvHint.text = getString(R.string.personal_qrcode_hint, getString(R.string.app_name))

        user?.run {
            // A new id for each request; a late callback from an earlier request finds a different
            // tag and does not draw.
            val requestId = UUID.randomUUID().toString()
            ivQrcode.setTag(requestId)
            QrcodeAsyncNetService.getInstance().fetchPersonalQrcode(mActivity, mUserId, object : QrcodeAsyncNetService.OnGetQrcodeListener {
                override fun success(qrcodeBitmap: Bitmap, effectTime: Long) {
                    // The bitmap is stored even when it is not shown.
                    w6sUserQrcodeCardBitmap = qrcodeBitmap

                    // view is null once the fragment's view is destroyed, so this check stops
                    // writes into a view that no longer exists.
                    if (null != view && requestId == ivQrcode.getTag()) {
                        setW6sUserCard(qrcodeBitmap)
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }

            })
        }
    }

    private fun loadQrBitmap(qrcodeBitmap: Bitmap?, avatarMedaiId: String?) {
        // The image is decoded and composed off the main thread, so the ImageView is only touched
        // inside withContext(Dispatchers.Main).
        lifecycleScope.launch(Dispatchers.IO) {
            val userAvatarBitmap = ImageCacheHelper.loadImageByMediaSync(avatarMedaiId, ImageCacheHelper.getDefaultImageOptions(true, false, false))
            val bitmap = addLogo(qrcodeBitmap, userAvatarBitmap)

            // Null means the QR bitmap was missing or zero-sized, or drawing failed; the view is
            // left unchanged.
            if (null == bitmap) {
                return@launch
            }

            withContext(Dispatchers.Main) {
                setW6sUserCard(bitmap)
            }
        }
    }

    /**
     * Most recent QR bitmap returned by the service.
     */
    private var w6sUserQrcodeCardBitmap: Bitmap? = null


    /**
     * 在二维码中添加logo
     */
    private fun addLogo(bgBitmap: Bitmap?, logoBitmap: Bitmap?): Bitmap? {
        // Null comes back only when there is no usable QR image or drawing fails; a missing or
        // zero-sized logo returns the QR bitmap unchanged.
        if (null == bgBitmap) {
            return null
        }

        if (null == logoBitmap) {
            return bgBitmap
        }

        val bitmapWidth = bgBitmap.getWidth()
        val bitmapHeight = bgBitmap.getHeight()
        val logoWidth = logoBitmap.getWidth()
        val logoHeight = logoBitmap.getHeight()
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bgBitmap
        }
        // Scales the logo to one fifth of the QR width. For example, a 500px code and a 200px logo
        // give 500/5/200 = 0.5, so the logo is drawn 100px wide.
        val scaleFactor = bitmapWidth * 1.0f / 5 / logoWidth
        var bitmap: Bitmap? = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap!!)
            canvas.drawBitmap(bgBitmap, 0f, 0f, null)
            // The scale pivots on the canvas centre while the logo is placed centred in unscaled
            // coordinates, so it stays centred. A 200px logo at x=150 on a 500px canvas ends up
            // spanning 200 to 300.
            canvas.scale(scaleFactor, scaleFactor, (bitmapWidth / 2).toFloat(), (bitmapHeight / 2).toFloat())
            canvas.drawBitmap(logoBitmap, ((bitmapWidth - logoWidth) / 2).toFloat(), ((bitmapHeight - logoHeight) / 2).toFloat(), null)
            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            bitmap = null
            e.stackTrace
        }

        return bitmap
    }

    private fun setW6sUserCard(qrcodeBitmap: Bitmap?) {
        ivQrcode.apply {
            // FIT_XY stretches the bitmap to the view bounds and ignores its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }
        ivQrcode.setImageBitmap(qrcodeBitmap)
    }

    private fun initData() {
        user = arguments?.getParcelable("intent_data")
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun applySkin() {
        super.applySkin()

    }

}
