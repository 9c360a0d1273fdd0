package com.selnotro.zoom.api;

/**
 * Hears the entry picked in the meeting share dialog: its position and its label.
 */
public interface ZoomShareDialogListener {

    void onResult(int position, String data);
}
