/*
 * Login request callbacks: success with client id and needInitPwd, or a device needing
 * authorisation, besides network failures.
 */
package com.selnotro.atwork.modules.login.listener

import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult

interface LoginNetListener : NetWorkFailListener {

    fun loginSuccess(clientId: String?, needInitPwd: Boolean)

    fun loginDeviceNeedAuth(loginDeviceNeedAuthResult: LoginDeviceNeedAuthResult?)
}
