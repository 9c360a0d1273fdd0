package com.selnotro.atwork.modules.chat.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.model.CheckTalkAuthResult

/**
 * Whether the login user may chat with a user: with one met in a shared organisation, or when the
 * domain sets no prompt against chats outside of them.
 */
object ChatPermissionService {

    fun canChat(sharedEmployees: List<Employee>, userId: String, domainId: String, listener: (CheckTalkAuthResult) -> Unit) {
        val restricted = !DomainSettingsManager.getInstance().connectionNonsupportPrompt.isNullOrEmpty()
        listener(if (sharedEmployees.isNotEmpty() || !restricted) CheckTalkAuthResult.CAN_TALK else CheckTalkAuthResult.CANNOT_TALK)
    }
}
