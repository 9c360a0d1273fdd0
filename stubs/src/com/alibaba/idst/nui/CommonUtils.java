// Stand-in for the Aliyun speech SDK (NUI, not served by any registry): no model files are needed; it only notes the app, whose
// shown screen the stand-in recorder asks for the words (SpeechRecognizerWithRecorder).
package com.alibaba.idst.nui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class CommonUtils {

    private static Application sApplication;
    private static Activity sResumedActivity;

    public static boolean copyAssetsData(Context context) {
        if (null == context || null != sApplication) {
            return null != context;
        }
        sApplication = (Application) context.getApplicationContext();
        if (context instanceof Activity) {
            sResumedActivity = (Activity) context;
        }
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sResumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == sResumedActivity) {
                    sResumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return true;
    }

    public static String getModelPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The screen shown now, null when the app is in the background. */
    public static Activity getResumedActivity() {
        return sResumedActivity;
    }
}
