/*
 * Shows a favorited voice message as a duration label, which findOtherView binds and showContent
 * fills from the payload's "duration" field.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView

import com.velbevan.szient.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

import org.json.JSONObject

class FavoriteVoiceItemView : FavoriteBaseItemView {
    var ivVoiceText: TextView? = null

    constructor(context: Context):super(context){
    }

    override fun findOtherView(parentView: View?) {
       ivVoiceText = parentView?.findViewById(R.id.favorite_voice_text)
    }

    override fun registerListener() {
    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        // A missing duration falls back to 0, and a duration of 12 shows as 12 followed by a
        // double-quote mark.
        ivVoiceText?.text = data.optInt("duration", 0).toString() + "\""
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_voice
    }

}
