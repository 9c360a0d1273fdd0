/*
 * Encrypts a password through AES128CBCUtil and returns the result Base64-encoded, keyed by the
 * MD5 digest of a user name: the given one, or the logged-in user's real name when it is null or
 * empty.
 */
@file:JvmName("EncryptHelper")

package com.selnotro.atwork.api.sdk.auth.util

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.AES128CBCUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils

fun getEncryptedPwd(context: Context, username: String? = null, originalPwd: String): String {

    var key = ""
    var user = ""

    if (StringUtils.isEmpty(username)) {
        user = LoginUserInfo.getInstance().getLoginUserRealUserName(context)
    } else {
        user = username!!
    }

    user.let {
        key = MD5Utils.encoderByMd5(it)

        //16位密钥
        if (16 < key.length) {
            // The key is capped at 16 characters; a shorter digest is used unchanged.
            key = key.substring(0, 16)
        }
    }

    //encrypt
    val resultBuffer = AES128CBCUtil.encrypt(key, originalPwd)

    //base64
    val encryptResult = Base64Util.encode(resultBuffer)
    return encryptResult
}
