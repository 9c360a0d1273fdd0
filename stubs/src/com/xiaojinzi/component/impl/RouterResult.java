// Stand-in for xiaojinzi KComponent's RouterResult (not served by Maven Central): a navigation that started its screen.
package com.xiaojinzi.component.impl;

public class RouterResult {

    public final RouterRequest originalRequest;

    RouterResult(RouterRequest originalRequest) {
        this.originalRequest = originalRequest;
    }
}
