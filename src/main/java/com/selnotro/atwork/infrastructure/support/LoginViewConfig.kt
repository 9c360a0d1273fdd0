/*
 * avatarSize defaults to 80; parse is not overridden, so it stays.
 */
package com.selnotro.atwork.infrastructure.support

class LoginViewConfig : BaseConfig() {
    var avatarSize = 80
}
