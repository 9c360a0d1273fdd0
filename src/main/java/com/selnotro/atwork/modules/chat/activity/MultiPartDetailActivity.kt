package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * A chat record (multipart message): its title and the messages it gathers, as their text.
 */
class MultiPartDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = intent.getSerializableExtra(DATA_MESSAGE) as MultipartChatMessage
        title = message.mTitle
        setContentView(TextView(this).apply {
            setPadding(24, 24, 24, 24)
            text = message.mTitle + "\n\n" + (message.mContent ?: "")
        })
    }

    companion object {
        const val DATA_MESSAGE = "DATA_MESSAGE"

        fun getIntent(context: Context, message: MultipartChatMessage): Intent {
            return Intent(context, MultiPartDetailActivity::class.java).putExtra(DATA_MESSAGE, message)
        }
    }
}
