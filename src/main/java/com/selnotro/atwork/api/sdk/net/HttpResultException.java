package com.selnotro.atwork.api.sdk.net;

/**
 * A failed request: the server's status (or the HTTP status) with its message and result.
 */
public class HttpResultException extends Exception {

    public int errorCode;

    public String errorMsg;

    public HttpResult httpResult;

    public HttpResultException(int errorCode, String errorMsg) {
        this(errorCode, errorMsg, null);
    }

    public HttpResultException(int errorCode, String errorMsg, HttpResult httpResult) {
        super(errorCode + " " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.httpResult = httpResult;
    }
}
