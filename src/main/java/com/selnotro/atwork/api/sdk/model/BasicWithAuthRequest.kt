/*
 * Base request whose token and user id default to the logged-in user's, read at construction.
 */
package com.selnotro.atwork.api.sdk.model

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

open class BasicWithAuthRequest(
        val token: String = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp),
        val userId: String = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
)
