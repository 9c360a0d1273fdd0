/*
 * Callback whose success carries a result of type T.
 */
package com.selnotro.atwork.api.sdk;

public interface BaseNetWorkListener<T> extends NetWorkFailListener {

    void onSuccess(T t);
}
