// Stand-in for the web view SDK module: init keeps the system WebView, cookies are those of the system CookieManager.
package com.velbevan.webview;

import android.content.Context;
import android.webkit.CookieManager;

public class WebkitSdkUtil {

    public static void init(Context context) {
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
