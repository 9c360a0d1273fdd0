package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/*
 * cordova 返回码
 * */

const val CODE_SUCCESS = 0
/**
 * Failure codes are negative; zero alone means success.
 */
const val CODE_WRONG = -1
const val CODE_CANCEL = -2
const val CODE_NOT_AUTH = -3 //用户权限里无对应的 appId 权限
const val CODE_NO_ORG = -4
const val CODE_NOT_LOGIN = -5

const val CODE_WRONG_FACE = -9

const val CODE_INVALID_ARGUMENTS = -10 //无效的入参
const val CODE_NO_SYSTEM_PERMISSION = -20 //系统权限找不到

/**
 * Plugin lookup failures sit far below ordinary codes.
 */
const val CODE_PLUGIN_NOT_EXIST = -999
const val CODE_PLUGIN_METHOD_NOT_EXIST = -1000

const val CODE_SUCCESS_MESSAGE = "success"
const val CODE_WRONG_MESSAGE = "wrong"

/**
 * The reply that plugins send back to the page: a code (0 success, negative failures, see above)
 * and a message.
 */
open class CordovaBasicResponse @JvmOverloads constructor(
    @SerializedName("code")
    var code: Int = CODE_SUCCESS,
    @SerializedName("message")
    var message: String? = null
)
