/*
 * Sets isNeedIntroFriends from one key in a Properties source.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class AboutWorkplusConfig : BaseConfig() {

    var isNeedIntroFriends = false

    override fun parse(pro: Properties) {
        val needIntroFriendsStr: String? = pro.getProperty("ABOUT_WORKPLUS_NEED_INTRO_FRIENDS")
        // A missing key keeps the false default, and any value other than a case-insensitive
        // "true" gives false.
        if(needIntroFriendsStr != null) {
            isNeedIntroFriends = needIntroFriendsStr.toBoolean()
        }
    }

}
