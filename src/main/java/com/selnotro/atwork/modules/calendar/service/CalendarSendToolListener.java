/*
 * One callback, onResult, that receives a value of type T.
 */
package com.selnotro.atwork.modules.calendar.service;

public interface CalendarSendToolListener<T> {

    void onResult(T result);
}
