/*
 * Shows a shared location as plain text. startActivity puts the LocationBody into the intent as a
 * serializable extra. onCreate reads it back, sets the place name as the title and writes the
 * name, address and coordinates into a padded TextView.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage

/**
 * A shared location: the place, its address and its coordinates.
 */
class ShowLocationActivity : AppCompatActivity() {

    companion object {
        private const val DATA_LOCATION = "DATA_LOCATION"

        fun startActivity(context: Context, sessionId: String?, message: ChatPostMessage?, location: ShareChatMessage.LocationBody) {
            // Only the location goes into the intent.
            context.startActivity(Intent(context, ShowLocationActivity::class.java).putExtra(DATA_LOCATION, location))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, casting the null to a non-null type throws, so the activity has
        // to be started with a location.
        val location = intent.getSerializableExtra(DATA_LOCATION) as ShareChatMessage.LocationBody
        title = location.mName
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            // The text takes three lines: name, address, then latitude and longitude, for example
            // "Park\nMain St 1\n31.2, 121.4". The padding is given in pixels.
            text = "${location.mName}\n${location.mAddress}\n${location.mLatitude}, ${location.mLongitude}"
        })
    }
}
