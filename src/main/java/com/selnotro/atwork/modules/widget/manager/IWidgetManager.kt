/*
 * Contract for a widget manager keyed by widget name, with nullable lookups and entry configs
 * given as nested string maps that can be registered and removed per widget.
 */
package com.selnotro.atwork.modules.widget.manager

interface IWidgetManager {

    fun init()

    fun getWidgetReleaseDataPath(widget: String): String?

    fun getWidgetEntry(widget: String, entry: String? = null, entryFallback: String? = null): String?

    fun checkSyncWidgetData(action: (() -> Unit)? = null)

    fun registerWidgetEntryConfig(config: HashMap<String, HashMap<String, String>>)

    fun unregisterWidgetEntryConfig(widget: String)

}
