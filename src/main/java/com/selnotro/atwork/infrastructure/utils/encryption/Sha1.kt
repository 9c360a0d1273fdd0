/*
 * Turns UTF-8 text into lowercase hex digests: a plain SHA-1 hash, the same hash as a String
 * extension, and an HMAC-SHA1 keyed by the UTF-8 bytes of a key string.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import com.selnotro.atwork.infrastructure.utils.extension.toHexString
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun sha1Hex(content: String): String =
    MessageDigest.getInstance("SHA-1").digest(content.toByteArray(Charsets.UTF_8)).toHexString()

/**
 * Both functions would compile to the same static signature, so this one needs a JVM name of its
 * own.
 */
@JvmName("sha1HexOf")
fun String.sha1Hex(): String = sha1Hex(this)

fun hmacSha1Hex(key: String, content: String): String {
    val mac = Mac.getInstance("HmacSHA1")
    mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1"))
    return mac.doFinal(content.toByteArray(Charsets.UTF_8)).toHexString()
}
