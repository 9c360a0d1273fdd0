/*
 * Callback whose success hands over the request's raw HttpResult.
 */
package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.api.sdk.net.HttpResult;

public interface BaseCallBackResultListener extends NetWorkFailListener {

    void onSuccess(HttpResult result);
}
