/*
 * Holds isNeedAppInSearch, true by default, since parse is not overridden.
 */
package com.selnotro.atwork.infrastructure.support

class AppConfig : BaseConfig() {
    var isNeedAppInSearch = true
}
