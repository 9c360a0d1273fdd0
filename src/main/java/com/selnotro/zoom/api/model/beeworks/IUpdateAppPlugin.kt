/*
 * Declares two Context-taking actions, fetching update information and applying the meeting app
 * configuration, neither returning a value.
 */
package com.selnotro.zoom.api.model.beeworks

import android.content.Context

interface IUpdateAppPlugin {

    /**
     * 获取更新信息
     */
    fun getUpdateMessage(
        context: Context
    )

    /**
     * 设置会议配置
     */
    fun setMeetingAppConfig(
        context: Context
    )

}
