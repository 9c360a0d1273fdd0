// Stand-in for the VoIP SDK's ongoing-call notification: without the SDK there is no call to show.
package com.selnotro.atwork.manager;

import android.content.Context;

public class VoipNoticeManager {

    private static final VoipNoticeManager sInstance = new VoipNoticeManager();

    public static VoipNoticeManager getInstance() {
        return sInstance;
    }

    public void callingNotificationShow(Context context, int duration) {
    }
}
