/*
 * Callback that reports, as one boolean, whether an update can be applied.
 */
package com.selnotro.zoom.api.model.beeworks

interface IUpdateListener {

    /**
     * 更新结果
     */
    fun onResult(
        canUpdate: Boolean
    )

}
