package com.selnotro.atwork.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.w6s.base.BasicApplication

/**
 * Counts the started activities: none started means the app went back to the desktop.
 */
class AppActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        BasicApplication.sIsHomeStatus = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (0 >= startedCount) {
            startedCount = 0
            BasicApplication.sIsHomeStatus = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
