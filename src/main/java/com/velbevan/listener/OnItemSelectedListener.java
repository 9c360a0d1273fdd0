/*
 * Callback that receives the index of the newly selected wheel item.
 */
package com.velbevan.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
