package com.selnotro.translate;

public interface OnResultListener {

    /**
     * result is null when no translation came back.
     */
    void onResult(String result);
}
