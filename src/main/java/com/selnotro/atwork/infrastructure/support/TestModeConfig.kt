/*
 * isTestMode is false by default; parse is not overridden here.
 */
package com.selnotro.atwork.infrastructure.support

class TestModeConfig : BaseConfig() {
    var isTestMode = false
}
