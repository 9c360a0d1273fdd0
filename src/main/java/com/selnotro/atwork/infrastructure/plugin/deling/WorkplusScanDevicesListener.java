/*
 * Delivers the scanned devices as an untyped result, or an error code.
 */
package com.selnotro.atwork.infrastructure.plugin.deling;

public interface WorkplusScanDevicesListener {

    void onSuccess(Object result);

    void onFail(int errorCode);
}
