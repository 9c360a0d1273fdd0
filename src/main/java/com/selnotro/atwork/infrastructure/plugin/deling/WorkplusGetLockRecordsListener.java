/*
 * Delivers the fetched lock records as an untyped result, or an error code.
 */
package com.selnotro.atwork.infrastructure.plugin.deling;

public interface WorkplusGetLockRecordsListener {

    void onSuccess(Object result);

    void onFail(int errorCode);
}
