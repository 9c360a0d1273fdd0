package com.selnotro.zoom.api

import android.content.Context

/**
 * The Zoom meeting module, found through ServiceManager.
 */
interface IZoomPlugin {

    fun init(context: Context, appKey: String?, appSecret: String?, webDomain: String?)
}
