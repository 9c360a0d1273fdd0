/*
 * Holds the szient route table and hands it to WidgetManager for registration. Each getter asks
 * WidgetManager for one inner key under the "szient" group, so it returns whatever WidgetManager
 * holds for that key, and that may be null. The data-path getter asks WidgetManager for the
 * released static package path of the same group and logs it before returning it.
 */
package com.selnotro.atwork.modules.szient.manager

import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.widget.manager.WidgetManager

object SzientWidgetManager {

/**
 * The outer key "szient" is the group that every getter passes first. The inner keys are the
 * second argument, and each maps to a hash route inside the local index.html.
 */
val widgetEntryConfig = hashMapOf(
    "szient" to hashMapOf(
        "portal" to "local://szient/index.html#/home",
        "service" to "local://szient/index.html#/services",
        "feedback" to "local://szient/index.html#/feedback",
        "enterprise" to "local://szient/index.html#/business/my-businesses",
        "bizProgress" to "local://szient/index.html#/progress",
        "authManager" to "local://szient/index.html#/authorizations",
        "myPermissions" to "local://szient/index.html#/authorizations/my-permissions",
        "complain" to "local://szient/index.html#/complain",
        "favorite" to "local://szient/index.html#/favourites"
    )
)
// 初始化科技城各功能的路由配置信息
fun initWidgetEntryConfig() {
    WidgetManager.registerWidgetEntryConfig(widgetEntryConfig)
}
/**
 * 各功能路由入口
 */
// 收藏
fun getFavoriteWidgetEntry(): String? {
    // The result is nullable because WidgetManager returns String?, so callers must handle a
    // missing entry.
    return WidgetManager.getWidgetEntry("szient", "favorite")
}
// 投诉反馈
fun getFeedbackWidgetEntry(): String? {
    return WidgetManager.getWidgetEntry("szient", "feedback")
}
// 我的企业
fun getEnterpriseWidgetEntry(): String? {
    return WidgetManager.getWidgetEntry("szient", "enterprise")
}
// 办理进度
fun getBizProgressWidgetEntry(): String? {
    return WidgetManager.getWidgetEntry("szient", "bizProgress")
}
// 授权管理
fun getAuthManagerWidgetEntry(): String? {
    return WidgetManager.getWidgetEntry("szient", "authManager")
}
// 我的权限
fun getMyPermissionsWidgetEntry(): String? {
    return WidgetManager.getWidgetEntry("szient", "myPermissions")
}
// 投诉
fun getComplainWidgetEntry(): String? {
    return WidgetManager.getWidgetEntry("szient", "complain")
}

/**
 * 获取本地静态资源包路径
 */
fun getSzientWidgetDataPath(): String? {
    // A null path is passed through unchanged and is logged as the text "null".
    val path = WidgetManager.getWidgetReleaseDataPath("szient")
    LogUtil.d("{入口模块} szient 模块本地地址 ->  $path")
    return path
}
}
