package com.selnotro.atwork.modules.calendar.component

import android.app.Dialog
import android.content.Context

/**
 * 日程提醒弹框
 */
class CalendarNoticePopDialog(context: Context) : Dialog(context)
