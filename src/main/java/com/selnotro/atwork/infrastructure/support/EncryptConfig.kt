/*
 * Two encryption-related flags, both false by default; parse is not overridden.
 */
package com.selnotro.atwork.infrastructure.support

class EncryptConfig : BaseConfig() {
    var isImageSaveIgnoringEncrypt = false

    var isRevertNamePure = false
}
