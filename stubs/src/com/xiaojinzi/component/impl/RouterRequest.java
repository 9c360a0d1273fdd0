// Stand-in for xiaojinzi KComponent's RouterRequest (not served by Maven Central): the route asked for.
package com.xiaojinzi.component.impl;

import android.net.Uri;

public class RouterRequest {

    public final Uri uri;

    RouterRequest(Uri uri) {
        this.uri = uri;
    }
}
