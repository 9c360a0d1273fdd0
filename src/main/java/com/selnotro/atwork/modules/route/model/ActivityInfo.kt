package com.selnotro.atwork.modules.route.model

/**
 * The screen a route opens: its app (null for the host app), its activity class name and the tags
 * (e.g. the biometric protect item) it carries.
 */
class ActivityInfo(val appId: String?, val className: String, val tags: List<String>)
