/*
 * Callback that receives a view so the caller can customise layout.
 */
package com.velbevan.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
