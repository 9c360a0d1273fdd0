/*
 * Loads a live-video plugin by presenter class name and caches it in one shared field. initLive,
 * login and startLivePlay each obtain it through getPlugin and forward their arguments to it. When
 * the plugin cannot be loaded, they do nothing, or return false for login.
 */
package com.selnotro.atwork.manager

import android.content.Context

import com.selnotro.atwork.infrastructure.model.live.TCVideoInfo
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.live.LivePlugin
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.selnotro.atwork.utils.ImageCacheHelper

object LiveManager {
    /**
     * Stays null after a failed lookup, so every later getPlugin call tries registration again.
     */
    private var livePlugin: LivePlugin.ILive? = null

    fun getPlugin(): WorkplusPlugin? {
        if (livePlugin == null) {
            try {
                //注册Live模块
                val presenterClass = "com.w6s.live.LivePresenter"
                WorkplusPluginCore.registerPresenterPlugin(presenterClass)
                livePlugin = WorkplusPluginCore.getPlugin(LivePlugin.ILive::class.java) as LivePlugin.ILive?
            } catch (e: ReflectException) {
                // The failure is only printed, so callers just see a null plugin.
                e.printStackTrace()
            }
        }
        return livePlugin as WorkplusPlugin?
    }


    fun initLive(context: Context) {
        getPlugin()?.run {
            // getPlugin returns the wider WorkplusPlugin type, so this check is needed before
            // calling ILive methods.
            if (this is LivePlugin.ILive) {
                this.initLivePlugin(context)
            }
        }
    }


    fun login(context: Context): Boolean {
        // No login is attempted unless a local user session exists.
        if (!LoginUserInfo.getInstance().isLogin(context)) {
            return false
        }
        val userBasic = LoginUserInfo.getInstance().getLoginUserBasic(context)
        // A missing avatar, or a null media URL, becomes an empty string.
        val avatarUrl =
                if (userBasic.mAvatar.isNullOrEmpty()) "" else ImageCacheHelper.getMediaUrl(userBasic.mAvatar) ?: ""
        return getPlugin()?.run {
            if (this is LivePlugin.ILive) {
                this.login(context, userBasic.mUserId, userBasic.mUsername, avatarUrl)
            } else false
        } ?: false
    }

    fun startLivePlay(
            context: Context,
            videoInfo: TCVideoInfo
    ) {
        getPlugin()?.run {
            if (this is LivePlugin.ILive) {
                this.startLivePlay(context, videoInfo)
            }
        }
    }

}
