// Stand-in for xiaojinzi KComponent's RouterErrorResult (not served by Maven Central): why a navigation failed.
package com.xiaojinzi.component.impl;

public class RouterErrorResult {

    public final Throwable error;

    RouterErrorResult(Throwable error) {
        this.error = error;
    }
}
