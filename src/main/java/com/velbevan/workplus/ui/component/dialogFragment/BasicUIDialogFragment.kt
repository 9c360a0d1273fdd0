package com.velbevan.workplus.ui.component.dialogFragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil

/**
 * Base of the app's full-screen dialogs: once the view is made, the status bar is fitted to it.
 */
open class BasicUIDialogFragment : DialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        changeStatusBar(view)
    }

    open fun changeStatusBar(view: View) {
        val window = dialog?.window ?: return
        if (view is ViewGroup) {
            StatusBarUtil.setColorNoTranslucent(view, window, Color.WHITE)
        }
    }
}
