// Stand-in for the VoIP meeting SDK's call screen: without the SDK no call screen opens.
package com.selnotro.atwork.modules.voip.activity;

import android.app.Activity;

public class CallActivity extends Activity {

    public static boolean sIsOpening = false;

    public static void finishRemote() {
    }
}
