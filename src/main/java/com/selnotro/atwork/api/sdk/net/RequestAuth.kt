/*
 * Builds signed authentication parameters for requests, as a header map or appended to URLs as
 * query parameters. assembleAuthHeaderMap first gets a public key through getPublicKey. It then
 * signs the sorted concatenation of app key, device id, nonce and timestamp. The URL helpers build
 * one header map, lowercase its keys and add it to every URL given.
 */
@file:JvmName("RequestAuth")

package com.selnotro.atwork.api.sdk.net

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.getDevicePublicKeySync
import com.selnotro.atwork.api.sdk.auth.getUserDevicePublicKeySync
import com.selnotro.atwork.api.sdk.auth.model.GetDevicePublicKeyResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.infrastructure.utils.encryption.getRsaPublicKey
import com.selnotro.atwork.infrastructure.utils.encryption.rsaEncrypt
import com.selnotro.atwork.infrastructure.utils.encryption.sha1Hex
import com.selnotro.atwork.infrastructure.utils.extension.toHexString

/**
 * 组装拼接[url]最终要发送的url
 *
 * @param url 待组装的给定url
 * @param appKey 待组装url对应使用的appKey
 * @return 组装后的url
 */
internal fun assembleUrlWithAuthQueryParams(context: Context, url: String, appKey:String): String {
    // getValue cannot miss here, because the returned map is keyed by this same url.
    return assembleUrlsWithAuthQueryParams(context, url ,appKey).getValue(url)
}

/**
 * 组装拼接[url]最终要发送的url
 *
 * @param url 待组装的给定url
 * @param appKey 待组装url对应使用的appKey
 * @return 组装后的url
 */
internal fun assembleUrlsWithAuthQueryParams(context: Context, url: String, appKey:String): Map<String, String> {
    return assembleUrlsWithAuthQueryParams(context, listOf(url), appKey)
}

/**
 * 组装拼接[urls]中每一个url 就是最终要发送的url
 *
 * @param urls 待组装的给定urls列表， URL队列
 * @param appKey 待组装url对应使用的appKey
 * @return 组装后的url
 */
internal fun assembleUrlsWithAuthQueryParams(context: Context, urls: List<String>, appKey:String): Map<String, String> {
    // One header map, and so one nonce and one signature, is shared by every url in the list.
    val param =  assembleAuthHeaderMap(context, appKey).toMutableMap()
            .mapKeys { it.key.lowercase() }

    // Duplicate urls collapse into a single map entry.
    return urls.map { it to UrlHandleHelper.addParams(it, param) }.toMap()
}

/**
 * 生成请求的认证header
 *
 * @return header map
 */
internal fun assembleAuthHeaderMap(context: Context, appKey: String): Map<String, String> {
    // A random integer from 0 to 999999, zero-padded to six digits, so 42 becomes 000042.
    val nonce = (0..999999).random().toString().padStart(6, '0')
    val timestamp = TimeUtil.getCurrentTimeInMillis()
    val deviceId = AtworkConfig.DEVICE_ID
    val domain = AtworkConfig.DOMAIN_ID

    //1、获取加密公钥
    val publicKey = getPublicKey(context)

    //2、生成签名
    val content = listOf(appKey, deviceId, nonce, timestamp.toString()).sorted().reduce { acc, s -> acc + s}
    // The four values are sorted as strings before joining, so the order they are listed in does
    // not matter. For example "b", "a", "0" and "1" join as "01ab".
    val sha1Content = sha1Hex(content)
    // The SHA-1 hex digest is RSA-encrypted with the Base64-decoded public key and hex-encoded. A
    // null encryption result throws NullPointerException.
    val sig = getRsaPublicKey(Base64Util.decode(publicKey)).rsaEncrypt(sha1Content.toByteArray())?.toHexString()
        ?: throw NullPointerException()

    //3、组装header
    return hashMapOf(
            "X-WP-DEVICE-ID" to deviceId,
            "X-WP-NONCE" to nonce,
            "X-WP-TIMESTAMP" to timestamp.toString(),
            "X-WP-SIGNATURE" to sig,
            "X-WP-DOMAIN" to domain
    )
}

private fun getPublicKey(context: Context): String {
    // A logged-in user gets the user-scoped device key; otherwise the plain device key is
    // requested.
    val httpResult = if (LoginUserInfo.getInstance().isLogin(context)) {
        getUserDevicePublicKeySync(context)
    } else {
        getDevicePublicKeySync(context)
    }

    // A failed request, or a response without a public key, throws the exception built from the
    // HTTP result.
    return (if (httpResult.isRequestSuccess) {
        (httpResult.resultResponse as? GetDevicePublicKeyResponse)?.result?.publicKey
    } else {
        null
    }) ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}
