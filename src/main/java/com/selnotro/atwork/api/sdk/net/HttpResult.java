/*
 * A mutable holder filled step by step. The transport sets httpStatusCode, the body text and the
 * headers, and then a service may attach a parsed BasicResponseJSON whose status is copied into
 * status. Success is judged at two levels: HTTP 200 alone, or HTTP 200 plus a parsed response with
 * status 0.
 */
package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange: the raw body, the HTTP status and, once parsed, the server's response.
 */
public class HttpResult {

    public int httpStatusCode = -1;

    public String result;

    public byte[] byteResult;

    public Map<String, List<String>> responseHeaders;

    public BasicResponseJSON resultResponse;

    public int status = -1;

    public String error;

    public static HttpResult getInstance() {
        return new HttpResult();
    }

    public HttpResult netStatsOK() {
        httpStatusCode = HttpURLConnection.HTTP_OK;
        return this;
    }

    public HttpResult netException(String error) {
        this.error = error;
        return this;
    }

    /**
     * A null response leaves status at its previous value, which is -1 on a fresh result.
     */
    public HttpResult result(BasicResponseJSON resultResponse) {
        this.resultResponse = resultResponse;
        if (null != resultResponse) {
            status = resultResponse.status;
        }
        return this;
    }

    public boolean isNetSuccess() {
        return HttpURLConnection.HTTP_OK == httpStatusCode;
    }

    public boolean isRequestSuccess() {
        return isNetSuccess() && null != resultResponse && 0 == resultResponse.status;
    }
}
