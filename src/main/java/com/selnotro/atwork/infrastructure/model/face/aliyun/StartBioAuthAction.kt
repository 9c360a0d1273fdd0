package com.selnotro.atwork.infrastructure.model.face.aliyun

import com.selnotro.atwork.infrastructure.model.face.aliyun.request.GetAliyunFaceBioTokenRequest
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.w6s.ctxApp

/**
 * @description 发起人脸比对
 **/
class StartBioAuthAction(
    domainId: String = AtworkConfig.DOMAIN_ID,
    userId: String? = LoginUserInfo.getInstance().getLoginUserId(ctxApp),
    ticketId: String? = null
) : GetAliyunFaceBioTokenRequest(domainId, userId, ticketId)
