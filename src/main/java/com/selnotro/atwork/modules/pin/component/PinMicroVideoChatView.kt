/*
 * Shows a pinned micro-video message as a thumbnail and opens it in the full-screen image switcher
 * when tapped. The constructor inflates the layout and wires the click, then setData stores the
 * message and draws the thumbnail. The click handler reads that stored message, so setData has to
 * run before the root can be tapped.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.utils.MicroVideoHelper
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageChatHelper
import com.w6s.ctxApp

class PinMicroVideoChatView : RelativeLayout {

    private lateinit var rlRoot: RelativeLayout
    private lateinit var ivVideoThumbnail: ImageView

    /**
     * Set only by setData; a tap before then reads it uninitialized and throws.
     */
    private lateinit var message: MicroVideoChatMessage


    constructor(context: Context) : super(context) {
        findView()
        registerListener()
    }


    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val chatMicroVideoChatLay = inflater.inflate(R.layout.view_pin_micro_video_chat, this)
        rlRoot = chatMicroVideoChatLay.findViewById(R.id.rl_root)
        ivVideoThumbnail = chatMicroVideoChatLay.findViewById(R.id.iv_video) as ImageView
    }


    private fun registerListener() {
        rlRoot.setOnClickListener {
            showImageSwitchFragment()
        }
    }

    fun setData(message: MicroVideoChatMessage) {
        this.message = message

        initThumbnail()

    }

    private fun initThumbnail() {
        //Avoid the reference dislocation
        ivVideoThumbnail.tag = message.deliveryId
        // A local video frame is used first. Without one, the remote thumbnail is loaded by media
        // id, and only when there is no id does the gray placeholder become the bitmap.
        var bitmap = MicroVideoHelper.getVideoBitmap(context, message)
        if (bitmap == null) {
            if (!TextUtils.isEmpty(message.thumbnailMediaId)) {
                ImageCacheHelper.displayImageByMediaId(message.thumbnailMediaId, ivVideoThumbnail, ImageCacheHelper.getImageOptions())
            } else {
                bitmap = BitmapFactory.decodeResource(resources, R.mipmap.loading_gray_holding)
            }
        }

        // Only a local frame or the placeholder reaches here with a non-null bitmap. On the
        // media-id path the bitmap stays null, so this block is skipped and the image loader fills
        // the view instead.
        if (ivVideoThumbnail.tag != null && ivVideoThumbnail.tag == message.deliveryId && bitmap != null) {
            ImageChatHelper.scaleImageView(bitmap, ivVideoThumbnail)
            ivVideoThumbnail.setImageBitmap(bitmap)
        }
    }



    private fun showImageSwitchFragment() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        ImageSwitchInChatActivity.sImageChatMessageList.add(message)

        // The list was just cleared and holds only this message, so index is always 0.
        val index = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(message)

        val intent = Intent()
        intent.putExtra("image_count", index)
        intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)


        context.startActivity(intent)
    }
}
