/*
 * Shows a pinned sticker message as an image that opens StickerViewActivity when tapped. setData
 * stores the message and loads its picture with Glide, using a bundled asset URI for built-in
 * stickers and a remote sticker URL for the rest. Only the single-Context constructor inflates the
 * layout and attaches the click listener, and both refreshGif and the tap rely on that.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils

class PinStickerChatView : RelativeLayout{
    private var mIvContent: ImageView? = null
    private var message: StickerChatMessage? = null
    private lateinit var mContext : Context

    /**
     * Keeps the context but skips inflation, so mIvContent stays null and setData throws at
     * mIvContent!! for a view built this way.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context) : super(context) {
        mContext = context

        findView()
        registerListener()
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_sticker_chat, this)
        mIvContent = view.findViewById(R.id.sticker_content)
    }

    private fun registerListener() {
        mIvContent!!.setOnClickListener {
            // A tap before setData does nothing.
            if (this@PinStickerChatView.message == null) {
                return@setOnClickListener
            }
            val intent = StickerViewActivity.getIntent(mContext, this@PinStickerChatView.message!!)
            mContext.startActivity(intent)
        }
    }

    fun setData(message: StickerChatMessage) {
        this.message = message
        refreshGif()
    }

    private fun refreshGif() {
        // Built afresh on each load: the gray placeholder covers both a null URL and a failed
        // load, and the decoded resource is kept in the disk cache.
        var options: RequestOptions = RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.mipmap.loading_gray_holding)
                .error(R.mipmap.loading_gray_holding)
        // Built-in stickers come from app assets keyed by theme and name; any other body type is
        // fetched from the server using the sticker image base URL.
        val url = if (BodyType.Sticker.equals(message!!.mBodyType)) {
            var stickerName = message!!.stickerName
            // Drops everything from the first dot onward: "smile.gif" becomes "smile" and
            // "a.b.png" becomes "a".
            if (stickerName.contains(".")) {
                stickerName = stickerName.split("\\.".toRegex()).toTypedArray()[0]
            }
            AtWorkDirUtils.getInstance().getAssetStickerUri(message!!.themeName, stickerName)
        } else {
            message!!.getChatStickerUrl(this.mContext, UrlConstantManager.getInstance().stickerImageUrl)
        }
        Log.e("loadurl ", "left load url = $url")
        Glide.with(context).load(url).apply(options).into(mIvContent!!)
    }
}
