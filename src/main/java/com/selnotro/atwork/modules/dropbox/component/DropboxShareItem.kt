package com.selnotro.atwork.modules.dropbox.component

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem

/**
 * A shared item of the dropbox share list: its name.
 */
class DropboxShareItem(context: Context) : AppCompatTextView(context) {

    var shareItem: ShareItem? = null
        set(value) {
            field = value
            text = value?.mName
        }
}
