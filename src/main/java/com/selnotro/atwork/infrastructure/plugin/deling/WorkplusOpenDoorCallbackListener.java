/*
 * Reports that opening the door succeeded, or fails with an error code.
 */
package com.selnotro.atwork.infrastructure.plugin.deling;

public interface WorkplusOpenDoorCallbackListener {

    void onSuccess();

    void onFail(int errorCode);
}
