package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The calendar in its plainest form: the schedules of the calendars shown on the time line, in
 * the order they begin, each with its time; synced with the server when it opens, and shown from
 * the local store when the server can't be reached.
 */
class CalendarActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, CalendarActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.calendar_schedule)
        val listView = ListView(this)
        setContentView(listView)
        lifecycleScope.launch {
            val schedules = withContext(Dispatchers.IO) {
                CalendarService.syncCalendarsAndSchedules(this@CalendarActivity)
                val calendarIds = CalendarRepository.getInstance().queryCanShowCalendarList().map { it.calendarId }
                ScheduleRepository.getInstance().querySchedulesListByCalendarId(calendarIds)
                        .sortedWith(compareBy({ it.beginDate }, { it.beginTime }))
            }
            listView.adapter = ArrayAdapter(this@CalendarActivity, android.R.layout.simple_list_item_1,
                    schedules.map { it.summary + "\n" + CalendarDateUtil.scheduleDetailTimeStr(this@CalendarActivity, it) })
        }
    }
}
