// Stand-in for the Tencent X5 engine module: the X5 SDK is not part of this build, so the system WebView stays in use.
package com.velbevan.webview;

import android.content.Context;

public class X5EngineUtil {

    public static void init(Context context) {
    }
}
