package com.selnotro.atwork.modules.login.model

import androidx.lifecycle.MutableLiveData

/**
 * The face-login token handed from the WeChat callback to the login screen.
 */
class LoginTokenLiveData private constructor() : MutableLiveData<String>() {

    companion object {
        private val instance = LoginTokenLiveData()

        @JvmStatic
        fun getInstance(): LoginTokenLiveData = instance
    }
}
