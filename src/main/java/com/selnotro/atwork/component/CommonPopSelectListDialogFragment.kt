package com.selnotro.atwork.component

import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/**
 * The select popup under its older name.
 */
class CommonPopSelectListDialogFragment : W6sSelectDialogFragment() {

    interface OnClickItemListener : W6sSelectDialogFragment.OnClickItemListener
}
