package com.selnotro.atwork.modules.chat.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/**
 * Where a chat's files may be saved besides the phone.
 */
object ChatFilePermissionService {

    fun checkDropboxSave(userId: String?): Boolean = true

    /** The doc center takes files unless the domain turns it off. */
    fun checkDocCenterSave(userId: String?): Boolean = !DomainSettingsManager.getInstance().disableVolume()
}
