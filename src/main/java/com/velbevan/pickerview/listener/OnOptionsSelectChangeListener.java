/*
 * Reports the three option indices whenever the selection changes.
 */
package com.velbevan.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
