/*
 * Builds multi-line text listing the version name, build number, package name, storage directory
 * and meeting module version. Each value sits on its own line after a bracketed, padded label so
 * the values line up, and the text ends with a newline.
 */
@file:JvmName("W6sVersionInfo")

package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.modules.meeting.service.UmeetingReflectService

fun getVersionInfo(context: Context): String {
    val appVersion = "[versions    ]  ${AppUtil.getVersionName(context)}\n" +
            "[build_no    ]  ${AppUtil.getVersionCode(context)}\n" +
            "[package_name]  ${AppUtil.getPackageName(context)}\n" +
            "[storage     ]  ${AtWorkDirUtils.ATWORK_DIR}\n" +
            "[zoom_version]  ${UmeetingReflectService.getVersion(context)}\n";
    return appVersion
}
