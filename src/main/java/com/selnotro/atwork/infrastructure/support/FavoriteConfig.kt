/*
 * isEnable is the inverse of the BeeWorks disableFavorite flag and stays false until parse runs.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

class FavoriteConfig : BaseConfig() {

    var isEnable = false

    override fun parse() {
        isEnable = !BeeWorks.getInstance().config.disableFavorite
    }
}
