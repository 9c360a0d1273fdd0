/*
 * Delivers the confirmed date together with the view that triggered it.
 */
package com.velbevan.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
