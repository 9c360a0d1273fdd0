package com.velbevan.workplus.module.sticker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.ImageChatHelper

/**
 * A sticker shown large; a tap closes it.
 */
class StickerViewActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener { finish() }
        setContentView(imageView)
        ImageChatHelper.initStickerContent(intent.getSerializableExtra(DATA_MESSAGE) as StickerChatMessage, imageView)
    }

    companion object {
        const val DATA_MESSAGE = "DATA_MESSAGE"

        fun getIntent(context: Context, message: StickerChatMessage): Intent {
            return Intent(context, StickerViewActivity::class.java).putExtra(DATA_MESSAGE, message)
        }
    }
}
