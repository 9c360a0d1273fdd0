package com.selnotro.atwork.manager.listener;

/**
 * Told whether a task went through.
 */
public interface BaseCallbackListener {

    void onSuccess();

    void onFail();
}
