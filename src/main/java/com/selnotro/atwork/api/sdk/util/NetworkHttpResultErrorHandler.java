/*
 * Converts an HttpResult into an HttpResultException and passes that exception's code and message
 * to a NetWorkFailListener. A null result gives code -1. A transport failure, or a result with no
 * parsed response, gives the HTTP status code and the transport error. Otherwise the parsed
 * response's own status and message are used.
 */
package com.selnotro.atwork.api.sdk.util;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpResultException;

/**
 * Turns a failed HttpResult into the error code and message that listeners and flows get.
 */
public class NetworkHttpResultErrorHandler {

    public static HttpResultException toException(HttpResult httpResult) {
        if (null == httpResult) {
            return new HttpResultException(-1, null);
        }
        // This check runs first, so resultResponse.status and message are only read once a parsed
        // response is known to exist.
        if (!httpResult.isNetSuccess() || null == httpResult.resultResponse) {
            return new HttpResultException(httpResult.httpStatusCode, httpResult.error, httpResult);
        }
        return new HttpResultException(httpResult.resultResponse.status, httpResult.resultResponse.message, httpResult);
    }

    public static void handleHttpError(HttpResult httpResult, NetWorkFailListener listener) {
        if (null == listener) {
            return;
        }
        HttpResultException exception = toException(httpResult);
        listener.networkFail(exception.errorCode, exception.errorMsg);
    }
}
