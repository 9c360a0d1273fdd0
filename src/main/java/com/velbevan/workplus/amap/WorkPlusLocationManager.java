// Stand-in for the AMap location module: the location SDK is not part of this build, so init does nothing.
package com.velbevan.workplus.amap;

import android.content.Context;

public class WorkPlusLocationManager {

    private static final WorkPlusLocationManager sInstance = new WorkPlusLocationManager();

    public static WorkPlusLocationManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }
}
