/*
 * Turns a numeric server error code into a toast. Codes handled by the when block map to localized
 * string resources. Any other code keeps the message the server sent. An empty result, or code -1,
 * falls back to a generic error text. The companion object holds the code constants the mapping
 * matches against.
 */
package com.selnotro.zoom.api.util

import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.zoom.api.R

class ErrorMessageUtils {

    /**
     * For example, code 40404 shows the auth-failure string whatever netErrorMsg says, while an
     * unlisted code such as 12345 with netErrorMsg "x" shows "x".
     */
    fun showErrorMessage(context: Context, code: Int, netErrorMsg: String?) {
        var message: String? = netErrorMsg
        when (code) {
            // The login, expired-token, failed-auth and missing-token codes all lead to one
            // authentication message.
            UN_LOGIN, TOKEN_OVERDUE, AUTHENTICATION_FAILED, HEADER_NO_TOKEN -> message = context.getString(R.string.zoom_auth_fail_error)

            ISV_UN_INIT -> message = context.getString(R.string.isv_un_init)

            APP_UN_INIT -> message = context.getString(R.string.app_un_init)

            PARAMETER_INVALID -> message = context.getString(R.string.parameter_invalid)

            LICENS_NOT_IMPORTED_EXIST -> message = context.getString(R.string.licens_not_imported_exist)

            MEETING_NOT_EXIST -> message = context.getString(R.string.meeting_not_exist)

            LICENS_OVERDUE -> message = context.getString(R.string.licens_overdue)

            NO_MEETING_ROOM_AVAILABLE -> message = context.getString(R.string.no_meeting_room_available)

            NO_DATA_PERMISSION -> message = context.getString(R.string.no_data_permission)

            SYSTEM_ERROR -> message = context.getString(R.string.system_error)

            REMOTE_CALL_EXCEPTION -> message = context.getString(R.string.remote_call_exception)

            HOST_MISMATCH -> message = context.getString(R.string.host_mismatch)

            //会议已经关闭
            MEETING_CLOSE -> message = context.getString(R.string.meeting_close)

            MEETING_RUNNING -> message = context.getString(R.string.meeting_running)
        }

        // Reached when the code is unlisted and netErrorMsg is null or empty; TextUtils.isEmpty
        // treats null as empty.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.error_common)
            AtworkToast.showToast(message)
            return
        }

        // This runs after the empty check, so -1 discards any server message and shows the generic
        // text; -1 matches no branch of the when, so this is the only place it is handled.
        if (code == -1) { //修改提示  错误
            message = context.getString(R.string.error_common)
            AtworkToast.showToast(message)
            return
        }

        AtworkToast.showToast(message)
    }


    companion object {
        const val UN_LOGIN = 40000
        const val AUTHENTICATION_FAILED = 40100//鉴权失败
        const val ISV_UN_INIT = 40101//该 ISV 还未初始化
        const val APP_UN_INIT = 40102//该应用的会议还未初始化，请赋予会议应用管理权限
        const val PARAMETER_INVALID = 4000//无效的参数
        const val LICENS_NOT_IMPORTED_EXIST = 40401//licensId 未导入或不存在
        const val MEETING_NOT_EXIST = 40402//当前会议不存在或已结束，请刷新页面
        const val HEADER_NO_TOKEN = 40403//header 无 token 参数
        const val TOKEN_OVERDUE = 40404//token 已过期
        const val LICENS_OVERDUE = 40405//Licens 已过期
        const val NO_MEETING_ROOM_AVAILABLE = 40406//无可用的云端会议房间
        const val NO_DATA_PERMISSION = 40407//无该数据权限
        const val SYSTEM_ERROR = 5000//系统错误
        const val REMOTE_CALL_EXCEPTION = 5020//远程调用异常
        const val HOST_MISMATCH = 50001//主持人验证比较不通过
        const val MEETING_CLOSE = 50002//会议已关闭
        const val MEETING_NOT_START = 50003//会议尚未开始
        const val MEETING_RUNNING = 50004//会议正在进行中
    }
}
