/*
 * Reports the three chosen option indices and the originating view.
 */
package com.velbevan.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int option2, int options3, View v);
}
