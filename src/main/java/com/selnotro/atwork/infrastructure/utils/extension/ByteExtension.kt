/*
 * Converts bytes to two-digit lowercase hex and hex text back to bytes.
 */
package com.selnotro.atwork.infrastructure.utils.extension

/**
 * A negative byte formats as its unsigned value, so -1 gives "ff".
 */
fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

/**
 * Each pair of characters becomes one byte, so an odd-length string drops its last character; for
 * example, "abc" gives the single byte 0xab.
 */
fun String.hexToByteArray(): ByteArray = ByteArray(length / 2) { substring(it * 2, it * 2 + 2).toInt(16).toByte() }
