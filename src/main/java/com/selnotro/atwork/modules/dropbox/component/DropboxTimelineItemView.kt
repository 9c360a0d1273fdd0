package com.selnotro.atwork.modules.dropbox.component

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/**
 * The timeline header of the dropbox share list.
 */
class DropboxTimelineItemView(context: Context) : AppCompatTextView(context) {

    fun setTimeLine(timeLine: String?) {
        text = timeLine
    }
}
