/*
 * Application base class on top of BasicApplication that first runs the parent's attachBaseContext
 * and onCreate, then logs at error level whether the current process is the main one.
 */
package com.velbevan.workplus.android.application

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.base.BasicApplication

/**
 * 存放状态初始化后的 [Application]
 * 注意 不要在这个类里写 [Lifecycle] 相关生命周期方法
 */
abstract class W6sApplicationSubstituteCore : BasicApplication() {
    /**
     * 这个方法可能在 [Application.onCreate] 之前被调用 (可能在 [Activity.onCreate] 之后调用)
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        LogUtil.e("common W6sApplicationSubstituteCore attachBaseContext isMainProcess(): ${isMainProcess()}")
    }

    /**
     * 这个方法可能在 [Activity.onCreate] 之前被调用
     */
    override fun onCreate() {
        super.onCreate()
        // Logged after super.onCreate, so this line appears only once the parent's startup work
        // has finished.
        LogUtil.e("common W6sApplicationSubstituteCore onCreate isMainProcess(): ${isMainProcess()}")
    }
}
