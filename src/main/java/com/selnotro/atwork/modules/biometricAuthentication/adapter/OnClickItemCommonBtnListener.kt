/*
 * Callback for a tap on a row without a switch, with its position.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import com.selnotro.atwork.modules.common.component.CommonItemView

interface OnClickItemCommonBtnListener {
    fun onClick(commonItemView: CommonItemView, pos: Int)
}
