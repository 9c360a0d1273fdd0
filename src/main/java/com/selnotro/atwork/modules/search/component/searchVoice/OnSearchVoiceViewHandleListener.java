package com.selnotro.atwork.modules.search.component.searchVoice;

import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult;

/**
 * What the search box hears from its voice input.
 */
public interface OnSearchVoiceViewHandleListener {

    void onStart();

    void noPermission();

    void onTalking(TalkingRecognizeResult result);

    void onCancel();
}
