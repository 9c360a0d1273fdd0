/*
 * Handles the bright-button click on an alert dialog by opening RegisterNextActivity, passing
 * along the phone number typed into the owning RegisterFragment and its tag type as extras.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.Intent
import android.os.Bundle

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.modules.login.activity.RegisterNextActivity

/**
 * 提示框点击事件（跳转到下一个页面）
 */
internal class NextDialogClickListener(private val fragment: RegisterFragment) : AtworkAlertInterface.OnBrightBtnClickListener {

    override fun onClick(aai: AtworkAlertInterface?) {
        // Uses the activity captured in the fragment's onAttach, so the fragment must be attached
        // before this click.
        val intent = Intent(fragment.attachedActivity, RegisterNextActivity::class.java)
        val bundle = Bundle()
        bundle.putString("REGISTER_PHONE_NUMBER", fragment.etPhone?.text.toString())
        bundle.putString("tag_type", fragment.tagType)
        intent.putExtras(bundle)
        fragment.startActivity(intent)
    }
}
