/*
 * Routes failed request codes to user feedback in layers. handleTokenError logs out on 401,
 * handleBaseError adds a network toast on -1, and the handleError overloads fall back to the
 * server message or a generic or module-specific text. Each path shows at most one toast.
 * handleErrorLogin skips the token check, so a 401 there shows the server message without logging
 * out.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.text.TextUtils
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp

/**
 * 网络请求失败的统一处理: token 失效时登出, 其余弹出错误提示
 */
object ErrorHandleUtil {

    /** access token 失效或过期时服务端返回的状态 */
    const val TOKEN_EXPIRED = 401

    /** 网络不可达或结果无法解析 */
    const val NETWORK_ERROR = -1

    enum class Module {
        WalletPay, WalletModifyPwd, WalletSetInfo, FaceBio, BingPost
    }

    /**
     * @return true 表示是 token 失效, 已登出
     */
    @JvmStatic
    fun handleTokenError(errorCode: Int, errorMsg: String?): Boolean {
        if (TOKEN_EXPIRED != errorCode) {
            return false
        }
        AtworkToast.showResToast(R.string.token_expired_relogin)
        // Logout uses the application context, so it works without an activity.
        LoginHelper.logout(ctxApp)
        return true
    }

    @JvmStatic
    fun handleTokenError(throwable: Throwable): Boolean {
        // Only HttpResultException carries a code; other throwables return false and are left to
        // the caller.
        if (throwable is HttpResultException) {
            return handleTokenError(throwable.errorCode, throwable.errorMsg)
        }
        return false
    }

    /**
     * token 失效与网络错误的处理
     * @return true 表示已处理(已提示)
     */
    @JvmStatic
    fun handleBaseError(errorCode: Int, errorMsg: String?): Boolean {
        if (handleTokenError(errorCode, errorMsg)) {
            return true
        }
        if (NETWORK_ERROR == errorCode) {
            AtworkToast.showResToast(R.string.network_not_avaluable)
            return true
        }
        return false
    }

    @JvmStatic
    fun handleError(errorCode: Int, errorMsg: String?) {
        if (handleBaseError(errorCode, errorMsg)) {
            return
        }
        showErrorMsg(errorMsg)
    }

    @JvmStatic
    fun handleError(module: Module, errorCode: Int, errorMsg: String?) {
        if (handleBaseError(errorCode, errorMsg)) {
            return
        }
        // A server message takes priority over the module's own text.
        if (!TextUtils.isEmpty(errorMsg)) {
            AtworkToast.showToast(errorMsg)
            return
        }
        // The when covers every Module; WalletModifyPwd and WalletSetInfo share one text.
        when (module) {
            Module.WalletPay -> AtworkToast.showResToast(R.string.wallet_pay_fail)
            Module.WalletModifyPwd, Module.WalletSetInfo -> AtworkToast.showResToast(R.string.wallet_set_info_fail)
            Module.FaceBio -> AtworkToast.showResToast(R.string.face_bio_fail)
            Module.BingPost -> AtworkToast.showResToast(R.string.bing_post_fail)
        }
    }

    /**
     * 登录请求失败: 账号、密码或验证码错误时服务端给出的提示原样显示
     */
    @JvmStatic
    fun handleErrorLogin(activity: Activity?, errorCode: Int, errorMsg: String?) {
        // Only the network case is special here; every other code, 401 included, shows the
        // message.
        if (NETWORK_ERROR == errorCode) {
            AtworkToast.showResToast(R.string.network_not_avaluable)
            return
        }
        showErrorMsg(errorMsg)
    }

    private fun showErrorMsg(errorMsg: String?) {
        // A null or empty message falls back to the generic error text.
        if (TextUtils.isEmpty(errorMsg)) {
            AtworkToast.showResToast(R.string.error_common)
        } else {
            AtworkToast.showToast(errorMsg)
        }
    }
}
