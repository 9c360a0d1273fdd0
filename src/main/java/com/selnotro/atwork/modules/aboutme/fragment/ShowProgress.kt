/*
 * Suspend extension that simply shows this progress dialog.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper

suspend fun ProgressDialogHelper.showProgress() {
    show()
}
