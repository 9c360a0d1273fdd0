/*
 * Shows a pinned reply that quotes a micro video message: the reply text plus a video thumbnail
 * that opens ImageSwitchInChatActivity when tapped. The constructor inflates the layout and
 * registers the click. setData must run before any tap, because the click handler reads the
 * lateinit message. The thumbnail is taken first from MicroVideoHelper. If that gives nothing, it
 * is loaded from the thumbnail media id through the image cache, or else taken from a gray
 * placeholder resource.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.MicroVideoHelper
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageChatHelper
import com.w6s.ctxApp

class PinReferencedMicroVideoChatView : RelativeLayout {

    private lateinit var rlVideo: RelativeLayout
    private lateinit var ivVideoThumbnail: ImageView
    private lateinit var tvReply: TextView
    /**
     * Set only by setData. Reading it earlier, for example from a tap, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: MicroVideoChatMessage

    constructor(context: Context) : super(context) {
        findView()
        registerListener()
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.view_pin_referenced_micro_video_chat, this)
        rlVideo = v.findViewById(R.id.rl_video)
        ivVideoThumbnail = v.findViewById(R.id.iv_video_cover)
        tvReply = v.findViewById(R.id.tv_reply)
    }


    private fun registerListener() {
        rlVideo.setOnClickListener { showImageSwitchFragment() }
    }

    fun setData(referenceMessage: ReferenceMessage) {
        // The cast throws ClassCastException if the quoted message is not a micro video message.
        this.message = referenceMessage.referencingMessage as MicroVideoChatMessage
        tvReply.text = referenceMessage.reply
        initThumbnail()
    }

    private fun initThumbnail() {
        // The tag records which message this image view is bound to, and the check before applying
        // a bitmap compares against it.
        ivVideoThumbnail.tag = message.deliveryId
        var bitmap = MicroVideoHelper.getVideoBitmap(context, message)

        if (null == bitmap) {
            // With a media id, the cache helper loads the image into the view itself and bitmap
            // stays null, so the block below is skipped.
            if (!TextUtils.isEmpty(message.thumbnailMediaId)) {
                ImageCacheHelper.displayImageByMediaId(message.thumbnailMediaId, ivVideoThumbnail, ImageCacheHelper.getImageOptions())
            } else {
                bitmap = BitmapFactory.decodeResource(resources, R.mipmap.loading_gray_holding)
            }
        }

        // only apply the bitmap while the view is still bound to this message
        if (ivVideoThumbnail.tag != null && ivVideoThumbnail!!.tag == message.deliveryId && bitmap != null) {
            ImageChatHelper.scaleImageView(bitmap, ivVideoThumbnail)
            ivVideoThumbnail.setImageBitmap(bitmap)
        }
    }


    private fun showImageSwitchFragment() {
        // The activity's shared static list is replaced by this single message, so indexOf gives 0
        // and the viewer shows just this item.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        ImageSwitchInChatActivity.sImageChatMessageList.add(message)
        val pos = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(message)

        val intent = Intent()
        intent.putExtra("image_count", pos)
        intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        // Using ctxApp as the class context is enough to resolve the component; the start itself
        // goes through this view's context.
        intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        context.startActivity(intent)
    }

}
