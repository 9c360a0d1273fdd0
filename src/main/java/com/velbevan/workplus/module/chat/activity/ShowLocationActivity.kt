package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * A shared location: its name, address and coordinates (no map here).
 */
class ShowLocationActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val location = intent.getSerializableExtra(DATA_LOCATION) as ShareChatMessage.LocationBody
        setContentView(TextView(this).apply {
            setPadding(24, 24, 24, 24)
            text = "${location.mName}\n${location.mAddress}\n${location.mLatitude}, ${location.mLongitude}"
        })
    }

    companion object {
        private const val DATA_LOCATION = "DATA_LOCATION"

        fun startActivity(context: Context, sessionId: String, message: ChatPostMessage?, location: ShareChatMessage.LocationBody) {
            context.startActivity(Intent(context, ShowLocationActivity::class.java).putExtra(DATA_LOCATION, location))
        }
    }
}
