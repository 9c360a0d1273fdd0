package com.selnotro.atwork.infrastructure.model.file

/**
 * Key and name of a file, as properties so Kotlin implementations can override them.
 */
interface FileKeyInfo {

    val keyId: String?

    val name: String?
}
