package com.selnotro.atwork.modules.dev.adapter

/**
 * Hears that a button row was tapped, by the row's position.
 */
interface OnClickItemCommonBtnListener {
    fun onClick(pos: Int)
}
