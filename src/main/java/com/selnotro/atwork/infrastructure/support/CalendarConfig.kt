/*
 * Turns the calendar on unless the BeeWorks config disables it; the Properties argument is not
 * read.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

import java.util.Properties

class CalendarConfig(var enable: Boolean = true) : BaseConfig() {

    override fun parse(pro: Properties) {
        enable = !BeeWorks.getInstance().config.disableCalendar
    }
}
