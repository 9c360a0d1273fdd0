// Stand-in for the Youdao translation SDK (vendor download only): nothing is registered; translations go through YoudaoTranslate's HTTP call.
package com.youdao.sdk.app;

import android.content.Context;

public class YouDaoApplication {

    public static void init(Context context, String appKey) {
    }
}
