package com.selnotro.atwork.modules.login.fragment

import android.view.View
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

/**
 * The next button: asks the user to confirm the phone that the code goes to.
 */
internal class NextButtonClickListener(private val fragment: RegisterFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.atWorkDialog = AtworkAlertDialog(fragment.attachedActivity, AtworkAlertDialog.Type.CLASSIC).apply {
            setTitleText(R.string.confirm_phone_number)
            setContent(fragment.getString(R.string.secure_code_will_send_to, fragment.etPhone?.text.toString()))
            setClickBrightColorListener(NextDialogClickListener(fragment))
            show()
        }
    }
}
