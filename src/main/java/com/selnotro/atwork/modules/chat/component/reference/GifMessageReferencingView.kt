/*
 * Shows a quoted GIF message as a preview. The base view fills in the author label first. Once the
 * view is laid out, it loads the GIF as a bitmap and uses it, stretched to the root's measured
 * size, as the root background.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.doOnPreDraw
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.utils.GlideUtil

class GifMessageReferencingView(context: Context) : RefreshReferencingBasicView<ImageChatMessage>(context) {

    /**
     * Holds the value returned by inflate with this as root, which is this view itself.
     */
    lateinit var vRoot: View

    override fun findViews(context: Context) {
        vRoot= LayoutInflater.from(context).inflate(R.layout.component_message_referencing_image, this)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun refreshUI(message: ImageChatMessage) {
        super.refreshUI(message)

        // Waits for the pre-draw pass, when layout has given the root a real size. Before layout
        // both dimensions are 0, so the drawable would get empty bounds. The callback fires once.
        findViewById<TextView>(R.id.tvTitle).doOnPreDraw {
            // The size is read at pre-draw time and captured before the asynchronous load. A
            // resize after that is not reflected in the drawable's bounds.
            val width = vRoot.width
            val height = vRoot.height
            GlideUtil.loadGifAsBitmap(vRoot.context, message.mGifMediaId, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = resource.toDrawable(context.resources)
                    drawable.setBounds(0, 0, width, height)
                    vRoot.background = drawable
                }
            })
        }
    }




}
