/*
 * Defines the three states a szient user can hold, from unreviewed through review passed to
 * activated.
 */
package com.selnotro.atwork.modules.szient.manager

enum class SzientUserStatus {
    /** 未审核  */
    CONFIRMING,

    /** 审核通过  */
    CONFIRMED,

    /** 已开通  */
    ACTIVATED

}
