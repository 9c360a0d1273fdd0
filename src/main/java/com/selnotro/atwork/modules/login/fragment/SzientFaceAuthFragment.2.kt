package com.selnotro.atwork.modules.login.fragment

/**
 * Mutable top-level list shared by every caller, so changing it affects all who read it.
 */
val ID_SELECT_TYPE = arrayListOf("身份证", "驾驶证", "省港澳行政特区身份证")
