package com.selnotro.atwork.manager.listener;

public interface BaseQueryListener<T> {

    void onSuccess(T result);
}
