/*
 * Callback invoked on dismissal, receiving the dismissed object as Object.
 */
package com.velbevan.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object o);
}
