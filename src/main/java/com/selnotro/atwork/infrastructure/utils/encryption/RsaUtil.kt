/*
 * Creates RSA key pairs, rebuilds RSA public and private keys, and encrypts or decrypts byte
 * arrays with RSA/ECB/PKCS1Padding. Keys can be rebuilt from encoded bytes or from decimal modulus
 * and exponent strings, and they then feed rsaEncrypt and rsaDecrypt, either directly or through
 * the Key extension wrappers. The cipher functions catch failures and return null, while the
 * key-building functions throw.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import java.math.BigInteger
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPrivateKeySpec
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

/**
 * RSA加密
 *
 */

const val RSA = "RSA"

/**
 * Java callers also get a no-argument overload that uses 2048 bits.
 */
@JvmOverloads
fun generateRSAKeyPair(keyLength: Int = 2048): KeyPair? {
    // RSA加密算法：
    // 密钥位数如果为1024, 那么密钥串最大长度为128字节; 操作的资源（原始明文）的长度也不能超过该密钥串长度;
    // 密钥位数如果为2048，那么密钥串最大长度为256字节

    return try {
        // KeyPairGenerator.initialize can throw InvalidParameterException for an unsupported
        // length, and that exception is not caught here.
        KeyPairGenerator.getInstance(RSA).run {
            initialize(keyLength)
            genKeyPair()
        }
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        null
    }
}

fun rsaEncrypt(key: Key, data: ByteArray): ByteArray? {
    return try {
        // PKCS#1 padding limits input to the key size in bytes minus 11, so 245 bytes for a
        // 2048-bit key; longer data makes doFinal throw, and the function returns null.
        Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
            init(Cipher.ENCRYPT_MODE, key)
            doFinal(data)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Both this extension and the two-argument function compile to a static method taking (Key,
 * byte[]), so the JvmName keeps their JVM signatures distinct.
 */
@JvmName("rsaEncryptWith")
fun Key.rsaEncrypt(data: ByteArray): ByteArray? = rsaEncrypt(this, data)

fun rsaDecrypt(key: Key, encryptedData: ByteArray): ByteArray? {
    return try {
        // A wrong key, corrupted data or bad padding all end in null, without logging.
        Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
            init(Cipher.DECRYPT_MODE, key)
            doFinal(encryptedData)
        }
    } catch (e: Exception) {
        null
    }
}

@JvmName("rsaDecryptWith")
fun Key.rsaDecrypt(encryptedData: ByteArray): ByteArray? = rsaDecrypt(this, encryptedData)

/**
 * 得到公钥
 */
@Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
fun getRsaPublicKey(keyBytes: ByteArray): PublicKey {
    // Expects DER-encoded X.509 SubjectPublicKeyInfo bytes, not PEM text; other input throws
    // InvalidKeySpecException.
    val keySpec = X509EncodedKeySpec(keyBytes)
    return KeyFactory.getInstance(RSA).generatePublic(keySpec)
}

@JvmName("getRsaPublicKeyOf")
fun ByteArray.getRsaPublicKey(): PublicKey = getRsaPublicKey(this)

/**
 * 得到私钥
 */
@Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
fun getRsaPrivateKey(keyBytes: ByteArray): PrivateKey {
    val keyFactory = KeyFactory.getInstance(RSA)
    // Expects DER-encoded PKCS#8 bytes.
    return keyFactory.generatePrivate(PKCS8EncodedKeySpec(keyBytes))
}

@Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
fun getRsaPublicKey(modulus: String, publicExponent: String): PublicKey {
    // BigInteger(String) parses base 10, so a hex string throws NumberFormatException.
    val big1 = BigInteger(modulus)
    val big2 = BigInteger(publicExponent)
    val spec = RSAPublicKeySpec(big1, big2)
    return KeyFactory.getInstance(RSA).generatePublic(spec)
}

@Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
fun getRsaPrivateKey(modulus: String, privateExponent: String): PrivateKey {
    val big1 = BigInteger(modulus)
    val big2 = BigInteger(privateExponent)
    val spec = RSAPrivateKeySpec(big1, big2)
    return KeyFactory.getInstance(RSA).generatePrivate(spec)
}
