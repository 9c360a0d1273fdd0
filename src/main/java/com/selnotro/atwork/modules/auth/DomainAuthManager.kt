/*
 * Decides which web pages and Cordova plugin calls are allowed, and runs a signed handshake that
 * checks an access key with the server. Plugin checks go from checkPluginLegal to the two isWhite
 * methods, which allow everything unless the configured Cordova mode is "strict", then use the
 * whiteDomains prefixes and the whitePlugins table. The handshake starts in doDomainAuth:
 * generateH5Signature builds a sorted SHA-1 signature, the device public key and HMAC key are
 * chosen by login state, the RSA-encrypted HMAC is sent, and checkResultLegal verifies the
 * server's signed reply. originalUrlDomain is shared state that addDomain fills, findDomain reads
 * and clear empties.
 */
package com.selnotro.atwork.modules.auth

import android.content.Context
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.auth.domainAuthCheck
import com.selnotro.atwork.api.sdk.auth.domainAuthSync
import com.selnotro.atwork.api.sdk.auth.getDevicePublicKeySync
import com.selnotro.atwork.api.sdk.auth.getUserDevicePublicKeySync
import com.selnotro.atwork.api.sdk.auth.userDomainAuthSync
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDevicePublicKeyResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.infrastructure.utils.encryption.getRsaPublicKey
import com.selnotro.atwork.infrastructure.utils.encryption.rsaDecrypt
import com.selnotro.atwork.infrastructure.utils.encryption.rsaEncrypt
import com.selnotro.atwork.infrastructure.utils.encryption.hmacSha1Hex
import com.selnotro.atwork.infrastructure.utils.encryption.sha1Hex
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.infrastructure.utils.extension.hexToByteArray
import com.selnotro.atwork.infrastructure.utils.extension.toHexString
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A single instance, so the whitelist tables and originalUrlDomain are shared across the whole
 * process.
 */
object DomainAuthManager : IDomainAuthManager {

    /**
     * Passed as the key to domainAuthCheck in testDomainAuthCheck and used there exactly as
     * written.
     */
    const val APP_AUTH_KEY = "NIko8?kkOivv?3_?yJo:<nq8VsUbPYX2dpk`GmXK287ODam<8j7Nug;H<C`LBh=B"

    val whiteDomains = listOf(
            "file:///android_asset/www/appstore",
            "file:///android_asset/www/friend",
            "file:///android_asset/www/organization",
            "file:///android_asset/www/register",
            "file:///android_asset/www/colleague-circle",
            "file:///android_asset/www/share"
    )

    /**
     * Maps a plugin service name to its allowed actions; read by isWhite(service, action) only in
     * strict mode, and an unknown service yields false.
     */
    val whitePlugins: HashMap<String, ArrayList<String>> = HashMap<String, ArrayList<String>>().apply {
        put("Device", arrayListOf("getDeviceInfo"))
        put("File", arrayListOf("requestAllPaths"))
        put("WorkPlus_Config", arrayListOf("config", "ready"))
        put("WorkPlus_EventLog", arrayListOf("log"))
        put("WorkPlus_LightApp", arrayListOf("getConfig"))
    }

    /**
     * Keys are origin URLs and values the domain recorded for them; findDomain prefers an entry
     * here over parsing the URL.
     */
    val originalUrlDomain = HashMap<String, String>()

    /**
     * Runs the full handshake on Dispatchers.IO and only logs the outcome or the error message;
     * nothing reaches the caller.
     */
    fun testDomainAuth(context: Context) {
        { doDomainAuth(context, "YOUR_ACCESS_KEY",
            "YOUR_ACCESS_SECRET") }
            .asFlow()
            .flowOn(Dispatchers.IO)
            .catch {
                LogUtil.e("{domainAuth} " + it.localizedMessage)
            }
            .onEach {
                LogUtil.e("{domainAuth} 结果最终匹配: $it")
            }
            .launchIn(context.coroutineScope)
    }


    fun testDomainAuthCheck(context: Context) {
        // Runs on a pool thread because domainAuthCheck returns its HttpResult directly here, and
        // that result is only logged.
        AsyncTaskThreadPool.getInstance().execute {
            LogUtil.e("{domainAuth} domain auth check httpResult -> " + domainAuthCheck(context, APP_AUTH_KEY).result)
        }
    }

    /**
     * Passes if either the page URL or the service/action pair is whitelisted; both checks return
     * true at once when the mode isn't strict.
     */
    fun checkPluginLegal(originUrl: String?, service: String, action: String): Boolean {

        if (isWhite(originUrl)) {
            return true
        }

        if (isWhite(service, action)) {
            return true
        }

        return false
    }

    fun addDomain(originUrl: String, domain: String) {
        originalUrlDomain[originUrl] = domain
    }

    fun findDomain(originUrl: String?): String? {
        originalUrlDomain[originUrl]?.let {
            return it
        }

        return try {
            URI.create(originUrl).host
        } catch (e: Exception) {
            // invalid uri
            originUrl
        }
    }

    fun clear() {
        originalUrlDomain.clear()
    }

    /**
     * A missing Cordova config or any mode other than "strict" allows every plugin call.
     */
    override fun isWhite(service: String, action: String): Boolean {

        BeeWorks.getInstance().config.beeworksCordova.let {
            if ("strict" != it?.mode) {
                return true
            }
        }

        return whitePlugins[service]?.contains(action) ?: false
    }

    override fun isWhite(originUrl: String?): Boolean {
        BeeWorks.getInstance().config.beeworksCordova.let {
            if ("strict" != it?.mode) {
                return true
            }
        }

        // Prefix match against whiteDomains; a null URL never matches.
        for (whiteDomain in whiteDomains) {
            if (originUrl?.startsWith(whiteDomain) == true) {
                return true
            }
        }

        return false
    }

    /**
     * Unlike isWhite, ignores the strict mode and answers only from whiteDomains, so a non-strict
     * setup still gets false for other URLs.
     */
    override fun manualInjectJssdk(originUrl: String?): Boolean {

        return originUrl?.let { str ->
            whiteDomains.any { str.startsWith(it) }
        } ?: false
    }

    /**
     * getResult receives the handshake result, or false when any step throws, such as a failed key
     * fetch, a failed request or an unexpected response. The handshake runs on Dispatchers.IO
     * through flowOn, while catch and onEach sit downstream of it and run in the context of the
     * collecting scope.
     */
    fun doDomainAuthInCallback(context: Context, accessKey: String, accessSecret: String, getResult: ((Boolean) -> Unit)) {
        { doDomainAuth(context, accessKey, accessSecret) }
            .asFlow()
            .flowOn(Dispatchers.IO)
            .catch {
                LogUtil.e("domainAuth " + it.localizedMessage)
                getResult(false)
            }
            .onEach {
                LogUtil.e("domainAuth 结果最终匹配: $it")
                getResult(it)
            }
            .launchIn(context.coroutineScope)
    }


    /*
        * 域名鉴权流程
        *
        *   step1. accessSecret、nonce（六位随机数）、timestamp（13位时间戳）升序排序拼接，进行sha1 hex生成h5Signature
        *   step2. 获取设备公钥 devicePublicKey
        *   step3. h5SignatureHmacSha1Key 为 userId + DEVICE_ID + DOMAIN_ID（未登录时没有userId），对h5Signature进行Hmac Sha1生成h5SignatureHmacSha1
        *   step4. h5SignatureHmacSha1转为字节数组，利用rsa公钥加密，最后用hex值字符串表示（h5SignatureRsa）
        *   step5. 请求参数为 h5SignatureRsa accessKey timestamp nonce
        *   step6. 拿到返回参数的signature字段内容，hex转字节数组后利用公钥解密，再转hex（signatureRawByRemote）
        *   step7. h5SignatureHmacSha1 nonce timestamp 升序排序拼接，利用h5SignatureHmacSha1Key进行Hmac Sha1生成h5SignatureHmacSha1HmacSha1
        *   step8. 对比 signatureRawByRemote 和 h5SignatureHmacSha1HmacSha1 如果相同，则为验证成功
        *
        */
    fun doDomainAuth(context: Context, accessKey: String, accessSecret: String): Boolean {
        // Taken before the signature is generated, so the logged cost covers the whole handshake
        // and not only the network part.
        val startTime = System.currentTimeMillis()

        val (nonce, timestamp, h5Signature) = generateH5Signature(accessSecret)

        LogUtil.e("domainAuth accessKey: $accessKey   nonce : $nonce  timestamp : $timestamp")
        LogUtil.e("domainAuth h5Signature: $h5Signature")

        return doDomainAuth(context, accessKey, timestamp, nonce, h5Signature, startTime)
    }

    /**
     * Lets a caller supply an already built h5Signature with its nonce and timestamp; startTime
     * then defaults to now, so the logged cost covers only this part.
     */
    fun doDomainAuth(context: Context, accessKey: String, timestamp: Long, nonce: String, h5Signature: String, startTime: Long = System.currentTimeMillis()): Boolean {
        val devicePublicKey = getPublicKey(context)
        LogUtil.e("domainAuth devicePublicKey : $devicePublicKey")

        // 处理 h5签名，主要是hmac和公钥加密处理
        val h5SignatureHmacSha1Key = getH5SignatureHmacSha1Key(context)
        // The HMAC key depends on login state, so the same h5Signature yields a different value
        // for each user and device.
        val h5SignatureHmacSha1 = hmacSha1Hex(h5SignatureHmacSha1Key, h5Signature)

        LogUtil.e("domainAuth h5SignatureHmacSha1Key : $h5SignatureHmacSha1Key h5SignatureHmacSha1 : $h5SignatureHmacSha1   ")

        // 公钥加密 h5SignatureHmacSha1
        val publicKeyBytes = Base64Util.decode(devicePublicKey)!!

        val publicKey = publicKeyBytes.getRsaPublicKey()

        // Encrypts the UTF-8 bytes of the hex HMAC string, not the raw digest, and sends the
        // ciphertext as hex.
        val h5SignatureRsa = publicKey.rsaEncrypt(h5SignatureHmacSha1.toByteArray(charset = Charsets.UTF_8))?.toHexString()

        LogUtil.e("domainAuth h5SignatureRsa : $h5SignatureRsa")

        val reqInfo =  DomainAuthRequest(
                signature = h5SignatureRsa!!,
                accessKey = accessKey,
                timestamp = timestamp,
                nonce = nonce
        )

        // 获取鉴权结果
        val domainAuthResult = doDomainAuthSync(context, reqInfo)

        LogUtil.e("domainAuth domainAuthResult : " + domainAuthResult)

        // A failed request becomes an exception instead of false, so callers can tell network
        // errors apart from a signature mismatch.
        if (!domainAuthResult.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(domainAuthResult)

        }

        // 鉴权结果验证，返回的signature要再次比对
        return checkResultLegal(domainAuthResult, devicePublicKey, h5SignatureHmacSha1Key, h5SignatureHmacSha1)
            .also {
                val cost = System.currentTimeMillis() - startTime
                LogUtil.e("domainAuth  执行时间: $cost ms")

            }

    }

    /**
     * A non-empty access token selects the user endpoint, otherwise the device-only one;
     * getPublicKey and getH5SignatureHmacSha1Key make the same choice.
     */
    private fun doDomainAuthSync(context: Context, domainAuthRequest: DomainAuthRequest) = if (context.isLogin()) {
        userDomainAuthSync(context, domainAuthRequest)

    } else {
        domainAuthSync(context, domainAuthRequest)
    }

    private fun getH5SignatureHmacSha1Key(context: Context): String {
        return if (context.isLogin()) {
            // Plain concatenation with no separator, e.g. user id u1 gives u1 followed by
            // DEVICE_ID and DOMAIN_ID.
            LoginUserInfo.getInstance().getLoginUserId(context) + AtworkConfig.DEVICE_ID + AtworkConfig.DOMAIN_ID
        } else {
            AtworkConfig.DEVICE_ID + AtworkConfig.DOMAIN_ID
        }
    }

    private fun getPublicKey(context: Context): String {
        val publicKeyResult = if (context.isLogin()) {
            val result = getUserDevicePublicKeySync(context)

            result

        } else {
            val result = getDevicePublicKeySync(context)

            result
        }

        // A failed request and a successful one without a public key both end in the thrown
        // exception, so this returns a non-null string or throws.
        return if (publicKeyResult.isRequestSuccess) {
            (publicKeyResult.resultResponse as? GetDevicePublicKeyResponse)?.result?.publicKey
        } else {
            null
        } ?: throw NetworkHttpResultErrorHandler.toException(publicKeyResult)
    }

    private fun Context.isLogin() = LoginUserInfo.getInstance().getLoginUserAccessToken(this).let {
        !it.isNullOrEmpty()
    }

    // 验证鉴权结果中返回的签名
    private fun checkResultLegal(domainAuthResult: HttpResult, devicePublicKey: String, h5SignatureHmacSha1Key: String, h5SignatureHmacSha1: String): Boolean {
        // A response that isn't a DomainAuthResponse, or that has no result, falls through to the
        // throw below.
        domainAuthResult.apply {
            ((resultResponse as? DomainAuthResponse)?.result)?.let {

                val signature = it.signature
                val timestamp = it.timestamp
                val nonce = it.nonce

                // 把结果返回的signature解密，认为签名信息值为signatureRaw
                val publicKeyBytes = Base64Util.decode(devicePublicKey)!!

                val publicKey = publicKeyBytes.getRsaPublicKey()

                // rsa公钥解密signature(hex to byte array to signatureRaw)
                val signatureRawByRemote = publicKey.rsaDecrypt(signature.hexToByteArray())?.toHexString()

                // h5SignatureHmacSha1 nonce timestamp 升序排序拼接
                val localSignatureRaw = sequenceOf(h5SignatureHmacSha1, nonce, timestamp.toString())
                        .sorted()
                        .reduce { acc, s  ->
                            acc + s
                        }

                val h5SignatureHmacSha1HmacSha1 = hmacSha1Hex(h5SignatureHmacSha1Key, localSignatureRaw)

                LogUtil.e("domainAuth signatureRawByRemote : $signatureRawByRemote")
                LogUtil.e("domainAuth h5SignatureHmacSha1HmacSha1 : $h5SignatureHmacSha1HmacSha1")


                // 比较签名hex内容是否一致
                return signatureRawByRemote == h5SignatureHmacSha1HmacSha1

            }

            throw NetworkHttpResultErrorHandler.toException(this)
        }
    }

    // 返回 nonce, timestamp, h5Signature
    private fun generateH5Signature(accessSecret: String): Triple<String, Long, String> {
        // Uniform over 0..999999 and zero-padded, so 42 becomes "000042" and the nonce always has
        // six characters.
        val nonce = (0..999999).random().toString().padStart(6, '0')

        val timestamp = TimeUtil.getCurrentTimeInMillis()

        // Sorts as strings, not numbers: digits come before letters, so for a secret starting with
        // a letter the nonce and timestamp come first, ordered by their leading characters, e.g.
        // "000042" before a timestamp starting with 1.
        val textPrepSort = sequenceOf(accessSecret, nonce, timestamp.toString())
            .sorted()
            .reduce { acc, s  ->
                acc + s
            }

        return Triple(nonce, timestamp, textPrepSort.sha1Hex())
    }
}
