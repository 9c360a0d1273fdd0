// Stand-in for xiaojinzi KComponent's BiCallback (not served by Maven Central): hears how a navigation ended.
package com.xiaojinzi.component.impl;

public interface BiCallback<T> {

    void onSuccess(RouterResult result, T t);

    void onCancel(RouterRequest originalRequest);

    void onError(RouterErrorResult errorResult);
}
