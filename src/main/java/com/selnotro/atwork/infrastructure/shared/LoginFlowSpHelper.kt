/*
 * Reports whether a user has logged in before. The Szient branch only reloads
 * SzientUserShareInfo's cached data, and the answer in every case comes from LoginUserInfo.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.selnotro.atwork.infrastructure.utils.CustomerHelper

object LoginFlowSpHelper {
    @JvmStatic
    fun hasLoginBefore(context: Context): Boolean {
        if (CustomerHelper.isSzient(context)) {
            SzientUserShareInfo.hasLoginBefore(context)
        }

        return LoginUserInfo.getInstance().hasLoginBefore(context)
    }
}
