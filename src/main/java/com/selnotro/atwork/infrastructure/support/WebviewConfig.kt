package com.selnotro.atwork.infrastructure.support

class WebviewConfig : BaseConfig() {
    var isLogoutClearCookies = true
}
