package com.selnotro.atwork.modules.calendar.model

/**
 * One day of the calendar view: the yyyyMMdd date and its java.util.Calendar day of week.
 */
class CalendarDataOfDay(var time: Long, var dayOfWeek: Int)
