package com.selnotro.atwork.manager.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/**
 * A remote request's result together with the local object built from it.
 */
public class MultiResult<T> {

    public HttpResult httpResult;

    public T localResult;
}
