/*
 * Shows a shared schedule message in the pin view: a summary, a time line, an optional location
 * and the owner's name. Only the Context constructor inflates the layout and attaches the click
 * handler. setData force-unwraps the views, so it needs a view built through that constructor. A
 * tap on the schedule block passes the message stored by the latest setData to
 * ShareMsgHelper.jumpScheduleShare, or null if setData has not run.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper

class PinScheduleShareChatView : RelativeLayout {

    private var mContext: Context? = null

    private var llShareContentSchedule: LinearLayout? = null
    private var tvSummary: TextView? = null
    private var tvTime: TextView? = null
    private var tvLocation: TextView? = null
    private var tvPlayer: TextView? = null

    private var message: ShareChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context

        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view =  inflater.inflate(R.layout.view_pin_schedule_share_chat, this)

        llShareContentSchedule = view.findViewById(R.id.share_content_schedule)
        tvSummary = view.findViewById(R.id.tvSummary)
        // This id is read from the R class of another package, not from this module's R.
        tvTime = view.findViewById(com.velbevan.szient.R.id.tvTime)
        tvLocation = view.findViewById(R.id.tvLocation)
        tvPlayer = view.findViewById(R.id.tvPlayer)

    }

    private fun registerListener() {
        llShareContentSchedule?.setOnClickListener {
            // The message field is read when the click happens, so the latest setData value is
            // passed.
            ShareMsgHelper.jumpScheduleShare(context, message)
        }
    }

    fun setData(message: ShareChatMessage) {
        this.message = message

        // When the message carries no schedule item, no view is touched and earlier text stays.
        val mScheduleItem = message.mScheduleItem

        if (mScheduleItem != null) {
            tvSummary!!.text = "日程：" + mScheduleItem.summary
            // The time text is built from the begin date and time, the span in days converted to
            // Int, the end time and the fullTime flag.
            tvTime!!.text = "时间：" + CalendarDateUtil.scheduleDetailTimeStr(
                context, mScheduleItem.beginDate, mScheduleItem.beginTime, mScheduleItem.spanDays.toInt(), mScheduleItem.endTime, mScheduleItem.fullTime
            )

            // TextUtils.isEmpty treats null like an empty string, so either one hides the location
            // row.
            if (!TextUtils.isEmpty(mScheduleItem.location)) {
                tvLocation!!.visibility = View.VISIBLE
                tvLocation!!.text = "地点：" + mScheduleItem.location
            } else {
                tvLocation!!.visibility = View.GONE
            }

            // The owner name is written only when present; otherwise tvPlayer keeps its previous
            // text.
            if (mScheduleItem.owner != null && !TextUtils.isEmpty(mScheduleItem.owner.name)) {
                tvPlayer!!.text = mScheduleItem.owner.name
            }
        }
    }
}
