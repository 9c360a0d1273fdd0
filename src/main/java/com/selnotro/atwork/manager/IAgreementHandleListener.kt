/*
 * Declares one no-argument callback, checkBioAuthAndSignFlow, for implementers.
 */
package com.selnotro.atwork.manager

interface IAgreementHandleListener {

    fun checkBioAuthAndSignFlow()


}
