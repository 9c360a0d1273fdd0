// Stand-in for the AMap (Gaode) map module: the map SDK is not part of this build, so init does nothing.
package com.velbevan.workplus.amap;

import android.content.Context;

public class AmapManager {

    private static final AmapManager sInstance = new AmapManager();

    public static AmapManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }
}
