// Stand-in for the UPS vendor push module: the push SDKs are not part of this build, so no push channel is started.
package com.velbevan.workplus.notification;

import android.content.Context;

public class UpsManager {

    public static class UpsInstance {

        private static final UpsInstance sInstance = new UpsInstance();

        public static UpsInstance getInstance() {
            return sInstance;
        }

        public void startUpsPush(Context context) {
        }
    }
}
