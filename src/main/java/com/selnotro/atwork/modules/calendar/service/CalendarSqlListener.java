/*
 * Callback pair: onResult gets the value, onError a message.
 */
package com.selnotro.atwork.modules.calendar.service;

public interface CalendarSqlListener<T> {

    void onResult(T result);

    void onError(String msg);
}
