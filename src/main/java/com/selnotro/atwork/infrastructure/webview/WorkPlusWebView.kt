package com.selnotro.atwork.infrastructure.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The app's web view; its text size follows the user's setting (percent of normal).
 */
class WorkPlusWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    fun changeTextSize(percent: Int) {
        settings.textZoom = percent
    }
}
