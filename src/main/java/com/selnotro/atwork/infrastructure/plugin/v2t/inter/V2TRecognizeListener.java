package com.selnotro.atwork.infrastructure.plugin.v2t.inter;

public interface V2TRecognizeListener {

    /**
     * The text recognized so far; isLast on the final result.
     */
    void onRecognizeResult(String results, boolean isLast);

    void onRecognizeError(Integer errorCode, String errorMsg);

    void onBeginOfRecognizing();

    void onEndOfRecognizing();
}
