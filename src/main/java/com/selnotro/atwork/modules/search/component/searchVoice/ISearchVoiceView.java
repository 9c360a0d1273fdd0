/*
 * Start and release calls for a search box's voice input, a missing-permission report, and the
 * listener that gets its events.
 */
package com.selnotro.atwork.modules.search.component.searchVoice;

/**
 * A search box's voice input.
 */
public interface ISearchVoiceView {

    void handleInit();

    void handleDestroy();

    void noPermissionCallback();

    void setOnSearchVoiceViewHandleListener(OnSearchVoiceViewHandleListener listener);
}
