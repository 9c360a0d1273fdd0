/*
 * Action strings for the four status broadcasts; a receiver matches only an identical action.
 */
package com.selnotro.atwork.modules.login.event

const val EVENT_ACTION_LOGIN_STATUS = "trigger.login"
const val EVENT_ACTION_LOGOUT_STATUS = "trigger.logout"
const val EVENT_ACTION_BIZ_INTEGRITY_STATUS = "trigger.biz_integrity"
const val EVENT_ACTION_SYNC_EMPLOYEE_STATUS = "trigger.sync_employee"
