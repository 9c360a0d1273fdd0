package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The calendar: the schedules stored on the device. Its plainest form; the calendar module fills it.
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
            val schedules = withContext(Dispatchers.IO) { ScheduleRepository.getInstance().queryAllSchedulesList() }
            listView.adapter = ArrayAdapter(this@CalendarActivity, android.R.layout.simple_list_item_1, schedules.map { it.summary })
        }
    }
}
