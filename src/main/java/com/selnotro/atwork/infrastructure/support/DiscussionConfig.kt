/*
 * One flag, isNeedEntry, true by default; parse is not overridden.
 */
package com.selnotro.atwork.infrastructure.support

class DiscussionConfig : BaseConfig() {
    var isNeedEntry = true
}
