/*
 * Default answers: not in a login flow, and no login status needed.
 */
package com.selnotro.atwork.modules.login.listener

interface ILoginFlowListener {
    fun isInLoginFlow(): Boolean {
        return false
    }

    fun needLoginStatus(): Boolean {
        return false
    }
}
