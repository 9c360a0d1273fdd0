/*
 * Shows one sticker message on the whole screen. Callers build the launch intent with getIntent,
 * which puts the serializable message in the extras. onCreate reads it back, draws it into a
 * centred image view and makes that view the whole content. A tap on the image finishes the
 * activity.
 */
package com.velbevan.workplus.module.sticker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.utils.ImageChatHelper

/**
 * A sticker on the whole screen; a tap closes it.
 */
class StickerViewActivity : AppCompatActivity() {

    companion object {
        private const val DATA_STICKER = "DATA_STICKER"

        @JvmStatic
        fun getIntent(context: Context, message: StickerChatMessage): Intent = Intent(context, StickerViewActivity::class.java).putExtra(DATA_STICKER, message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener { finish() }
        ImageChatHelper.initStickerContent(intent.getSerializableExtra(DATA_STICKER) as StickerChatMessage, imageView)
        setContentView(imageView)
    }
}
