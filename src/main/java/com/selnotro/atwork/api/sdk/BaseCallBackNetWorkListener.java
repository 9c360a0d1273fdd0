/*
 * Callback for a request whose success carries no payload.
 */
package com.selnotro.atwork.api.sdk;

public interface BaseCallBackNetWorkListener extends NetWorkFailListener {

    void onSuccess();
}
