package com.selnotro.atwork.modules.chat.inter;

/**
 * What the chat input bar and its voice panel ask of the screen hosting them.
 */
public interface ChatDetailInputListener {

    void moreFunctionShow();

    void moreFunctionHidden();

    void voiceShow();

    void emoticonsShow();

    void inputShow();

    boolean getRecordViewStatus();

    void onSystemCancel();

    void record();

    void recordEnd();

    void recordCancel();

    void recordNotCancel();

    void recordReadyCancel();

    void recordKill();

    void handleForcedSend();

    boolean shouldForcedShowSend();

    void sendText(String msg);

    void onTyping();

    void onEditTextEmpty();

    void inputAt();

    void voiceMode();

    void clickLeftConnerFunView();
}
