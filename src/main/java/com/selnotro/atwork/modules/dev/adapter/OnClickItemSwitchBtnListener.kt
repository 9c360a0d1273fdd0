package com.selnotro.atwork.modules.dev.adapter

/**
 * Hears that the switch of a row was tapped, by the row's position.
 */
interface OnClickItemSwitchBtnListener {
    fun onClick(pos: Int)
}
