/*
 * Reports the newly selected date each time the selection changes.
 */
package com.velbevan.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
