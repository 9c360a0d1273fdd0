/*
 * Generic callback: a typed result on success, or an error code with its message.
 */
package com.selnotro.atwork.infrastructure.plugin.face;

public interface OnFaceBioResultListener<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
