package com.selnotro.atwork.modules.discussion.util

import android.view.View
import android.view.ViewGroup

/**
 * Discussion parts of the chat rows.
 */
object DiscussionUIHelper {

    /**
     * Shows the member's tag views in the container unless the interceptor takes over (returns
     * true); with none to show the container is hidden.
     */
    @JvmStatic
    fun refreshMemberTagView(container: View, carrier: RefreshMemberTagViewCarrier, interceptor: () -> Boolean) {
        if (interceptor()) {
            return
        }
        if (container is ViewGroup) {
            container.removeAllViews()
            carrier.tagViews.forEach { (it.parent as? ViewGroup)?.removeView(it); container.addView(it) }
        }
        container.visibility = if (carrier.tagViews.isEmpty()) View.GONE else View.VISIBLE
    }
}
