/*
 * Flow completion hook that closes this progress dialog on any ending, normal or failed.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper

import kotlinx.coroutines.flow.FlowCollector

suspend fun ProgressDialogHelper.dismissProgressOnFlowEnd(collector: FlowCollector<LoginIntegralModel?>, e: Throwable?) {
    dismiss()
}
