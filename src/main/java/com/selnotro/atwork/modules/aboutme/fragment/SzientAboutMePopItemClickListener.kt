/*
 * Handles taps in the about-me pop-up menu by matching the tapped title against localized strings.
 * One title opens the account screen for a result, the other starts org switching, and each
 * dismisses the pop-up.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import android.content.Intent

import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity
import com.selnotro.atwork.modules.main.helper.OrgSwitcherHelper

class SzientAboutMePopItemClickListener(private val owner: SzientAboutMeFragment, private val w6sPopUpView: W6sPopUpView) :
    W6sPopUpView.PopItemOnClickListener {

    override fun click(title: String, pos: Int) {
        // Matching uses the title text, not pos, so these strings must equal what the pop-up
        // displays.
        if (title == owner.getStrings(R.string.modify_personal_info)) {
            val intent = Intent(owner.mActivity, MyAccountActivity::class.java)
            // The result comes back to the fragment under REQUEST_CODE_MY_ACCOUNT.
            owner.startActivityForResult(
                intent,
                owner.REQUEST_CODE_MY_ACCOUNT
            )
            owner.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            w6sPopUpView.dismiss();
            return
        }
        if (title == owner.getStrings(R.string.switch_current_org)) {

            OrgSwitcherHelper.setOrgPopupView(owner.mActivity, owner)
            w6sPopUpView.dismiss();
        }
    }
}
