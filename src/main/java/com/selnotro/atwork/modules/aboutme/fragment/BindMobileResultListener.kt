/*
 * Acts on the wallet service's mobile-binding check for the about-me fragment: a bound account
 * continues to routePointNumStore, while an unbound one closes the progress dialog and opens the
 * bind-mobile screen in INIT mode.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity
import com.selnotro.atwork.modules.wallet.service.WalletService

class BindMobileResultListener(val fragment: SzientAboutMeFragment, val activity: FragmentActivity) : WalletService.OnBindMobileResultListener {
    override fun onResult(isBind: Boolean) {
        if (isBind) {
            //绑定过
            fragment.routePointNumStore()
        } else {
            // Dismissed here so the dialog raised in onLongLoading does not stay up over the bind
            // screen.
            fragment.mProgressDialogHelper?.apply {
                dismiss()
            }
            fragment.startActivity(WalletBindMobileActivity.getIntent(activity, WalletBindMobileActivity.Action.INIT))
        }
    }

    override fun onLongLoading() {
        fragment.mProgressDialogHelper?.apply {
            show()
        }
    }
}
