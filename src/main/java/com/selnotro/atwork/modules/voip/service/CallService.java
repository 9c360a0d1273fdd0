// Stand-in for the VoIP meeting SDK's call service: without the SDK no call float window is shown.
package com.selnotro.atwork.modules.voip.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CallService extends Service {

    public static void sendRemoveFloatingWindow() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
