/*
 * Any implementer gives one contract: a title string and a content string.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

public interface SchedulesMediaFollow {

    String getTitle();

    String getContent();
}
