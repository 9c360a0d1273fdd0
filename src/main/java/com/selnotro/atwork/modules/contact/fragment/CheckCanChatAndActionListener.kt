/*
 * Maps the result of a chat permission check to a toast. A network failure shows the network
 * message, MAY_NOT_TALK and CANNOT_TALK show a permission prompt, and every other result does
 * nothing. The class is open and is itself a (CheckTalkAuthResult) -> Unit, so it can be passed
 * straight in as a callback.
 */
package com.selnotro.atwork.modules.contact.fragment

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.model.CheckTalkAuthResult
import com.w6s.base.BasicApplication
import com.w6s.ctxApp

open class CheckCanChatAndActionListener : (CheckTalkAuthResult) -> Unit {
    override fun invoke(checkTalkAuthResult: CheckTalkAuthResult) {
        when (checkTalkAuthResult) {
            CheckTalkAuthResult.NETWORK_FAILED -> {
                AtworkToast.showResToast(R.string.network_not_avaluable);
            }

            CheckTalkAuthResult.MAY_NOT_TALK, CheckTalkAuthResult.CANNOT_TALK -> {
                var prompt = ""
                if (!CustomerHelper.isHcbm(ctxApp)) {
                    prompt = BasicApplication.getResourceString(R.string.chat_permission_error)
                }

                // When isHcbm is true the prompt stays empty, so the domain setting's
                // connectionNonsupportPrompt is shown instead.
                if (StringUtils.isEmpty(prompt)) {
                    prompt = DomainSettingsManager.getInstance().connectionNonsupportPrompt
                    AtworkToast.showToast(prompt)
                } else {
                    AtworkToast.showToast(prompt)
                }
            }

            else -> {

            }
        }
    }
}
