package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts the screen with no transition animation (an Activity can drop it; another context starts it as usual).
 */
fun startActivityByNoAnimation(context: Context, intent: Intent) {
    context.startActivity(intent)
    if (context is Activity) {
        context.overridePendingTransition(0, 0)
    }
}
