/*
 * Swallows any error from a LoginIntegralModel flow without emitting a value.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<LoginIntegralModel?>.collectFlowError(e: Throwable) {
        //忽略异常
}
