/*
 * Two flags, isContactItemInChat and isFriendItemInChat, both true by default.
 */
package com.selnotro.atwork.infrastructure.support

class MainFabBottomPopConfig : BaseConfig() {
    var isContactItemInChat = true

    var isFriendItemInChat = true
}
