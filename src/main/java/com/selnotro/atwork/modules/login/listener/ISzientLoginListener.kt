/*
 * Login callbacks extending LoginNetListener: success passes a client id and LoginToken, and
 * failure passes an error code, message and nullable HttpResult.
 */
package com.selnotro.atwork.modules.login.listener

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.user.LoginToken

interface ISzientLoginListener: LoginNetListener {

    fun szientLoginSuccess(clientId: String?, loginToken: LoginToken)

    fun szientNetworkFail(errorCode: Int, errorMsg: String?, httpResult: HttpResult?)
}
