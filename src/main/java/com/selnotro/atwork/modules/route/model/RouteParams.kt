package com.selnotro.atwork.modules.route.model

import android.net.Uri

/**
 * What a route action gets: the link that asked for it, and the entry value of a configured route.
 */
class RouteParams(val uri: Uri?, val entryValue: String? = null) {

    companion object {
        @JvmStatic
        fun newRouteParams() = Builder()
    }

    class Builder {
        private var uri: Uri? = null

        fun uri(url: String) = apply { uri = Uri.parse(url) }

        fun build() = RouteParams(uri)
    }
}
