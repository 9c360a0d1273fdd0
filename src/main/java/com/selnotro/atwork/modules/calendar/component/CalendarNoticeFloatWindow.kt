/*
 * Overlay view for a schedule reminder: it inflates its layout into itself, hides the voice view
 * and shows a fixed schedule title over the message's summary. Its close icon asks
 * NewCalendarNoticeFloatPopService to remove the floating window; the view does not remove itself.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService

/**
 * The schedule reminder overlay: title, the schedule's summary and a close icon.
 */
class CalendarNoticeFloatWindow(context: Context) : FrameLayout(context) {

    private val mTvTitle: TextView
    private val mTvContent: TextView
    private var mParams: WindowManager.LayoutParams? = null

    init {
        // Inflating with this as root attaches the layout to the FrameLayout and returns this, so
        // the lookups below search the inflated children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.component_new_bing_float, this)
        mTvTitle = rootView.findViewById(R.id.tv_title_label)
        mTvContent = rootView.findViewById(R.id.tv_content)
        rootView.findViewById<View>(R.id.tv_voice).visibility = View.GONE
        rootView.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { NewCalendarNoticeFloatPopService.sendRemoveFloatingWindow() }
    }

    fun setParams(params: WindowManager.LayoutParams) {
        mParams = params
    }

    /**
     * Can be called again on the same window; each call overwrites both texts.
     */
    fun refresh(message: SchedulesNotifyMessage) {
        mTvTitle.setText(R.string.calendar_schedule)
        mTvContent.text = message.scheduleSummary
    }
}
